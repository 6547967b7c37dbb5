// Stand-in for the Facebook SDK class com.facebook.FacebookException, written for this project
// because the Facebook sign-in service can't be reached from here.
package com.facebook;

/**
 * A failed Facebook operation.
 */
public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}

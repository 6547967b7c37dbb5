// Stand-in for the Facebook SDK class com.facebook.AccessToken, written for this project because
// the Facebook sign-in service can't be reached from here. It holds no real token.
package com.facebook;

/**
 * The signed-in local account; only its user id is kept.
 */
public class AccessToken {

    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}

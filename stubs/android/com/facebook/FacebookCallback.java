// Stand-in for the Facebook SDK interface com.facebook.FacebookCallback, written for this project
// because the Facebook sign-in service can't be reached from here.
package com.facebook;

/**
 * Outcome of a Facebook operation.
 */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}

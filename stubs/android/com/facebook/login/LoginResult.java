// Stand-in for the Facebook SDK class com.facebook.login.LoginResult, written for this project
// because the Facebook sign-in service can't be reached from here.
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * A successful login.
 */
public class LoginResult {

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}

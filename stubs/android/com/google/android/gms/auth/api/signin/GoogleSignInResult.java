// Stand-in for the Google Play services class
// com.google.android.gms.auth.api.signin.GoogleSignInResult, written for this project because the
// Google sign-in service can't be reached from here.
package com.google.android.gms.auth.api.signin;

/**
 * A sign-in result; it succeeded when it has an account.
 */
public class GoogleSignInResult {

    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}

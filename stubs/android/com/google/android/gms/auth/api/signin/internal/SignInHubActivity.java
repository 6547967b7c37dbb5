// Stand-in for the Google Play services class
// com.google.android.gms.auth.api.signin.internal.SignInHubActivity, written for this project
// because the Google sign-in service can't be reached from here.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The sign-in screen. It signs in the local account at once: it finishes with RESULT_OK and the
 * account's fixed id and name, which reach the caller's onActivityResult.
 */
public class SignInHubActivity extends Activity {

    public static final String EXTRA_ACCOUNT_ID = "googleSignInAccountId";
    public static final String EXTRA_ACCOUNT_NAME = "googleSignInAccountName";

    /** The id and name of the local account. */
    public static final String LOCAL_USER_ID = "local-google-user";
    public static final String LOCAL_USER_NAME = "Local user";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra(EXTRA_ACCOUNT_ID, LOCAL_USER_ID);
        data.putExtra(EXTRA_ACCOUNT_NAME, LOCAL_USER_NAME);
        setResult(RESULT_OK, data);
        finish();
    }
}

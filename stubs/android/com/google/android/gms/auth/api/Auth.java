// Stand-in for the Google Play services class com.google.android.gms.auth.api.Auth, written for
// this project because the Google sign-in service can't be reached from here. It keeps only the
// members the app calls.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Entry points of Google sign-in. The sign-in intent opens SignInHubActivity, which signs in the
 * local account at once.
 */
public final class Auth {

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(client.getContext(), SignInHubActivity.class);
        }

        /**
         * A result without the local account (no data, or a cancelled screen) is a failure.
         */
        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null || !data.hasExtra(SignInHubActivity.EXTRA_ACCOUNT_ID)) {
                return new GoogleSignInResult(null);
            }
            return new GoogleSignInResult(new GoogleSignInAccount(
                    data.getStringExtra(SignInHubActivity.EXTRA_ACCOUNT_ID),
                    data.getStringExtra(SignInHubActivity.EXTRA_ACCOUNT_NAME)));
        }
    };

    private Auth() {
    }
}

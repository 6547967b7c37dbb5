// Stand-in for the Google Play services interface
// com.google.android.gms.auth.api.signin.GoogleSignInApi, written for this project because the
// Google sign-in service can't be reached from here. It keeps only the members the app calls.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Builds the sign-in intent and reads its result.
 */
public interface GoogleSignInApi {

    Intent getSignInIntent(GoogleApiClient client);

    GoogleSignInResult getSignInResultFromIntent(Intent data);
}

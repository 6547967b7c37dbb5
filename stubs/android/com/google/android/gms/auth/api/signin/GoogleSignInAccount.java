// Stand-in for the Google Play services class
// com.google.android.gms.auth.api.signin.GoogleSignInAccount, written for this project because the
// Google sign-in service can't be reached from here.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

/**
 * A signed-in account: id and display name, without a photo.
 */
public class GoogleSignInAccount {

    private final String id;
    private final String displayName;

    public GoogleSignInAccount(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Always null: the local account has no photo.
     */
    public Uri getPhotoUrl() {
        return null;
    }
}

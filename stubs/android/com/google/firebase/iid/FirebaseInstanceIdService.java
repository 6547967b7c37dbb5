// Stand-in for the Firebase SDK class com.google.firebase.iid.FirebaseInstanceIdService, written
// for this project because no usable version of the Firebase SDK is served here. It keeps only
// the members the app calls.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service told when the push token changes. Nothing calls it in this stand-in; a test calls
 * {@link #onTokenRefresh()} itself.
 */
public class FirebaseInstanceIdService extends Service {

    /** Called when the token is refreshed; does nothing here. */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

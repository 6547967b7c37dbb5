// Stand-in for the Firebase SDK class com.google.firebase.messaging.FirebaseMessagingService,
// written for this project because no usable version of the Firebase SDK is served here.
// It keeps only the members the app calls.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service that receives push messages. Nothing delivers them in this stand-in; a test calls
 * {@link #onMessageReceived(RemoteMessage)} itself.
 */
public class FirebaseMessagingService extends Service {

    /** Called for each received message; does nothing here. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

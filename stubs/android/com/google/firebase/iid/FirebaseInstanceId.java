// Stand-in for the Firebase SDK class com.google.firebase.iid.FirebaseInstanceId, written for
// this project because no usable version of the Firebase SDK is served here. It keeps only the
// members the app calls.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * Gives the push token of this app instance. The token is made locally, once, and kept for the
 * life of the process.
 */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = "local-" + UUID.randomUUID();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}

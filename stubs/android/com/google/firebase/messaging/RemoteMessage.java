// Stand-in for the Firebase SDK class com.google.firebase.messaging.RemoteMessage, written for
// this project because no usable version of the Firebase SDK is served here. It keeps only the
// members the app calls.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A push message carrying a data payload of string pairs.
 */
public class RemoteMessage {
    private final Map<String, String> data;

    /** Builds a message with a copy of the given payload; null gives an empty payload. */
    public RemoteMessage(Map<String, String> data) {
        this.data = data == null
                ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new HashMap<>(data));
    }

    /** The data payload; never null, read-only. */
    public Map<String, String> getData() {
        return data;
    }
}

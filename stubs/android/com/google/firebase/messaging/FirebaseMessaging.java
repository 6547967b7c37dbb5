// Stand-in for the Firebase SDK class com.google.firebase.messaging.FirebaseMessaging, written
// for this project because no usable version of the Firebase SDK is served here. It keeps only
// the members the app calls, plus getSubscribedTopics() so the app and tests can read back the
// topics.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Process-wide topic subscriptions. No server is contacted: the topics are kept in memory for
 * the life of the process.
 */
public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
        synchronized (topics) {
            topics.add(topic);
        }
    }

    public void unsubscribeFromTopic(String topic) {
        synchronized (topics) {
            topics.remove(topic);
        }
    }

    /** Not in the Firebase SDK: a read-only copy of the topics subscribed now, in order added. */
    public Set<String> getSubscribedTopics() {
        synchronized (topics) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(topics));
        }
    }
}

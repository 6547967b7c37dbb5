/*
 * Keeps a podcast's notification flag in the database in step with its Firebase Cloud Messaging
 * topic subscription. Each update writes the database first, then subscribes to or unsubscribes
 * from a topic named from a string resource and the podcast id. The single instance is created
 * lazily under a private lock.
 */
package io.wellenor.castpod.data.repository.notification;

import com.google.firebase.messaging.FirebaseMessaging;

import io.wellenor.castpod.App;
import io.wellenor.castpod.R;
import io.wellenor.castpod.data.db.DatabaseManager;
import io.wellenor.castpod.data.models.Podcast;

import java.util.List;
import java.util.Locale;

public class PodcastTopicSubscriber {

    private static PodcastTopicSubscriber instance;
    private static final Object lock = new Object();

    public static PodcastTopicSubscriber getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new PodcastTopicSubscriber();
            }
        }

        return instance;
    }

    private PodcastTopicSubscriber() {
    }

    private void subscribeToTopic(int podcastId) {
        FirebaseMessaging.getInstance()
                .subscribeToTopic(String.format(Locale.getDefault(), App.getStringResource(R.string.firebase_podcast_topic), podcastId));
    }

    private void unsubscribeFromTopic(int podcastId) {
        FirebaseMessaging.getInstance()
                .unsubscribeFromTopic(String.format(Locale.getDefault(), App.getStringResource(R.string.firebase_podcast_topic), podcastId));
    }

    public void updateNotificationSubscription(Podcast podcast) {
        DatabaseManager.getInstance().getPodcastDao().toggleNotifications(podcast);

        // The flag is read after toggleNotifications returns, so the topic call follows whatever
        // value the podcast holds after the DAO call.
        if (podcast.isNotificationSubscribed()) {
            subscribeToTopic(podcast.getPodcastId());
        } else {
            unsubscribeFromTopic(podcast.getPodcastId());
        }
    }

    public void updateNotificationSubscriptions(List<Podcast> podcasts, boolean isSubscribed) {
        DatabaseManager.getInstance().getPodcastDao().setNotifications(podcasts, isSubscribed);

        for (Podcast podcast : podcasts) {
            // The isSubscribed argument, not each podcast's own flag, decides the topic call; an
            // empty list still reaches the DAO but makes no topic calls.
            if (isSubscribed) {
                subscribeToTopic(podcast.getPodcastId());
            } else {
                unsubscribeFromTopic(podcast.getPodcastId());
            }
        }
    }
}

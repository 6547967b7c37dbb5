/*
 * Passes a podcast to the DAO's toggleSubscription, sends an analytics event, and tells listeners
 * the negation of the podcast's flag as read beforehand. The lock on the instance covers the
 * event, the write and the listener loop together.
 */
package io.wellenor.castpod.data.repository.subscription;

import android.support.v4.util.ArraySet;

import io.wellenor.castpod.data.analytics.events.CustomEvent;
import io.wellenor.castpod.data.db.DatabaseManager;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.data.repository.AnalyticsRepository;

import java.util.Set;

public class SubscriptionNotifierImpl implements SubscriptionNotifier {

    /**
     * Created lazily by getListeners; as a set it holds each listener once.
     */
    private Set<SubscriptionListener> listeners;

    private Set<SubscriptionListener> getListeners() {
        if (listeners == null) {
            listeners = new ArraySet<>();
        }

        return listeners;
    }

    @Override
    public void notifySubscription(Podcast podcast) {
        synchronized (this) {
            // Negates the flag read before toggleSubscription: a podcast not yet subscribed gives
            // true, so listeners get onSubscribed.
            final boolean isSubscribed = !podcast.isSubscribed();
            // The analytics event is sent before the database write, so it is recorded even if
            // toggleSubscription throws.
            AnalyticsRepository.getInstance().track(CustomEvent.builder()
                    .setName("podcast_subscribtion")
                    .putParam("subscribtion_state", isSubscribed ? "subscribed" : "unsubscribed")
                    .build());
            DatabaseManager.getInstance().getPodcastDao().toggleSubscription(podcast);

            for (SubscriptionListener listener : getListeners()) {
                // Null entries are skipped rather than failing the loop.
                if (listener != null) {
                    if (isSubscribed) {
                        listener.onSubscribed(podcast);
                    } else {
                        listener.onUnsubscribed(podcast);
                    }
                }
            }
        }
    }

    @Override
    public void addListener(SubscriptionListener listener) {
        getListeners().add(listener);
    }

    @Override
    public void removeListener(SubscriptionListener listener) {
        getListeners().remove(listener);
    }
}

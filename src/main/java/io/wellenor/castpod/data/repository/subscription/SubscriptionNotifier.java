/*
 * Contract for announcing a podcast subscription change and registering the listeners that receive
 * it.
 */
package io.wellenor.castpod.data.repository.subscription;

import io.wellenor.castpod.data.models.Podcast;

public interface SubscriptionNotifier {

    void notifySubscription(Podcast podcast);

    void addListener(SubscriptionListener listener);

    void removeListener(SubscriptionListener listener);
}

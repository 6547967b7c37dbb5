/*
 * Callback told when a podcast's subscription turns on or off.
 */
package io.wellenor.castpod.data.repository.subscription;

import io.wellenor.castpod.data.models.Podcast;

public interface SubscriptionListener {

    void onSubscribed(Podcast podcast);

    void onUnsubscribed(Podcast podcast);
}

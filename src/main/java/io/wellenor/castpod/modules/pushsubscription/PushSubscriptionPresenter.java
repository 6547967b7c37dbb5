/*
 * Passes single and bulk notification subscription changes to PodcastTopicSubscriber. A bulk
 * change is wrapped in onSelectAllChanged(true) and onSelectAllChanged(false) to the attached
 * view.
 */
package io.wellenor.castpod.modules.pushsubscription;

import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.data.repository.notification.PodcastTopicSubscriber;
import io.wellenor.castpod.modules.presenters.BasePresenter;

import java.util.List;

public class PushSubscriptionPresenter extends BasePresenter<PushSubscriptionContract.SelectAllListener> {

    public void subscribePodcast(Podcast podcast) {
        PodcastTopicSubscriber.getInstance().updateNotificationSubscription(podcast);
    }

    /**
     * The view is notified only if it is attached at each step, and the update runs either way.
     */
    public void updateSubscriptions(List<Podcast> podcasts, boolean subscribed) {
        if (getView() != null) {
            getView().onSelectAllChanged(true);
        }
        PodcastTopicSubscriber.getInstance().updateNotificationSubscriptions(podcasts, subscribed);
        if (getView() != null) {
            getView().onSelectAllChanged(false);
        }
    }

}

/*
 * Lists what the podcast details presenter can ask of its view: loading and refresh indicators,
 * showing, appending and clearing episodes, subscription state and errors, save progress, and
 * opening an episode dialog. Through NetworkStateListener the view also takes network state
 * changes.
 */
package io.wellenor.castpod.modules.podcastdetails;

import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.data.repository.networkMonitor.NetworkStateListener;

import java.util.Collection;
import java.util.List;

public interface PodcastDetailsContract {

  interface View extends NetworkStateListener {

    void showLoading();

    void hideLoading();

    void showEpisodes(List<Episode> episodes);

    void updateSubscription(Podcast podcast, boolean subscribed);

    void setSubscribing(boolean subscribing);

    void openEpisodeDialog(Episode episode);

    void stopRefreshing();

    void appendEpisodes(List<Episode> episodes);

    void showSubscriptionError(Podcast podcast, boolean subscribe);

    void setSavingEpisodes(boolean saving);

    void clearEpisodes(Collection<Episode> episodes);
  }
}

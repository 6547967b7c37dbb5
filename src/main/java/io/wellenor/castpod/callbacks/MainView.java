package io.wellenor.castpod.callbacks;

import io.wellenor.castpod.architecture.Tab;
import io.wellenor.castpod.data.downloading.DownloadManager;
import io.wellenor.castpod.data.media.interfaces.PlayQueueView;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.repository.episode.EpisodeRepository;
import io.wellenor.castpod.data.repository.favorites.FavoritesListener;
import io.wellenor.castpod.data.repository.networkMonitor.NetworkMonitor;
import io.wellenor.castpod.data.repository.networkMonitor.NetworkState;
import io.wellenor.castpod.data.repository.subscription.SubscriptionNotifier;
import io.wellenor.castpod.modules.feed.FeedPresenter;
import io.wellenor.castpod.network.PodcastsApiService;

import java.util.List;

/**
 * One view object also serves as download manager, play queue, episode repository, subscription
 * notifier and network monitor.
 */
public interface MainView extends DownloadManager, PlayQueueView, EpisodeRepository,
        SubscriptionNotifier, NetworkMonitor {

    void loadEpisodes(FavoritesListener<Episode> callback);

    /**
     * The flag chooses between the subscription episode list and the general list.
     */
    List<Episode> getEpisodes(boolean forSubscriptions);

    /**
     * The flag says which of the two lists the episode belongs to.
     */
    void setEpisodeState(Episode episode, boolean forSubscription);

    void loadMoreEpisodes(FavoritesListener<Episode> favoritesListener);

    void onPlaybackChanged();

    void setRefreshing(boolean isRefreshing);

    void setEmpty(boolean isEmpty);

    void setError(boolean isError);

    /**
     * Whether the episode is among the favorites.
     */
    boolean isEpisodePlayable(Episode episode);

    void showEmptyState();

    boolean isPlaying();

    NetworkState getNetworkState();

    PodcastsApiService getApiService();

    FeedPresenter getModule();

    Tab getTab();

    void refresh();
}

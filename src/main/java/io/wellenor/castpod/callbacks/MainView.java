/*
 * Contract for the main screen: it takes on the download manager, play queue view, episode
 * repository, subscription notifier and network monitor contracts, and adds favorites, login
 * navigation, player sheet control and access to shared objects. Favorites are read, toggled and
 * checked per episode, and changes reach listeners that callers add and remove in pairs. Other
 * screens reach the API service, feed presenter, current tab and network state through this view
 * instead of holding their own references.
 */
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

public interface MainView extends DownloadManager, PlayQueueView, EpisodeRepository,
        SubscriptionNotifier, NetworkMonitor {

    void addFavoritesListener(FavoritesListener<Episode> callback);

    /**
     * The flag reloads the favorites from storage first.
     */
    List<Episode> getFavorites(boolean forceReload);

    /**
     * The flag says whether the episode is added to or removed from the favorites.
     */
    void setFavorite(Episode episode, boolean favorite);

    void removeFavoritesListener(FavoritesListener<Episode> favoritesListener);

    void showStoragePermissionDialog();

    void openLogin(boolean loggedOut);

    void hideFullScreenPlayer(boolean animated);

    void setControlsEnabled(boolean enabled);

    /**
     * Whether the episode is among the favorites.
     */
    boolean isFavorite(Episode episode);

    void hideFullScreenPlayer();

    boolean isJustLoggedIn();

    NetworkState getNetworkState();

    PodcastsApiService getApiService();

    FeedPresenter getFeedPresenter();

    Tab getTab();

    void showFullScreenPlayer();
}

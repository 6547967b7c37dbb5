/*
 * Acts as the main screen's hub. It forwards favorites calls to FavoritesRepository, episode
 * storage calls to the EpisodeRepositoryImpl singleton, subscription events to its own
 * SubscriptionNotifierImpl, and network listeners to a NetworkMonitorReceiver that
 * registerNetworkReceiver installs for connectivity broadcasts. Playback, episode, position and
 * download listeners added before a play queue or download manager exists are buffered in lazily
 * created sets and a map. attachPlayQueue and attachDownloadManager hand these buffers over and
 * register this presenter itself. A buffer is set to null once it is handed over, so a later add
 * starts a fresh buffer that only another attach call delivers. Item state changes and episode
 * updates come back to onItemStateChanged and onEpisodeUpdated, which turn them into toasts,
 * alerts and player visibility on the attached view.
 */
package io.wellenor.castpod.modules.main;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v4.util.ArraySet;

import io.wellenor.castpod.App;
import io.wellenor.castpod.R;
import io.wellenor.castpod.data.downloading.DownloadListener;
import io.wellenor.castpod.data.downloading.DownloadStateListener;
import io.wellenor.castpod.data.downloading.DownloadManager;
import io.wellenor.castpod.data.media.playback.PlaybackListener;
import io.wellenor.castpod.data.media.interfaces.MediaItem;
import io.wellenor.castpod.data.media.interfaces.PlayQueueView;
import io.wellenor.castpod.data.models.DownloadState;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.data.repository.episode.DataListener;
import io.wellenor.castpod.data.repository.episode.EpisodeRepository;
import io.wellenor.castpod.data.repository.episode.EpisodeRepositoryImpl;
import io.wellenor.castpod.data.repository.episodes.EpisodeListener;
import io.wellenor.castpod.data.repository.favorites.FavoritesListener;
import io.wellenor.castpod.data.repository.favorites.FavoritesRepository;
import io.wellenor.castpod.data.repository.networkMonitor.NetworkMonitor;
import io.wellenor.castpod.data.repository.networkMonitor.NetworkMonitorReceiver;
import io.wellenor.castpod.data.repository.networkMonitor.NetworkState;
import io.wellenor.castpod.data.repository.networkMonitor.NetworkStateListener;
import io.wellenor.castpod.data.repository.subscription.SubscriptionListener;
import io.wellenor.castpod.data.repository.subscription.SubscriptionNotifier;
import io.wellenor.castpod.data.repository.subscription.SubscriptionNotifierImpl;
import io.wellenor.castpod.modules.presenters.BasePresenter;
import io.wellenor.castpod.util.NetworkUtils;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the episode repository, subscription notifier and network monitor interfaces by
 * delegating to the services below, so callers can use this presenter in place of each of them.
 */
public class MainPresenter extends BasePresenter<MainContract.View> implements DownloadStateListener, PlaybackListener,
    EpisodeRepository, SubscriptionNotifier, NetworkMonitor {

    private FavoritesRepository favoritesRepository;
    /**
     * Episode listeners waiting for a play queue; null until the first addEpisodeListener call,
     * and null again after attachPlayQueue hands them over.
     */
    private Set<EpisodeListener<Episode>> episodeListeners;
    /**
     * List position per episode listener; on attach, each entry becomes one
     * playQueueView.loadEpisodes call. unregisterNetworkReceiver also clears it and sets it to
     * null.
     */
    private Map<EpisodeListener<Episode>, Integer> episodePositions;
    /**
     * Playback listeners waiting for a play queue; attachPlayQueue delivers them as one set
     * through addPlaybackListeners.
     */
    private Set<PlaybackListener> playbackListeners;
    /**
     * Download listeners waiting for attachDownloadManager, which adds them to the manager one at
     * a time.
     */
    private Set<DownloadListener> downloadObservers;
    /**
     * Download state listeners waiting for attachDownloadManager, which passes the whole set in
     * one call.
     */
    private Set<DownloadStateListener> downloadListeners;
    private SubscriptionNotifierImpl podcastNotifier;
    private NetworkMonitorReceiver networkMonitor;
    /**
     * Only stored and returned by the setter and getter here; false until setJustLoggedIn(true) is
     * called.
     */
    private boolean justLoggedIn;

    /**
     * The favorites repository is a shared singleton, but the notifier and the network receiver
     * are created per presenter, so listeners added to them belong to this presenter only.
     */
    MainPresenter() {
        favoritesRepository = FavoritesRepository.getInstance();
        podcastNotifier = new SubscriptionNotifierImpl();
        networkMonitor = new NetworkMonitorReceiver();
    }

    public void setFavorite(Episode episode, boolean saved) {
        if (saved) {
            favoritesRepository.addFavorite(episode);
        } else {
            favoritesRepository.removeFavorite(episode);
        }
    }

    public boolean isFavorite(Episode episode) {
        // A null episode fails fast with IllegalStateException and never reaches the repository.
        if (episode == null) {
            throw new IllegalStateException("set Episode before calling method");
        }
        return favoritesRepository.isFavorite(episode);
    }

    public boolean addFavoritesListener(FavoritesListener<Episode> listener) {
        return favoritesRepository.addListener(listener);
    }

    public boolean removeFavoritesListener(FavoritesListener<Episode> listener) {
        return favoritesRepository.removeListener(listener);
    }

    /**
     * Returns favorites from the store, unlike loadEpisodes(int), which reads EpisodeRepositoryImpl.
     */
    public List<Episode> getFavorites(boolean forceReload) {
        return favoritesRepository.getFavorites(forceReload);
    }

    /**
     * Progress and volume updates are ignored; only onItemStateChanged changes the view.
     */
    @Override
    public void onProgressChanged(int position, int duration) {
    }

    @Override
    public void onVolumeChanged(int volume) {

    }

    @Override
    public void onItemStateChanged(int state, MediaItem item) {
        // 101 is a network failure
        if (state == PlaybackStateCompat.STATE_ERROR) {
            // Every view call is guarded because the view can be detached while playback keeps
            // sending events.
            if (getView() != null) {
                getView().showToast(App.getStringResource(R.string.error_play_track_error));
            }
        } else if (state == 101) {
            if (getView() != null) {
                getView().showToast(App.getStringResource(R.string.error_network));
            }
        }
        // This runs after any error message, so one event can both show a message and update the
        // player. A null item hides and resets the player; any other item shows the player if
        // hidden and passes the state on.
        if (getView() != null) {
            if (item == null) {
                getView().hideCollapsedControls();
                getView().hideFullScreenPlayer();
            } else {
                // Collapsed controls are shown only when the full-screen player is not already
                // visible.
                if (!getView().isFullScreenPlayerShown()) {
                    getView().showCollapsedControls();
                }
                getView().showMedia(item, state);
            }
        }
    }

    public void onPlaybackReset() {

    }

    @Override
    public void onEpisodeUpdated(Episode episode) {
        // Only the forbidden-without-wifi download state opens the wifi-only dialog. The episode must
        // be non-null because its state is read before the view check.
        if (episode.getDownloadState() == DownloadState.STATE_ERROR_FORBIDDEN_FOR_NOT_WIFI_CONNECTION && getView() != null) {
            getView().showAlert(App.getStringResource(R.string.dialog_forbidden_download_only_wifi_title), App.getStringResource(R.string.dialog_forbidden_download_only_wifi_message));
        }
    }

    @Override
    public void onEpisodeRemoved(Episode episode) {

    }

    void registerNetworkReceiver(Context context) {
        // Registers for ConnectivityManager.CONNECTIVITY_ACTION broadcasts; any exception from
        // registration is caught and ignored here.
        try {
            context.registerReceiver(networkMonitor, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
        }
    }

    void unregisterNetworkReceiver(Context context) {
        // Pending episode positions are dropped here too, so positions queued before this call are
        // never delivered to a play queue attached later.
        if (episodePositions != null) {
            episodePositions.clear();
            episodePositions = null;
        }
        // Android throws IllegalArgumentException when the receiver is not registered; that and
        // any other exception is ignored, so this can run without a matching
        // registerNetworkReceiver.
        try {
            context.unregisterReceiver(networkMonitor);
        } catch (Exception e) {
        }
    }

    @Override
    public void addListener(DataListener<Episode> callback) {
        // Episode data listeners go straight to the repository singleton and are not buffered by
        // this presenter.
        EpisodeRepositoryImpl.getInstance().addListener(callback);
    }

    @Override
    public void removeListener(DataListener<Episode> callback) {
        EpisodeRepositoryImpl.getInstance().removeListener(callback);
    }

    @Override
    public Observable<List<Episode>> loadEpisodes(int loadingParameter) {
        // The parameter is passed through unchanged; EpisodeRepositoryImpl decides what it
        // selects.
        return EpisodeRepositoryImpl.getInstance().loadEpisodes(loadingParameter);
    }

    public void updateEpisodeList(List<Episode> episodes, int persistenceParameter) {
        // Hands the list and the parameter unchanged to saveEpisodeAt.
        EpisodeRepositoryImpl.getInstance().saveEpisodeAt(episodes, persistenceParameter);
    }

    public void saveEpisode(Episode episode) {
        EpisodeRepositoryImpl.getInstance().saveEpisode(episode);
    }

    @Override
    public void replaceEpisode(Episode existingEpisode, Episode episode) {
        EpisodeRepositoryImpl.getInstance().replaceEpisode(existingEpisode, episode);
    }

    @Override
    public void updateEpisodeState(Episode episode, boolean isNew) {
        EpisodeRepositoryImpl.getInstance().updateEpisodeState(episode, isNew);
    }

    @Override
    public void updateEpisodesState(List<Episode> episodes, boolean isNew) {
        EpisodeRepositoryImpl.getInstance().updateEpisodesState(episodes, isNew);
    }

    @Override
    public void deleteEpisode(Episode episode) {
        EpisodeRepositoryImpl.getInstance().deleteEpisode(episode);
    }

    @Override
    public void addListener(SubscriptionListener listener) {
        // Subscription listeners live only in this presenter's own notifier, so notifySubscription
        // reaches only listeners added through this presenter.
        podcastNotifier.addListener(listener);
    }

    @Override
    public void removeListener(SubscriptionListener listener) {
        podcastNotifier.removeListener(listener);
    }

    @Override
    public void notifySubscription(Podcast podcast) {
        podcastNotifier.notifySubscription(podcast);
    }

    @Override
    public void addListener(NetworkStateListener listener) {
        // Network listeners are kept by the receiver that registerNetworkReceiver registers, not
        // by this presenter.
        networkMonitor.addListener(listener);
    }

    @Override
    public void removeListener(NetworkStateListener listener) {
        networkMonitor.removeListener(listener);
    }

    /**
     * Only CONNECTED or NO_CONNECTION is returned, based solely on NetworkUtils.isNetworkAvailable.
     */
    public NetworkState getNetworkState(Context context) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            return NetworkState.CONNECTED;
        } else {
            return NetworkState.NO_CONNECTION;
        }
    }

    public void addEpisodeListener(EpisodeListener<Episode> item) {
        // ArraySet ignores a listener that is already present, so adding the same one twice
        // delivers it once.
        if (episodeListeners == null) {
            episodeListeners = new ArraySet<>();
        }
        episodeListeners.add(item);
    }

    public void putEpisodePosition(EpisodeListener<Episode> item, int position) {
        // A second call for the same listener replaces its earlier position, so only the last one
        // is loaded on attach.
        if (episodePositions == null) {
            episodePositions = new HashMap<>();
        }
        episodePositions.put(item, position);
    }

    // Hands the pending listeners over to the play queue and registers this presenter with it
    public void attachPlayQueue(PlayQueueView playQueueView) {
        // Each buffer is handed over only if it is non-empty, then cleared and set to null so it
        // is not delivered twice.
        if (playbackListeners != null && !playbackListeners.isEmpty()) {
            playQueueView.addPlaybackListeners(playbackListeners);
            playbackListeners.clear();
            playbackListeners = null;
        }
        if (episodeListeners != null && !episodeListeners.isEmpty()) {
            playQueueView.addListeners(episodeListeners);
            episodeListeners.clear();
            episodeListeners = null;
        }
        if (episodePositions != null && !episodePositions.isEmpty()) {
            Iterator<Map.Entry<EpisodeListener<Episode>, Integer>> iterator = episodePositions.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<EpisodeListener<Episode>, Integer> entry = iterator.next();
                // Entries with a null key are skipped and stay in the map. Loaded entries are
                // removed through the iterator, which avoids ConcurrentModificationException
                // during the loop.
                if (entry.getKey() != null) {
                    playQueueView.loadEpisodes(entry.getKey(), entry.getValue());
                    iterator.remove();
                }
            }
        }
        // The presenter registers itself with the queue after the buffered listeners are handed
        // over.
        playQueueView.addListener(this);
    }

    public void addListener(PlaybackListener listener) {
        // Listeners buffered here reach the player only when attachPlayQueue runs.
        if (playbackListeners == null) {
            playbackListeners = new ArraySet<>();
        }
        playbackListeners.add(listener);
    }

    /**
     * Buffered until attachDownloadManager.
     */
    public void addListener(DownloadListener listener) {
        if (downloadObservers == null) {
            downloadObservers = new ArraySet<>();
        }
        downloadObservers.add(listener);
    }

    public void addDownloadListener(DownloadStateListener listener) {
        // Buffered until attachDownloadManager hands the whole set over with addStateListeners.
        if (downloadListeners == null) {
            downloadListeners = new ArraySet<>();
        }
        downloadListeners.add(listener);
    }

    // Hands the pending download listeners over to the manager and registers this presenter with it
    public void attachDownloadManager(DownloadManager downloadManager) {
        // State listeners go over as one set, while the plain download listeners below are added
        // one by one through addListener.
        if (downloadListeners != null && !downloadListeners.isEmpty()) {
            downloadManager.addStateListeners(downloadListeners);
            downloadListeners.clear();
            downloadListeners = null;
        }
        if (downloadObservers != null && !downloadObservers.isEmpty()) {
            for (DownloadListener listener : downloadObservers) {
                downloadManager.addListener(listener);
            }
            downloadObservers.clear();
            downloadObservers = null;
        }
        // Registers this presenter as a state listener after the buffered ones are handed over.
        downloadManager.addStateListener(this);
    }

    public void setJustLoggedIn(boolean justLoggedIn) {
        this.justLoggedIn = justLoggedIn;
    }

    public boolean isJustLoggedIn() {
        return justLoggedIn;
    }

    public <T> void moveToFront(List<T> list, int indexOf) {
        // remove runs first and shifts later items left, then the removed item is inserted at
        // index 0. For [a, b, c] and indexOf 2, the list becomes [c, a, b]. An index out of range
        // throws from remove before the list changes.
        list.add(0, list.remove(indexOf));
    }
}

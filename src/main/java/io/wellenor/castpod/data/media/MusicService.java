/*
 * Plays podcast audio as an Android service, driving a `Player` over the `PlaybackQueue` inherited
 * from `BasePlayerService` and exposing itself to in-process clients through `LocalBinder`.
 * Transport commands arrive via the base class's session callbacks. The methods here move the
 * queue position and then call the player's play or pause. Each state pushed through
 * `setPlaybackState` reaches the media session, and a playing state marks the current episode as
 * seen and notifies episode listeners. `onCreate` must run before any playback call, because it
 * creates the `Player`, requests audio focus and registers the volume observer that `release` and
 * `onDestroy` undo.
 */
package io.wellenor.castpod.data.media;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.KeyEvent;

import io.wellenor.castpod.data.UserSession;
import io.wellenor.castpod.data.db.DatabaseManager;
import io.wellenor.castpod.data.media.interfaces.MediaItem;
import io.wellenor.castpod.data.media.playback.PlaybackControl;
import io.wellenor.castpod.data.media.playback.PlaybackListener;
import io.wellenor.castpod.data.media.playback.Player;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.repository.episodes.EpisodeListener;
import io.wellenor.castpod.data.repository.episodes.EpisodeListenerRegistry;
import io.wellenor.castpod.data.repository.store.EpisodeStore;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.List;

public class MusicService extends BasePlayerService
        implements AudioManager.OnAudioFocusChangeListener, PlaybackControl {
    private final IBinder binder = new LocalBinder();

    /**
     * Registry of episode listeners. It is created eagerly in `onCreate` and lazily by the getter
     * if accessed earlier.
     */
    private EpisodeListenerRegistry historyRepository;

    private Player playback;
    private VolumeObserver volumeObserver;

    /**
     * Records, at the moment focus is lost, whether playback should resume once focus returns.
     */
    private boolean wasPlayingBeforeFocusLoss;

    private AudioManager audioManager;

    private EpisodeListenerRegistry getHistoryRepository() {
        if (this.historyRepository == null) {
            this.historyRepository = new EpisodeListenerRegistry();
        }

        return this.historyRepository;
    }

    /**
     * Does nothing on an empty queue; otherwise passes false as the player's first argument.
     */
    private void playCurrentItem() {
        MediaItem item = playbackQueue.getCurrentItem();

        if (item != null) {
            playback.play(false, getApplicationContext(), item);
        }
    }

    /**
     * The cast requires the current item to be an `Episode`.
     */
    private void saveCurrentEpisode() {
        MediaItem item = playbackQueue.getCurrentItem();

        if (item != null) {
            DatabaseManager.getInstance().getEpisodeDao().setLastPlayedEpisode((Episode) item);
        }
    }

    /**
     * Stamps the session's current state onto the queue's current item before returning it.
     */
    public MediaItem getCurrentItem() {
        PlaybackStateCompat state = getPlaybackState();
        MediaItem item = playbackQueue.getCurrentItem();

        if (item != null) {
            item.setPlayingItemState(state.getState());
        }

        return item;
    }

    @Override
    public void notifyStateChanged() {
        notificationController.release();
    }

    @Override
    public void notifyListener(PlaybackListener listener) {
        playback.notifyListener(listener);
    }

    @Override
    public void addPlaybackListeners(Collection<PlaybackListener> listeners) {
        playback.addListeners(listeners);
    }

    @Override
    public void addListener(PlaybackListener listener) {
        playback.addListener(listener);
    }

    @Override
    public void addListener(EpisodeListener<Episode> listener) {
        getHistoryRepository().addListener(listener);
    }

    @Override
    public void removeListener(EpisodeListener<Episode> listener) {
        getHistoryRepository().removeListener(listener);
    }

    @Override
    public void addListeners(Collection<EpisodeListener<Episode>> listeners) {
        getHistoryRepository().addListeners(listeners);
    }

    @Override
    public void removeListener(PlaybackListener listener) {
        playback.removeListener(listener);
    }

    @Override
    public PlaybackStateCompat getPlaybackState() {
        // Null until the base class has started the media session.
        return mediaController != null ? mediaController.getPlaybackState() : null;
    }

    @Override
    public List<MediaItem> getQueue() {
        return getPlaybackQueue().getItems();
    }

    @Override
    public void loadEpisodes(EpisodeListener<Episode> listener,  int offset) {
        getHistoryRepository().loadEpisodes(listener, offset);
    }

    @Override
    public void swapItems(Collection<Episode> episodes, int fromPosition, int toPosition) {
        getPlaybackQueue().swapItems(episodes, fromPosition, toPosition);
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        playback.setPlaybackSpeed(speed);
    }

    @Override
    public void seekTo(int position) {
        playback.seekTo(position);
    }

    @Override
    public void rewind(long seconds) {
        playback.rewind(seconds);
    }

    @Override
    public void fastForward(long seconds) {
        playback.fastForward(seconds);
    }

    /**
     * The state is handed to the session first, so controllers and the notifier callback see it.
     * Every transition to playing, resumes included, marks the current episode as seen and
     * notifies history listeners; other states are only forwarded.
     */
    @Override
    public void setPlaybackState(PlaybackStateCompat playbackState) {
        mediaSession.setPlaybackState(playbackState);

        switch (playbackState.getState()) {
            case PlaybackStateCompat.STATE_PLAYING:
                MediaItem currentItem = getCurrentItem();
                if (currentItem instanceof Episode) {
                    DatabaseManager.getInstance().getEpisodeDao().markSeen((Episode) currentItem);
                    getHistoryRepository().notifyEpisode((Episode) currentItem);
                }
                break;
        }
    }

    /**
     * Listeners are cleared before the player is released, then the queue is emptied and the
     * volume observer is unregistered.
     */
    public void release() {
        if (playback != null) {
            playback.clearListeners();
            playback.release();
        }

        getPlaybackQueue().clear();
        getApplicationContext().getContentResolver().unregisterContentObserver(volumeObserver);
    }

    @Override
    public boolean isCurrentAt(List<MediaItem> items, int startPosition) {
        return getPlaybackQueue().isCurrentAt(items, startPosition);
    }

    @Override
    public boolean containsItem(MediaItem item) {
        return getPlaybackQueue().containsItem(item);
    }

    @Override
    public boolean isCurrent(MediaItem item) {
        return getPlaybackQueue().isCurrent(item);
    }

    @Override
    public void markPlayed(MediaItem item) {
        // The cast requires the item to be an `Episode`.
        EpisodeStore.getInstance().markPlayed((Episode) item);
    }

    @Override
    public void playItem(MediaItem item) {
        if (playback.isPlaying()) {
            playback.pause();
        }

        // Autoplay is decided before the queue is replaced, because afterwards the item would
        // always be current. With A current, playing B gives autoplay true, and playing A again
        // gives false.
        boolean autoplay = !getPlaybackQueue().isCurrent(item);

        getPlaybackQueue().setSingleItem(item);
        playback.play(autoplay, this, item);
    }

    @Override
    public void savePosition(MediaItem item, long position) {
        if (item instanceof Episode) {
            DatabaseManager.getInstance().getEpisodeDao().setSavedPlayerPosition((Episode) item, position);
        }
    }

    /**
     * Pauses, then advances: with queue [A, B, C] at position 0, the position moves to 1 and B
     * plays with autoplay on. At position 2 there is no next item, so the player stays paused and
     * the position is unchanged.
     */
    @Override
    public void pause() {
        if (playback.isPlaying()) {
            playback.pause();
        }

        MediaItem item = getPlaybackQueue().getNextItem();

        if (item != null) {
            playback.play(true, this, item);
        } else {
            playback.pause();
        }
    }

    /**
     * Only the volume keys change the music stream, showing the system volume UI, and only they
     * report the new volume to the player. Every key, handled or not, returns true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                getAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                getAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
                break;
            default:
                return true;
        }

        playback.notifyVolumeChanged(getVolume());

        return true;
    }

    @Override
    public void skipToPrevious() {
        if (playback.isPlaying()) {
            playback.pause();
        }

        // `getPreviousItem` moves the queue position back before returning, and returns null at
        // position 0. In that case playback stays paused.
        MediaItem item = getPlaybackQueue().getPreviousItem();

        if (item != null) {
            playback.play(true, this, item);
        } else {
            playback.pause();
        }
    }

    @Override
    public void pausePlayback() {
        playback.pause();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus-loss codes are negative and gain codes positive. Each loss overwrites the flag, so
        // a second loss while already paused clears it, and the next gain does not resume.
        if (focusChange <= 0) {
            wasPlayingBeforeFocusLoss = playback.isPlaying();
            if (wasPlayingBeforeFocusLoss) {
                pausePlayback();
            }
        } else {
            if (wasPlayingBeforeFocusLoss) {
                playCurrentItem();
            }
        }
    }

    /**
     * Unlike `release`, this leaves the volume observer and the media session in place.
     */
    @Override
    public void stop() {
        if (notificationController != null) {
            notificationController.stopNotification();
        }

        if (playback != null) {
            playback.clearListeners();
            playback.release();
        }

        getPlaybackQueue().clear();
    }

    @Override
    public void playItems(List<MediaItem> items, int startPosition) {
        if (playback.isPlaying()) playback.pause();

        // Autoplay is computed before `setItems`, and both throw `IllegalArgumentException` for a
        // start position outside the list. Passing the same list and start position gives autoplay
        // false, and `setItems` then keeps the existing list and only moves the position.
        boolean autoplay = !getPlaybackQueue().isCurrentAt(items, startPosition);
        getPlaybackQueue().setItems(items, startPosition);

        playback.play(autoplay, this, getPlaybackQueue().getCurrentItem());
    }

    @Override
    public boolean isSameList(List<MediaItem> items) {
        return getPlaybackQueue().isSameList(items);
    }

    public AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        }

        return audioManager;
    }

    public int getVolume() {
        return getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Focus is requested once per service instance and abandoned in `onDestroy`.
        getAudioManager().requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        this.historyRepository = new EpisodeListenerRegistry();

        // The player shares the same queue instance as the notifier, and this service is
        // registered as its callback.
        this.playback = new Player(getPlaybackQueue());
        this.playback.setCallback(this);
        this.volumeObserver = new VolumeObserver(playback, new Handler());
        // The observer watches `Settings.System` and its descendants. Any change there makes it
        // re-read the music stream volume.
        getApplicationContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI,
                true, volumeObserver);

        // The last played episode is restored into the queue without starting playback.
        Episode lastEpisode = DatabaseManager.getInstance().getEpisodeDao().getLastPlayedEpisode();

        if (lastEpisode != null) {
            getPlaybackQueue().setSingleItem(lastEpisode);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Bound clients' playback listeners are dropped on unbind, while the service and the
        // player keep running.
        if (playback != null) {
            playback.clearListeners();
        }

        return super.onUnbind(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        // Removing the app's task only hides the notification; playback objects stay alive.
        if (notificationController != null) {
            notificationController.stopNotification();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The last played episode is saved only for logged-in users, and before `release` empties
        // the queue.
        if (UserSession.getInstance().isLoggedIn()) {
            saveCurrentEpisode();
        }
        wasPlayingBeforeFocusLoss = false;
        refreshNotification();
        release();
        if (mediaSession != null) {
            mediaSession.release();
        }
        getAudioManager().abandonAudioFocus(this);
    }

    /**
     * In-process binder; clients cast the returned `IBinder` to this type to reach the service
     * directly.
     */
    public class LocalBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    /**
     * Holds the player weakly and skips the update once it has been collected.
     */
    private class VolumeObserver extends ContentObserver {
        WeakReference<Player> playerRef;

        VolumeObserver(Player player, Handler handler) {
            super(handler);
            this.playerRef = new WeakReference<>(player);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if ((this.playerRef != null) && (this.playerRef.get() != null)) {
                this.playerRef.get().notifyVolumeChanged(getVolume());
            }
        }
    }
}

/*
 * Wraps a lazily created MediaPlayer that plays the current item of a PlaybackQueue. play resets
 * or resumes according to the session state held by the PlaybackControl callback, then prepares
 * asynchronously; the prepared listener seeks to the saved position and starts once the seek
 * completes. Every state change passes through updateState, which drives the MediaSessionTracker,
 * publishes a PlaybackStateCompat to the callback and informs registered listeners. While playing,
 * a one-second scheduled task posts progress updates to a Handler, which also marks play-queue
 * items played past 95 percent. setCallback must be called before play.
 */
package io.wellenor.castpod.data.media.playback;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.media.session.PlaybackStateCompat;

import io.wellenor.castpod.data.UserSession;
import io.wellenor.castpod.data.analytics.events.CustomEvent;
import io.wellenor.castpod.data.media.PlaybackQueue;
import io.wellenor.castpod.data.media.interfaces.MediaItem;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.repository.AnalyticsRepository;
import io.wellenor.castpod.util.Logger;
import io.wellenor.castpod.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class Player {

    /**
     * Handler bound to the constructing thread's Looper; progress ticks run there, not on the
     * executor thread.
     */
    private final Handler handler = new Handler();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final Runnable progressUpdater = new Runnable() {
        public void run() {
            if (listeners != null && getPlayer().isPlaying()) {
                for (PlaybackListener listener: listeners) {
                    // При просмотре больше 95% считаем эпизод просмотренным
                    boolean episodeFinished = getPlayer().getCurrentPosition() * 100 / getPlayer().getDuration() >= 95;
                    MediaItem currentItem = queue.getCurrentItem();
                    // Only items from the play queue are passed to callback.markPlayed, and
                    // this repeats on every tick past 95%.
                    if (currentItem != null && episodeFinished && currentItem.isFromPlayQueue()) {
                        if (callback != null) {
                            callback.markPlayed(currentItem);
                        }
                    }
                    listener.onProgressChanged(getPlayer().getCurrentPosition(), getPlayer().getDuration());
                }
            }
        }
    };
    private PlaybackQueue queue;
    private MediaPlayer mediaPlayer;
    private MediaSessionTracker sessionTracker;
    /**
     * Null until the first addListener or addListeners call and again after clearListeners; every
     * notifier checks for null.
     */
    private List<PlaybackListener> listeners;
    /**
     * Set through setCallback; play throws without it, while other paths skip callback work when
     * it is null.
     */
    private PlaybackControl callback;
    /**
     * Handle of the current periodic tick, cancelled by stopProgressUpdates.
     */
    private ScheduledFuture<?> progressTask;

    public Player(PlaybackQueue queue) {
        this.queue = queue;
        this.sessionTracker = new MediaSessionTracker();
    }

    /**
     * The player position is in milliseconds and is compared against the episode duration in
     * seconds: with a 600 s episode at 598500 ms, 598 is within 3 of 600, so 0 is saved and the
     * next play starts from the beginning.
     */
    private long normalizePosition(Episode episode, long playerPosition) {
        int duration = episode.getDuration();
        // Если до конца эпизода осталось меньше трёх секунд, то начинаем с начала.
        return Math.abs(playerPosition / 1000 - duration) < 3 ? 0 : playerPosition;
    }

    /**
     * Runs from the prepared listener before start; the seek's completion callback is what starts
     * playback, so a seek is issued for every item.
     */
    private void seekToSavedPosition(MediaItem currentItem) {
        if (currentItem instanceof Episode) {
            Episode episode = (Episode) currentItem;
            getPlayer().seekTo((int) (episode.getSavedPlayerPosition()));
        } else {
            // Other items start from the beginning; the seek still completes and starts playback.
            getPlayer().seekTo(0);
        }
    }

    /**
     * Tracks a start_playing event with the track source, whether the launch succeeded and the
     * user's current speed.
     */
    private void logPlayStart(MediaItem item, boolean launchState) {
        CustomEvent event = CustomEvent.builder()
                .setName("start_playing")
                .putParam("track_source", item.isLocalFile() ? "local" : "network")
                .putParam("launch_state", launchState ? "success" : "error")
                .putParam("playback_speed", String.valueOf(UserSession.getInstance().getUser().getPlaybackSpeed()))
                .build();
        AnalyticsRepository.getInstance().track(event);
    }

    /**
     * The session tracker runs first; then a session state is built from the current position, the
     * user's speed and an elapsed-realtime timestamp and handed to the callback; then listeners
     * are told. PLAYING starts the tracker, CONNECTING leaves it alone, and every other state,
     * including PAUSED, ERROR and 101, stops it.
     */
    private void updateState(int playbackState) {
        switch (playbackState) {
            case PlaybackStateCompat.STATE_PLAYING:
                sessionTracker.start();
                break;
            case PlaybackStateCompat.STATE_CONNECTING:
                break;
            default:
                sessionTracker.stop();
        }
        long position = getCurrentPosition();
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                .setActions(getPlaybackActions());
        // The custom 101 state is mapped to STATE_ERROR for the session, but the listeners below
        // still receive the raw 101.
        stateBuilder.setState(PlaybackStateMapper.mapErrorCode(playbackState), position, UserSession.getInstance().getUser().getPlaybackSpeed(), SystemClock.elapsedRealtime());

        if (callback != null) {
            callback.setPlaybackState(stateBuilder.build());
            // Only playing and paused trigger notifyStateChanged; connecting, error and other
            // states are stored without it.
            if (playbackState == PlaybackStateCompat.STATE_PLAYING || playbackState == PlaybackStateCompat.STATE_PAUSED) {
                callback.notifyStateChanged();
            }
        }

        if (listeners != null) {
            for (PlaybackListener listener: listeners) {
                listener.onItemStateChanged(playbackState, queue.getCurrentItem());
            }
        }
    }

    /**
     * The field is assigned before setupListeners runs, so that method's own getPlayer calls
     * return this instance instead of recursing. After release nulls the field, the next call
     * builds a fresh player with listeners attached.
     */
    private MediaPlayer getPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setLooping(false);
            setupListeners();
        }
        return mediaPlayer;
    }

    private void setupListeners() {
        // The position is saved before the error is reported; returning true marks the error
        // handled, so MediaPlayer does not also call the completion listener.
        getPlayer().setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                saveCurrentPosition();
                updateState(PlaybackStateCompat.STATE_ERROR);
                return true;
            }
        });

        getPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // With non-stop playing on, the position is saved and pausing is delegated to the
                // callback instead of the local pause, which would also stop ticks and report
                // PAUSED.
                if (UserSession.getInstance().isNonStopPlaying() && callback != null) {
                    saveCurrentPosition();
                    callback.pause();
                    return;
                }

                pause();
            }
        });

        getPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                // If the player is already playing, the seek-and-start step is skipped.
                if (!mp.isPlaying()) {

                    // Воспроизведение запускается после перемотки к сохранённой позиции
                    getPlayer().setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mp) {
                            // The listener removes itself, so later seeks from seekTo, rewind or
                            // fastForward do not run this start logic again.
                            getPlayer().setOnSeekCompleteListener(null);
                            mp.start();
                            // Speed is applied after start because setPlaybackSpeed only acts
                            // while the player is playing.
                            setPlaybackSpeed(UserSession.getInstance().getUser().getPlaybackSpeed());
                        }
                    });
                    seekToSavedPosition(queue.getCurrentItem());
                }
                // PLAYING is reported as soon as preparation finishes, before the seek completes
                // and audio actually starts.
                updateState(PlaybackStateCompat.STATE_PLAYING);
                startProgressUpdates();
            }
        });
    }

    @PlaybackStateCompat.Actions
    private long getPlaybackActions() {
        return isPlaying()
                ? (PlaybackStateCompat.ACTION_PAUSE |
                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                PlaybackStateCompat.ACTION_PLAY_PAUSE)

                : (PlaybackStateCompat.ACTION_PLAY |
                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                PlaybackStateCompat.ACTION_PLAY_PAUSE);
    }

    /**
     * Any earlier task is cancelled first so only one tick runs; ticks begin after 100 ms and
     * repeat every second, each posting progressUpdater to the handler thread.
     */
    private void startProgressUpdates() {
        stopProgressUpdates();
        if (!executor.isShutdown()) {
            progressTask = executor.scheduleAtFixedRate(
                    new Runnable() {
                        @Override
                        public void run() {
                            handler.post(progressUpdater);
                        }
                    },
                    100,
                    1000,
                    TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Removes any queued progressUpdater post and cancels the periodic task without interrupting
     * it.
     */
    private void stopProgressUpdates() {
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
        }
        if (progressTask != null) {
            progressTask.cancel(false);
        }
    }

    /**
     * Does nothing without a callback or a logged-in user. Episodes near their end are saved as 0
     * through normalizePosition; other items keep the raw millisecond position.
     */
    private void saveCurrentPosition() {
        if (callback == null || !UserSession.getInstance().isLoggedIn()) {
            return;
        }

        long playerPosition = getPlayer().getCurrentPosition();
        MediaItem currentItem = queue.getCurrentItem();
        if (currentItem instanceof Episode) {
            playerPosition = normalizePosition((Episode) currentItem, playerPosition);
        }
        callback.savePosition(queue.getCurrentItem(), playerPosition);
    }

    /**
     * Afterwards notifications are skipped until addListener or addListeners creates a new list.
     */
    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
    }

    /**
     * PlaybackParams needs API 23, and the call only applies while playing; a paused or preparing
     * player ignores it, which is why both start paths call it right after start.
     */
    public void setPlaybackSpeed(float speed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getPlayer().isPlaying()) {
            getPlayer().setPlaybackParams(getPlayer().getPlaybackParams().setSpeed(speed));
        }
    }

    public void notifyVolumeChanged(int volume) {
        if (listeners != null) {
            for (PlaybackListener listener: listeners) {
                listener.onVolumeChanged(volume);
            }
        }
    }

    /**
     * The duration is in seconds: at 30000 ms, fastForward(15) seeks to 45000 ms. It does nothing
     * unless playing, and the immediate post refreshes listeners without waiting for the next
     * tick.
     */
    public void fastForward(long duration) {
        if (getPlayer().isPlaying()) {
            getPlayer().seekTo((int) (getPlayer().getCurrentPosition() + duration * 1000));
            handler.post(progressUpdater);
        }
    }

    public void addListener(PlaybackListener playerListener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(playerListener);
    }

    public void setCallback(PlaybackControl callback) {
        this.callback = callback;
    }

    public void addListeners(Collection<PlaybackListener> listeners) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<>();
        }
        this.listeners.addAll(listeners);
    }

    /**
     * The steps depend on the session state reported by the callback: stopped, error and 101 reset
     * the player, while paused with newTrack false resumes in place and returns without preparing
     * again. Otherwise the player is reset if it is playing or the track is new, the audio source
     * is set, CONNECTING is reported and prepareAsync runs; the prepared listener then seeks and
     * starts.
     */
    public void play(boolean newTrack, Context context, MediaItem currentItem) {
        if (currentItem == null) {
            throw new IllegalArgumentException("Track should not be null");
        }

        stopProgressUpdates();

        if (callback == null) {
            throw new IllegalStateException("Attach service callback");
        }

        PlaybackStateCompat currentState = callback.getPlaybackState();
        if (currentState != null) {
            int playbackState = currentState.getState();
            switch (playbackState) {
                case PlaybackStateCompat.STATE_STOPPED:
                    getPlayer().reset();
                    break;
                case PlaybackStateCompat.STATE_PAUSED:
                    // Resume path: reports PLAYING, starts, reapplies the speed and restarts ticks
                    // without touching the data source.
                    if (!newTrack) {
                        updateState(PlaybackStateCompat.STATE_PLAYING);
                        getPlayer().start();
                        setPlaybackSpeed(UserSession.getInstance().getUser().getPlaybackSpeed());
                        startProgressUpdates();
                        return;
                    }
                    break;
                case PlaybackStateCompat.STATE_ERROR:
                case 101:
                    getPlayer().reset();
                    break;
                default:
            }
        }

        if (getPlayer().isPlaying() || newTrack) {
            getPlayer().reset();
        }

        try {
            // Если нет сети и файл не локальный, выставляем состояние «нет сети» (101) и выходим
            if (!NetworkUtils.isNetworkAvailable(context) && !currentItem.isLocalFile()) {
                updateState(101);
                logPlayStart(currentItem, false);
                return;
            }

            // The URI is passed in string form; a failure here or in prepareAsync lands in the
            // catch block, which reports ERROR and logs a failed start.
            getPlayer().setDataSource(String.valueOf(currentItem.getAudioSource()));
            updateState(PlaybackStateCompat.STATE_CONNECTING);

            getPlayer().prepareAsync();
            // The start is logged as successful once preparation is requested, before the prepared
            // listener fires.
            logPlayStart(currentItem, true);

        } catch (Exception e) {
            Logger.logException(this, "", e);
            updateState(PlaybackStateCompat.STATE_ERROR);
            logPlayStart(currentItem, false);
        }
    }

    /**
     * The position is saved first, while the player still holds it. Listeners are detached before
     * reset and release, and the field is then nulled so the next getPlayer call creates a new
     * player.
     */
    public void release() {
        saveCurrentPosition();

        getPlayer().stop();
        stopProgressUpdates();
        getPlayer().setOnCompletionListener(null);
        getPlayer().setOnPreparedListener(null);
        getPlayer().setOnErrorListener(null);
        getPlayer().reset();
        getPlayer().release();

        mediaPlayer = null;
    }

    public void removeListener(PlaybackListener playerListener) {
        if (listeners != null) {
            listeners.remove(playerListener);
        }
    }

    /**
     * Position in milliseconds; unlike rewind and fastForward, this runs in any state and posts no
     * progress update.
     */
    public void seekTo(int position) {
        getPlayer().seekTo(position);
    }

    /**
     * Mirrors fastForward: at 30000 ms, rewind(10) seeks to 20000 ms, and only while playing.
     */
    public void rewind(long duration) {
        if (getPlayer().isPlaying()) {
            getPlayer().seekTo((int) (getPlayer().getCurrentPosition() - duration * 1000));
            handler.post(progressUpdater);
        }
    }

    public int getCurrentPosition() {
        return getPlayer().getCurrentPosition();
    }

    /**
     * The parameter shadows the callback field, so the session state is read through
     * this.callback; when no state exists yet, PAUSED is reported.
     */
    public void notifyListener(PlaybackListener callback) {
        if (callback == null) {
            return;
        }
        PlaybackStateCompat currentState = this.callback.getPlaybackState();
        callback.onItemStateChanged(currentState != null ? currentState.getState() : PlaybackStateCompat.STATE_PAUSED, queue.getCurrentItem());
    }

    public boolean isPlaying() {
        return getPlayer().isPlaying();
    }

    /**
     * The position is saved before pausing so the stored value matches where playback stopped;
     * updateState then reports PAUSED, which also stops the session tracker.
     */
    public void pause() {
        saveCurrentPosition();

        getPlayer().pause();
        stopProgressUpdates();

        updateState(PlaybackStateCompat.STATE_PAUSED);
    }
}

/*
 * Owns the media session, its controller, the `MediaNotifier` and the `PlaybackQueue` shared by
 * all of them. On the first start command it creates the session and gives its token to the
 * notifier. It then registers the notifier's callback on a controller for that same session. Last,
 * it installs session callbacks that route transport commands to methods the subclass implements.
 * Start intents that carry a known action string become transport-control calls, so they loop back
 * through those same session callbacks. `onCreate` creates the notifier and, with it, the queue.
 */
package io.wellenor.castpod.data.media;

import android.app.Service;
import android.content.Intent;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;

import io.wellenor.castpod.data.UserSession;
import io.wellenor.castpod.data.media.interfaces.PlayQueueView;
import io.wellenor.castpod.data.notifications.base.MediaNotifier;

public abstract class BasePlayerService extends Service implements PlayQueueView {
    /**
     * Guards the lazy creation of the queue.
     */
    private final Object lock = new Object();

    protected MediaNotifier notificationController;
    protected MediaControllerCompat mediaController;
    protected MediaSessionCompat mediaSession;
    protected PlaybackQueue playbackQueue;

    /**
     * Creates the queue on first call; every later caller, including the notifier, receives that
     * same instance.
     */
    public synchronized PlaybackQueue getPlaybackQueue() {
        synchronized (lock) {
            if (this.playbackQueue == null) {
                this.playbackQueue = new PlaybackQueue();
            }
        }

        return this.playbackQueue;
    }

    /**
     * Unknown actions are ignored and matching ignores case. `mediaController` must already exist,
     * which `onStartCommand` ensures by starting the session before calling this.
     */
    private void handleAction(Intent intent) {
        if (intent == null) return;
    
        if (intent.getAction() == null) return;

        final String action = intent.getAction();

        if (action.equalsIgnoreCase("action_play")) {
            mediaController.getTransportControls().play();

        } else if (action.equalsIgnoreCase("action_pause")) {
            mediaController.getTransportControls().pause();

        } else if (action.equalsIgnoreCase("action_fast_foward")) {
            mediaController.getTransportControls().fastForward();

        } else if (action.equalsIgnoreCase("action_rewind")) {
            mediaController.getTransportControls().rewind();

        } else if (action.equalsIgnoreCase("action_previous")) {
            mediaController.getTransportControls().skipToPrevious();

        } else if (action.equalsIgnoreCase("action_next")) {
            mediaController.getTransportControls().skipToNext();

        } else if (action.equalsIgnoreCase("action_stop")) {
            mediaController.getTransportControls().stop();
        }
    }


    /**
     * The token goes to the notifier before the controller is built and the notifier callback
     * registered. That way, state the controller reports reaches a notifier already tied to this
     * session.
     */
    private void startMediaSession() throws Exception {
        this.mediaSession = new MediaSessionCompat(getApplicationContext(), "base-player");

        final MediaSessionCompat.Token token = this.mediaSession.getSessionToken();
        notificationController.setSessionToken(token);

        this.mediaController = new MediaControllerCompat(getApplicationContext(), token);
        this.mediaController.registerCallback(notificationController.getCallback());

        mediaSession.setCallback(new MediaSessionCompat.Callback() {

            @Override
            public void onPlay() {
                super.onPlay();
                // Play restarts the whole queue from its stored position rather than resuming a
                // single item.
                playItems(playbackQueue.getItems(), playbackQueue.getPosition());
            }

            @Override
            public void onPause() {
                super.onPause();
                pausePlayback();
            }

            @Override
            public void onSkipToNext() {
                super.onSkipToNext();
                // `pause()` in the subclass moves the queue to the next item and plays it, so this
                // is how skip-to-next advances.
                pause();
            }

            @Override
            public void onSkipToPrevious() {
                super.onSkipToPrevious();
                skipToPrevious();
            }

            @Override
            public void onFastForward() {
                super.onFastForward();
                // Fast forward and rewind both use the user's rewind step, so one setting controls
                // both directions.
                fastForward(UserSession.getInstance().getUser().getRewindStepSeconds());
            }

            @Override
            public void onRewind() {
                super.onRewind();
                rewind(UserSession.getInstance().getUser().getRewindStepSeconds());
            }

            @Override
            public void onStop() {
                super.onStop();
                // The notification is removed before `MusicService` is stopped.
                notificationController.stopNotification();
                Intent intent = new Intent(getApplicationContext(), MusicService.class);
                stopService(intent);
            }
        });
    }

    /**
     * Only detaches the notifier's callback from the controller; nothing is re-posted here.
     */
    protected void refreshNotification() {
        if (this.mediaController != null && this.notificationController != null) {
            this.mediaController.unregisterCallback(notificationController.getCallback());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // `getPlaybackQueue()` creates the queue here if needed, so the notifier and the subclass
        // observe the same queue.
        notificationController = new MediaNotifier(this, getPlaybackQueue());
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The session is built on the first start command only. An exception is printed and start
        // handling continues.
        if (this.mediaSession == null) {
            try {
                startMediaSession();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        handleAction(intent);
        return super.onStartCommand(intent, flags, startId);
    }
}

package io.wellenor.castpod.data.media;

import android.app.Service;
import android.content.Intent;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;

import io.wellenor.castpod.data.media.interfaces.PlayQueueView;
import io.wellenor.castpod.data.notifications.base.MediaNotifier;

/**
 * Holds the media session, the controller, the notifier and the one PlaybackQueue that all of them
 * share.
 */
public abstract class BasePlayerService extends Service implements PlayQueueView {
    private final Object lock = new Object();

    protected MediaNotifier notificationController;
    protected MediaControllerCompat mediaController;
    protected MediaSessionCompat mediaSession;
    protected PlaybackQueue playbackQueue;

    /**
     * Creates the single queue lazily. The notifier and the Player receive this instance, so
     * replacing the field would leave them on different queues.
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
     * Null intents, intents without an action and unknown actions are ignored; this includes the
     * client's bind and unbind actions. Literals are compared ignoring case but must otherwise
     * match the sender's spelling exactly.
     */
    private void handleAction(Intent intent) {
        if (intent == null) return;
    
        if (intent.getAction() == null) return;

        final String action = intent.getAction();

        if (action.equalsIgnoreCase("action_play")) {
            mediaController.a().a();

        } else if (action.equalsIgnoreCase("action_pause")) {
            mediaController.a().b();

        } else if (action.equalsIgnoreCase("action_fast_foward")) {
            mediaController.a().d();

        } else if (action.equalsIgnoreCase("action_rewind")) {
            mediaController.a().f();

        } else if (action.equalsIgnoreCase("action_previous")) {
            mediaController.a().g();

        } else if (action.equalsIgnoreCase("action_next")) {
            mediaController.a().e();

        } else if (action.equalsIgnoreCase("action_stop")) {
            mediaController.a().c();
        }
    }


    /**
     * The token goes to the notifier before the controller is built, and the controller is then
     * registered with the notifier's callback.
     */
    private void startMediaSession() throws Exception {
        this.mediaSession = new MediaSessionCompat(getApplicationContext(), "base-player");

        final MediaSessionCompat.Token token = this.mediaSession.a();
        notificationController.setSessionToken(token);

        this.mediaController = new MediaControllerCompat(getApplicationContext(), token);
        this.mediaController.a(notificationController.getControllerCallback());

        mediaSession.a(new MediaSessionCompat.a() {

            @Override
            public void b() {
                super.b();
                // Re-issues the queue's own list and position. setItems keeps the list because it
                // is the same one, and autoplay comes out false because the start item is already
                // current.
                addItems(playbackQueue.getItems(), playbackQueue.getPosition());
            }

            @Override
            public void c() {
                super.c();
                onResume2();
            }

            @Override
            public void d() {
                super.d();
                pause();
            }

            @Override
            public void e() {
                super.e();
                onPause2();
            }

            // Stops the notification and then the service itself.
            @Override
            public void h() {
                super.h();
                notificationController.stopNotification();
                Intent intent = new Intent(getApplicationContext(), MusicService.class);
                stopService(intent);
            }
        });
    }

    protected void refreshNotification() {
        if (this.mediaController != null && this.notificationController != null) {
            this.mediaController.b(notificationController.getControllerCallback());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationController = new MediaNotifier(this, getPlaybackQueue());
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The session is created on the first start command rather than in onCreate. On failure
        // the exception is only logged and mediaSession stays null, so the next start command
        // retries.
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

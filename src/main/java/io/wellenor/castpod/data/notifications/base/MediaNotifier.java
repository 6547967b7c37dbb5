/*
 * Keeps the music service's playback notification in step with the media session. The callback
 * from getCallback receives each playback state. STOPPED and NONE cancel the notification, take
 * the service out of the foreground and stop MusicService. Any other state rebuilds the
 * notification from the queue's current item and holds the service in the foreground under
 * NOTIFICATION_ID. Buttons send action strings back to MusicService through PendingIntents made
 * once in the constructor. Art is handed to NotificationArtLoader, which can re-post under the
 * same id once an image arrives. The session token is read each time a notification is built.
 */
package io.wellenor.castpod.data.notifications.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import io.wellenor.castpod.R;
import io.wellenor.castpod.data.media.MusicService;
import io.wellenor.castpod.data.media.PlaybackQueue;
import io.wellenor.castpod.data.media.interfaces.MediaItem;
import io.wellenor.castpod.modules.main.MainActivity;

public class MediaNotifier extends ServiceNotifier {
    /**
     * The same id names the channel created on API 26+ and is passed to each builder.
     */
    private static final String CHANNEL_ID = "io.wellenor.castpod.MUSIC_CHANNEL_ID";
    /**
     * NotificationArtLoader re-posts art under this id too.
     */
    static final int NOTIFICATION_ID = 412;
    /**
     * All five service PendingIntents share this code; they stay distinct because PendingIntent
     * matching compares their intents' actions.
     */
    private static final int REQUEST_CODE = 100;

    private final NotificationManager notificationManager;

    private PlaybackQueue queue;
    private MediaSessionCompat.Token sessionToken;

    /**
     * The last state delivered to the callback; it is null until the first one arrives.
     */
    private PlaybackStateCompat playbackState;

    private final PendingIntent stopIntent;
    private final PendingIntent nextIntent;
    private final PendingIntent pauseIntent;
    private final PendingIntent playIntent;
    private final PendingIntent previousIntent;

    public MediaNotifier(Service service, PlaybackQueue queue) {
        super(service);

        this.queue = queue;
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same action and code, so
        // each new notifier gets fresh intents.
        stopIntent = PendingIntent.getService(service, REQUEST_CODE,
                new Intent(service, MusicService.class).setAction("action_stop"),
                PendingIntent.FLAG_CANCEL_CURRENT);

        nextIntent = PendingIntent.getService(service, REQUEST_CODE,
                new Intent(service, MusicService.class).setAction("action_next"),
                PendingIntent.FLAG_CANCEL_CURRENT);

        pauseIntent = PendingIntent.getService(service, REQUEST_CODE,
                new Intent(service, MusicService.class).setAction("action_pause"),
                PendingIntent.FLAG_CANCEL_CURRENT);

        playIntent = PendingIntent.getService(service, REQUEST_CODE,
                new Intent(service, MusicService.class).setAction("action_play"),
                PendingIntent.FLAG_CANCEL_CURRENT);

        previousIntent = PendingIntent.getService(service, REQUEST_CODE,
                new Intent(service, MusicService.class).setAction("action_previous"),
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    // Returns the index of the play/pause action, or -1 while connecting.
    private int addActions(NotificationCompat.Builder notificationBuilder, PlaybackStateCompat state) {
        // While connecting, no buttons are added, and -1 tells the caller to skip the compact
        // view.
        if (state.getState() == PlaybackStateCompat.STATE_CONNECTING) {
            return -1;
        }

        // The play/pause index equals the number of buttons added before it. With a previous
        // track, previous sits at 0 and play/pause at 1, so the method returns 1; without one it
        // returns 0.
        int result = 0;
        // Do we have any btnPrevious?
        if (queue.hasPrevious()) {
            notificationBuilder.addAction(R.drawable.ic_skip_previous_white_24dp,
                    getService().getString(R.string.label_previous), previousIntent);
            result = 1;
        }

        // Play or pause button, depending on state.
        final String playPauseButtonTitle;
        final int playPauseButtonIcon;
        final PendingIntent playPauseButtonIntent;

        // This reads the field rather than the state parameter. The callback assigns the field
        // just before building, so both hold the same state.
        if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            playPauseButtonTitle = getService().getString(R.string.label_pause);
            playPauseButtonIcon = R.drawable.uamp_ic_pause_white_24dp;
            playPauseButtonIntent = pauseIntent;
        } else {
            playPauseButtonTitle = getService().getString(R.string.label_play);
            playPauseButtonIcon = R.drawable.uamp_ic_play_arrow_white_24dp;
            playPauseButtonIntent = playIntent;
        }

        notificationBuilder.addAction(
                new NotificationCompat.Action(playPauseButtonIcon, playPauseButtonTitle, playPauseButtonIntent));

        // Next is added last, so it never shifts the index returned for play/pause.
        if (queue.hasNext()) {
            notificationBuilder.addAction(R.drawable.ic_skip_next_white_24dp,
                    getService().getString(R.string.label_next), nextIntent);
        }

        return result;
    }

    private Notification buildNotification(Context context, MediaItem mediaItem,
                                           PlaybackStateCompat playbackState) {
        // With no current item, the callback gets null and skips startForeground.
        if (mediaItem == null) {
            return null;
        }

        // Notification channels exist only from API 26; createChannel creates this one only when
        // it is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(notificationManager, CHANNEL_ID);
        }

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, CHANNEL_ID);
        int playPauseButtonIndex = addActions(builder, playbackState);

        android.support.v4.media.app.NotificationCompat.MediaStyle mediaStyle = new android.support.v4.media.app.NotificationCompat.MediaStyle()
                .setShowCancelButton(true)
                .setCancelButtonIntent(stopIntent)
                .setMediaSession(sessionToken);
        if (playPauseButtonIndex != -1) {
            // The collapsed media view shows just the play/pause button.
            mediaStyle.setShowActionsInCompactView(new int[]{playPauseButtonIndex});
        }
        // The notification is ongoing only while playing, so a paused one can be swiped away. The
        // delete intent is stopIntent, so a swipe stops playback.
        builder
                .setStyle(mediaStyle)
                .setOngoing(
                        this.playbackState != null &&
                                this.playbackState.getState() == PlaybackStateCompat.STATE_PLAYING)
                .setDeleteIntent(stopIntent)
                .setColor(android.support.v4.content.ContextCompat.getColor(context, R.color.colorMainPurple))
                .setSmallIcon(R.drawable.ic_notification)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setContentIntent(createContentIntent());

        builder
                .setContentTitle(mediaItem.getTitle())
                .setContentText(mediaItem.getSubtitle());

        // The shared loader is given this manager so an asynchronous art result can re-post under
        // NOTIFICATION_ID. Cached art, or the placeholder when there is no URI, is set on the
        // builder right away.
        NotificationArtLoader.getInstance()
                .setNotificationManager(notificationManager)
                .loadArt(context, mediaItem.getImageSmall(), builder);

        // Building after loadArt means art already found synchronously is part of this
        // notification.
        return builder.build();
    }

    /**
     * Taps open MainActivity; SINGLE_TOP reuses an instance that is already on top.
     */
    private PendingIntent createContentIntent() {
        Intent openUI = new Intent(service, MainActivity.class);
        openUI.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(service, REQUEST_CODE, openUI,
                PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public void setSessionToken(MediaSessionCompat.Token token) {
        this.sessionToken = token;
    }

    public void release() {
    }

    /**
     * Order: remove the posted notification, leave the foreground while dropping its notification,
     * then stop MusicService itself.
     */
    public void stopNotification() {
        notificationManager.cancel(NOTIFICATION_ID);
        getService().stopForeground(true);
        Intent intent = new Intent(getService(), MusicService.class);
        getService().stopService(intent);
    }

    private final MediaControllerCompat.Callback callback =
            new MediaControllerCompat.Callback() {
                @Override
                public void onPlaybackStateChanged(PlaybackStateCompat state) {
                    playbackState = state;
                    // The default case is written first, but STOPPED and NONE still reach their
                    // own case; every other state rebuilds the notification.
                    switch (state.getState()) {
                        default:
                            Notification notification = buildNotification(getService(),
                                    queue.getCurrentItem(), playbackState);
                            if (notification != null) {
                                // Calling startForeground again with the same id updates the
                                // visible notification instead of adding one.
                                getService().startForeground(NOTIFICATION_ID, notification);
                            }
                            break;

                        case PlaybackStateCompat.STATE_STOPPED:
                        case PlaybackStateCompat.STATE_NONE:
                            stopNotification();
                            break;
                    }
                }
            };

    /**
     * A caller registers this with a MediaController to receive playback state changes.
     */
    public MediaControllerCompat.Callback getCallback() {
        return callback;
    }
}

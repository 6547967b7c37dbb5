/*
 * Turns push-message data into notification content, builds Android notifications from that
 * content, and cancels notifications by key. createContent reads the "type" entry of a string map
 * and resolves it with NotificationType.fromValue. For NEW_EPISODE it returns a
 * NewEpisodeNotification; for anything else it returns null. buildNotification accepts that
 * possibly null content, returning null for it, and fills a NotificationCompat builder on the
 * given channel with the content's title, message and tap PendingIntent. cancel looks up the
 * system NotificationManager through the context.
 */
package io.wellenor.castpod.data.notifications.app;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import io.wellenor.castpod.R;
import io.wellenor.castpod.data.notifications.app.content.NewEpisodeNotification;
import io.wellenor.castpod.data.notifications.app.content.NotificationContent;

import java.util.Map;

public class NotificationFactory implements NotificationCanceller {

    public static NotificationFactory create() {
        return new NotificationFactory();
    }

    public Notification buildNotification(Context context, NotificationManager notificationManager,
                                          NotificationContent notificationContent,
                                          String channelId) {
        //skip unknown type
        if (notificationContent == null) return null;

        // prepare notification view
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, channelId);

        // Shared styling. Public visibility lets the text show on the lock screen, and
        // setOnlyAlertOnce keeps a re-post under the same id from alerting again.
        builder.setColor(
                android.support.v4.content.ContextCompat.getColor(context, R.color.colorMainPurple))
                .setSmallIcon(R.drawable.ic_notification)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setContentIntent(notificationContent.createPendingIntent(context))
                .setContentTitle(notificationContent.getTitle())
                .setContentText(notificationContent.getMessage());

        return builder.build();
    }

    public NotificationContent createContent(Context context, Map<String, String> data) {
        NotificationContent result = null;

        // A missing "type" key gives data.get null, and an unrecognised value gives a null type;
        // both end here with null content.
        NotificationType type = NotificationType.fromValue(data.get("type"));
        if (type == null) return result;

        // Only NEW_EPISODE has a case, so any other NotificationType constant leaves result null.
        switch (type) {
            case NEW_EPISODE:
                result = new NewEpisodeNotification(data);
                break;
        }

        return result;
    }

    @Override
    public void cancel(Context context, int notificationKey) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // getSystemService can return null, and in that case nothing is cancelled.
        if (notificationManager != null) {
            notificationManager.cancel(notificationKey);
        }
    }
}

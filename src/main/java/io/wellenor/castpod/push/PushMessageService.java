/*
 * Receives Firebase Cloud Messaging messages and turns each data payload into a local
 * notification. On Android O and later it first makes sure a low-importance channel exists. It
 * then has NotificationFactory build content and a Notification from the payload. Finally it posts
 * the notification under the content's episode id.
 */
package io.wellenor.castpod.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.wellenor.castpod.R;
import io.wellenor.castpod.data.notifications.app.NotificationFactory;
import io.wellenor.castpod.data.notifications.app.content.NotificationContent;

import java.util.Map;

public class PushMessageService extends FirebaseMessagingService {

    /**
     * A single channel id, used both to create the channel and to build every notification.
     */
    private final String channelId = "podcast_updates";

    /**
     * Creates the channel only when none with this id exists, so repeated messages do not recreate
     * it. The name and description come from string resources.
     */
    void createChannel(NotificationManager nm, String channelId) {
        if(nm.getNotificationChannel(channelId) == null) {
            NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.notification_news_channel), NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(getString(R.string.notification_news_channel_description));
            nm.createNotificationChannel(channel);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Map<String, String> data = remoteMessage.getData();

        // Stops before any channel or notification work when there is no data map.
        if (data == null) {
            return;
        }

        // Notification channels exist only from API 26, so earlier versions skip creating one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(notificationManager, channelId);
        }

        NotificationFactory factory = NotificationFactory.create();
        NotificationContent content = factory.createContent(getApplicationContext(), data);
        Notification notification = factory.buildNotification(getApplicationContext(), notificationManager, content, channelId);

        // Posts only when the manager, the built notification and the content are all non-null.
        if (notificationManager != null && notification != null && content != null) {
            // The episode id is used as the notification id, so a later push for the same episode
            // replaces the earlier notification instead of adding another.
            notificationManager.notify(content.getEpisodeId(), notification);
        }
    }
}

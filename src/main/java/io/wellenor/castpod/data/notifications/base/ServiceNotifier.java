/*
 * Base for notifiers tied to a Service. It holds the service for subclasses and creates a
 * low-importance notification channel on demand. createChannel uses NotificationChannel APIs from
 * API 26, so callers guard it by SDK level as MediaNotifier does.
 */
package io.wellenor.castpod.data.notifications.base;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;

import io.wellenor.castpod.R;

public abstract class ServiceNotifier {
    protected Service service;

    public ServiceNotifier(Service service) {
        this.service = service;
    }

    public Service getService() {
        return service;
    }

    void createChannel(NotificationManager notificationManager, String channelId) {
        // Creating only when absent makes repeated calls cheap and leaves an existing channel's
        // settings as they are.
        if (notificationManager.getNotificationChannel(channelId) == null) {
            // The user-visible name of the channel.
            CharSequence name = getService().getString(R.string.notification_channel);
            // The user-visible description of the channel.
            String description = getService().getString(R.string.notification_channel_description);
            // Low importance shows the notification without sound.
            int importance = NotificationManager.IMPORTANCE_LOW;

            NotificationChannel notificationChannel = new NotificationChannel(channelId, name, importance);

            // Configure the notification channel.
            notificationChannel.setDescription(description);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
}

/*
 * What a push notification shows: title, message, tap PendingIntent, and the episode id it
 * concerns.
 */
package io.wellenor.castpod.data.notifications.app.content;

import android.app.PendingIntent;
import android.content.Context;

public interface NotificationContent {
    int getEpisodeId();
    PendingIntent createPendingIntent(Context context);
    String getTitle();
    String getMessage();
}

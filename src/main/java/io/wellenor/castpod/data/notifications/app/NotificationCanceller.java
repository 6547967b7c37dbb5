/*
 * Contract for dismissing a posted notification by its integer key, given a Context.
 */
package io.wellenor.castpod.data.notifications.app;

import android.content.Context;

public interface NotificationCanceller {
    void cancel(Context context, int notificationKey);
}

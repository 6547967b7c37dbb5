/*
 * Runs as a start-only service that performs cache cleaning when it is started through
 * startCleaner. The static helper tags the intent with a private action, and onStartCommand acts
 * only on intents carrying that action, so any other start of the service does no cleaning.
 */
package io.wellenor.castpod.data;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class CacheCleanerService extends Service {

    private static final String ACTION_START_CLEANER = "action_start_cleaner";

    /**
     * Starts the service with the cleaner action.
     */
    public static void startCleaner(Context context) {
        Intent intent = new Intent(context, CacheCleanerService.class);
        intent.setAction(ACTION_START_CLEANER);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service non-bindable, so it can only be started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Restarted or foreign intents can arrive null or without an action; both are ignored.
        if (intent != null && intent.getAction() != null &&
                intent.getAction().equals(ACTION_START_CLEANER)) {
            cleanCache();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void cleanCache() {
        // Currently does nothing.
    }
}

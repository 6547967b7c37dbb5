/*
 * Tests push handling: push() hands a data map to a freshly created PushMessageService as a
 * RemoteMessage, and the tests check the notification posted under the episode id, the intent it
 * carries, and where MainActivity lands on that intent. Tap intents first pass through
 * delivered(), a parcel round trip, so extras are read as they would arrive from the system.
 * Signed-out pushes target LoginActivity, unknown types post nothing, and the services must
 * resolve from the manifest.
 */
package io.wellenor.castpod;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.plugins.RxJavaPlugins;

import io.wellenor.castpod.architecture.Tab;
import io.wellenor.castpod.data.UserSession;
import io.wellenor.castpod.modules.login.LoginActivity;
import io.wellenor.castpod.modules.main.MainActivity;
import io.wellenor.castpod.modules.podcastdetails.PodcastDetailsFragment;
import io.wellenor.castpod.push.PushMessageService;
import io.wellenor.castpod.push.PushRegistrationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages: the new-episode notification, what tapping it opens, and the push services.
 */
public class PushTest extends ServerTestCase {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shadow used to read posted notifications by id and to count them.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Each call creates a new service and delivers one message; a null type is stored as a null
     * value in the map.
     */
    static void push(String type, String podcastId, String episodeId) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("podcast_id", podcastId);
        data.put("episode_id", episodeId);
        // Fixed title and message so the notification's text can be asserted.
        data.put("title", "New episode");
        data.put("message", "Episode five is out");
        Robolectric.buildService(PushMessageService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void newEpisodePushOpensThePodcastOnItsEpisode() throws Exception {
        ActivityController<MainActivity> main = startMain();
        // Podcast 102 is synced before any push for it arrives.
        SettingsTest.syncFeed("102");

        push("new_episode", "102", "10205");
        // The notification id is the episode id, here 10205.
        Notification notification = notifications.getNotification(10205);
        assertEquals("podcast_updates", notification.getChannelId());
        assertNotNull(((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel("podcast_updates"));
        assertEquals("New episode", shadowOf(notification).getContentTitle());
        assertEquals("Episode five is out", shadowOf(notification).getContentText());
        Intent tap = delivered(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        // A tap delivered to the running activity opens the episode, cancels its notification and
        // logs open_from_push under the Analytics tag.
        main.newIntent(tap);
        shadowOf(Looper.getMainLooper()).idle();
        assertOpensEpisode(main.get(), 10205);
        assertNull(notifications.getNotification(10205));
        assertTrue(ShadowLog.getLogsForTag("Analytics").toString().contains("open_from_push"));

        push("new_episode", "102", "10204");
        tap = delivered(shadowOf(notifications.getNotification(10204).contentIntent).getSavedIntent());
        // A cold start built with the tap intent must open the episode too.
        assertOpensEpisode(Robolectric.buildActivity(MainActivity.class, tap).setup().get(), 10204);

        // an episode that neither the server nor the database has opens nothing, and fails nowhere
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            push("new_episode", "102", "10299");
            main.newIntent(delivered(shadowOf(notifications.getNotification(10299).contentIntent).getSavedIntent()));
            // About one second of main-looper passes gives background work time to finish or fail.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(new ArrayList<Throwable>(), errors);
        } finally {
            // Restored in finally so other tests run with the default handler.
            RxJavaPlugins.setErrorHandler(null);
        }
    }

    /** The intent as the system hands it on: through a parcel. */
    private Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds before reading, or createFromParcel would read past the written data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        // Without the app's class loader, extras holding app classes could not be unparceled.
        copy.setExtrasClassLoader(context.getClassLoader());
        return copy;
    }

    private static void assertOpensEpisode(MainActivity activity, int episodeId) {
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getNavigator().forTab(Tab.MY_PODCASTS).getFragment();
        // The fragment's toString is the failure message when another fragment is on top.
        assertTrue(String.valueOf(shown), shown instanceof PodcastDetailsFragment);
        assertEquals(episodeId, shown.getArguments().getInt("ARG_EPISODE_ID"));
        assertEquals(Tab.MY_PODCASTS, activity.getTab());
    }

    @Test
    public void otherPushesAreIgnoredAndSignedOutTapsGoToLogin() throws Exception {
        push("unknown", "102", "10205");
        push(null, "102", "10206");
        // An unknown type and a null type both post nothing.
        assertEquals(0, notifications.size());

        push("new_episode", "102", "10205");
        Intent tap = shadowOf(notifications.getNotification(10205).contentIntent).getSavedIntent();
        // With no session started, the tap goes to LoginActivity and still carries the episode id.
        assertEquals(LoginActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(10205, tap.getIntExtra("ARG_EPISODE_ID", -1));
    }

    @Test
    public void pushServicesAreRegisteredAndTheTokenRefreshes() {
        // Each Firebase action must resolve to the app's own service through the manifest.
        assertEquals(PushMessageService.class.getName(), context.getPackageManager().resolveService(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName()), 0).serviceInfo.name);
        assertEquals(PushRegistrationService.class.getName(), context.getPackageManager().resolveService(
                new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(context.getPackageName()), 0).serviceInfo.name);
        // Has no assertion; the test only requires that a token refresh does not throw.
        Robolectric.buildService(PushRegistrationService.class).create().get().onTokenRefresh();
    }
}

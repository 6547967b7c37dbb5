/*
 * Drives the Settings tab of a started MainActivity through its rows, dialogs and sub-screens.
 * Each check covers both the widgets and what lands in UserSession, the podcast database, the
 * analytics log and Firebase topics. Small static helpers fetch the tab's view, click and then
 * idle the main looper, pick a row in the latest single-choice dialog, and collect on-screen
 * texts. syncFeed subscribes on the server and stores the feed, so the auto-download and push
 * screens have podcast rows to show. list waits until such a screen's recycler has children, and
 * row reads one row's checkbox, with position 0 being the select-all row.
 */
package io.wellenor.castpod;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.wellenor.castpod.architecture.Tab;
import io.wellenor.castpod.data.UserSession;
import io.wellenor.castpod.data.db.DatabaseManager;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.data.models.User;
import io.wellenor.castpod.databinding.SettingsBinding;
import io.wellenor.castpod.modules.fullscreen_player.PlayerFragment;
import io.wellenor.castpod.modules.login.LoginActivity;
import io.wellenor.castpod.modules.pushsubscription.PushSubscriptionAdapter;
import io.wellenor.castpod.modules.settings.SettingsFragment;
import io.wellenor.castpod.network.ApiServiceProvider;
import io.wellenor.castpod.modules.login.LoginFragment;
import io.wellenor.castpod.modules.main.MainActivity;
import io.wellenor.castpod.util.DownloadFiles;
import io.wellenor.castpod.util.Permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Settings tab: its rows and dialogs, sign in and sign out.
 */
public class SettingsTest extends ServerTestCase {

    /**
     * Returns the view of whatever fragment the navigator currently holds for the Settings tab;
     * once a sub-screen is opened that is the sub-screen, so callers fetch it again after going
     * back instead of keeping an old view.
     */
    static View screen(MainActivity activity) {
        return activity.getNavigator().forTab(Tab.SETTINGS).getFragment().getView();
    }

    /**
     * Idling after the click runs the work the click posted to the main thread, such as showing a
     * dialog or updating a row, before the caller asserts on it.
     */
    static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a row of the single-choice dialog on screen and returns its title. */
    static String choose(int row) {
        // The latest dialog is assumed to be an AlertDialog; its title is read before the item
        // click, while that dialog is still the one on screen.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String title = shadowOf(dialog).getTitle().toString();
        shadowOf(dialog).clickOnItem(row);
        shadowOf(Looper.getMainLooper()).idle();
        return title;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Tests only call contains on the result, so the order AppStartTest.collectTexts fills it
        // in does not matter.
        AppStartTest.collectTexts(view, texts);
        return texts;
    }

    @Test
    public void rowsStoreTheirSettingsAndShowThem() throws Exception {
        startMain();
        // The session as a social sign-in leaves it, then the app opened again.
        User user = UserSession.getInstance().getUser();
        user.setSocialUserId("fb-1");
        user.setName("Ann Lee");
        user.setImageUrl("http://127.0.0.1/ann.png");
        // Storing the edited user and then building a fresh MainActivity with setup makes the tab
        // read the session anew, so the name, image and sign-in row reflect the social sign-in.
        UserSession.getInstance().setUser(user);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View settings = screen(activity);
        assertTrue(texts(settings).contains("Ann Lee"));
        // A controller on the user image view shows an image request was set up for the stored
        // image URL.
        assertTrue(((SettingsBinding) DataBindingUtil.getBinding(settings)).userImage.hasController());
        // With a social user id set, the sign-in row is hidden; the sign-out test, which has only
        // a device session, finds it visible.
        assertEquals(View.GONE, settings.findViewById(R.id.tvLogin).getVisibility());

        click(settings, R.id.clRewindStep);
        // Row index 2 of the rewind dialog stores 30 seconds, which the row's summary then shows
        // as "30 seconds".
        assertEquals("Rewind step", choose(2));
        assertEquals(30, UserSession.getInstance().getUser().getRewindStepSeconds());
        assertTrue(texts(settings).contains("30 seconds"));
        // The full-screen player's rewind preview reads the same stored step, so it shows "30"
        // without any further setting.
        activity.showFullScreenPlayer();
        shadowOf(Looper.getMainLooper()).idle();
        PlayerFragment player = (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentFullScreenPlayer);
        assertEquals("30", player.getRewindPreview().get());

        click(settings, R.id.clPlaybackSpeed);
        // Row index 4 of the speed dialog stores 1.5, and the change is logged under the Analytics
        // tag as a change_settings event.
        assertEquals("Playback speed", choose(4));
        assertEquals(1.5f, UserSession.getInstance().getUser().getPlaybackSpeed(), 0f);
        assertTrue(texts(settings).contains("1.5"));
        assertTrue(ShadowLog.getLogsForTag("Analytics").toString().contains("change_settings playback_speed=1.5"));
        click(settings, R.id.clPlaybackSpeed);
        // Reopening the dialog preselects the stored choice, so the checked position is the same
        // index 4 that was picked.
        assertEquals(4, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());
        ShadowDialog.getLatestDialog().dismiss();

        // Each click flips its checkbox and the stored flag; both start off for this session, so
        // after one click each is on.
        click(settings, R.id.clNonStopPlaying);
        click(settings, R.id.clDownloadOnlyWifi);
        assertTrue(((CheckBox) settings.findViewById(R.id.cbNonStopPlaying)).isChecked());
        assertTrue(((CheckBox) settings.findViewById(R.id.cbDownloadOnlyWifi)).isChecked());
        assertTrue(UserSession.getInstance().isNonStopPlaying());
        assertTrue(UserSession.getInstance().isDownloadOnlyOnWifi());

        click(settings, R.id.tvContactUs);
        // The contact row starts a chooser; the mail intent it wraps is taken from EXTRA_INTENT
        // and carries the session token in its body.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@mail.example", mail.getData().getSchemeSpecificPart());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("User token [" + UserSession.getInstance().getToken() + "]"));

        // A long press on the action bar opens a dialog showing the token, and its OK button
        // closes it.
        settings.findViewById(R.id.frameActionbar).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog token = ShadowDialog.getLatestDialog();
        assertTrue(texts(token.getWindow().getDecorView()).contains(UserSession.getInstance().getToken()));
        click(token.getWindow().getDecorView(), R.id.btnOk);
        assertFalse(token.isShowing());
    }

    @Test
    public void downloadFolderIsChosenAfterTheStoragePermission() throws Exception {
        MainActivity activity = startMain().get();
        View settings = screen(activity);

        // While the rationale flag is set for the second storage permission, the row shows an
        // explanation dialog and makes no permission request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Permissions.STORAGE_PERMISSIONS[1], true);
        click(settings, R.id.clDownloadPath);
        assertEquals("Storage permission needed", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Permissions.STORAGE_PERMISSIONS[1], false);

        click(settings, R.id.clDownloadPath);
        // With the flag cleared the row requests permissions, starting with the first storage
        // permission; granting them and reporting two zeros (PERMISSION_GRANTED) for both
        // requested permissions continues to the folder chooser.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Permissions.STORAGE_PERMISSIONS[0], request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permissions.STORAGE_PERMISSIONS);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0, 0});
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // The chooser's title is the folder it offers; confirming with the positive button stores
        // that folder as the download path.
        String folder = shadowOf(chooser).getTitle().toString();
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(folder, UserSession.getInstance().getUser().getDownloadPath(activity));
        assertTrue(texts(settings).contains(folder));
        // An episode of a blank podcast lands two directory levels below the chosen folder, so the
        // file's grandparent directory must equal it.
        Episode episode = new Episode();
        episode.setPodcast(new Podcast());
        assertEquals(folder, DownloadFiles.getEpisodeFile(activity, episode).getParentFile().getParent());
    }

    @Test
    public void signInOpensTheLoginScreenAndSignOutClearsEverything() throws Exception {
        MainActivity activity = startMain().get();
        View settings = screen(activity);

        // Sign-in opens LoginActivity on top, leaving MainActivity running; building that intent
        // shows the LoginFragment.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.tvLogin).getVisibility());
        click(settings, R.id.tvLogin);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(activity.isFinishing());
        LoginActivity forced = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppStartTest.shownFragment(forced) instanceof LoginFragment);

        // A stored podcast lets the test see that signing out empties the podcast table.
        Podcast podcast = new Podcast();
        podcast.save();
        click(settings, R.id.tvLogOut);
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertTrue(DatabaseManager.getInstance().getPodcastDao().getAllPodcasts().isEmpty());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(null, next.getAction());
        List<String> services = new ArrayList<>();
        // Drains the queue of services started on the application, so the cache cleaner is found
        // wherever it sits in that queue.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            services.add(started.getComponent().getShortClassName());
        }
        assertTrue(services.toString(), services.contains(".data.CacheCleanerService"));
        assertTrue(activity.isFinishing());
    }

    /** Subscribes on the server, then stores the feed as the feed screen does; returns its auto-downloads. */
    static List<Episode> syncFeed(String subscribe) throws Exception {
        // subscribe is the id list passed to the server's subscribe call, such as "101,103"; null
        // skips subscribing and only syncs the feed again.
        String token = UserSession.getInstance().getToken();
        if (subscribe != null) {
            await(ApiServiceProvider.getInstance().getPodcastsApiService().subscribeOnPodcasts(token, subscribe));
        }
        List<Episode> autoDownloads = new ArrayList<>();
        // The first emission of the feed call is stored as the subscribed podcasts; the two lists
        // before autoDownloads are discarded, and autoDownloads collects the episodes chosen for
        // automatic download.
        DatabaseManager.getInstance().getPodcastDao().refreshSubscribedPodcasts(await(ApiServiceProvider.getInstance().getPodcastsApiService().getFeed(token)).get(0),
                false, new ArrayList<Episode>(), new ArrayList<Episode>(), autoDownloads);
        return autoDownloads;
    }

    static RecyclerView list(MainActivity activity) throws Exception {
        final View screen = activity.getNavigator().forTab(Tab.SETTINGS).getFragment().getView();
        // Rows arrive only after the screen loads its podcasts, so the looper is idled until the
        // recycler has a child or ten seconds pass, which fails the test.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) screen.findViewById(R.id.rvPodcasts)).getChildCount() > 0;
            }
        });
        return screen.findViewById(R.id.rvPodcasts);
    }

    /**
     * After a click the row is looked up again, so the checkbox read is the one bound after the
     * update; row 0 has the select-all box, every other row the per-podcast box, on both screens.
     */
    static CheckBox row(RecyclerView list, int position, boolean click) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        if (click) {
            row.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            row = list.findViewHolderForAdapterPosition(position).itemView;
        }
        return row.findViewById(position == 0 ? R.id.cbSelectAll : R.id.cbAutoDownload);
    }

    static boolean autoDownload(int podcastId) {
        return DatabaseManager.getInstance().getPodcastDao().getPodcastById(podcastId).isAutoDownloadEnabled();
    }

    @Test
    public void autoDownloadScreenStoresEachPodcastsSwitch() throws Exception {
        MainActivity activity = startMain().get();
        syncFeed("101,103");
        click(screen(activity), R.id.clAutoDownload);
        RecyclerView list = list(activity);
        // Subscribing to two podcasts gives three rows: select-all plus one per podcast, with
        // podcast 101 at position 1 and 103 at position 2.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(row(list, 1, true).isChecked());
        assertTrue(autoDownload(101));
        assertFalse(autoDownload(103));
        // Enabling only one of the two leaves select-all unchecked, and a new sync picks
        // auto-downloads from podcast 101 alone.
        assertFalse(row(list, 0, false).isChecked());
        List<Episode> autoDownloads = syncFeed(null);
        assertFalse(autoDownloads.isEmpty());
        for (Episode episode : autoDownloads) {
            assertEquals(101, episode.getPodcast().getPodcastId());
        }
        // Clearing the log first makes the event logged on going back the first Analytics entry;
        // with some but not all podcasts enabled it reports "few".
        ShadowLog.clear();
        click(list.getRootView(), R.id.ivBack);
        assertTrue(activity.getNavigator().forTab(Tab.SETTINGS).getFragment() instanceof SettingsFragment);
        assertEquals("change_settings auto_download=few", ShadowLog.getLogsForTag("Analytics").get(0).msg);

        click(screen(activity), R.id.clAutoDownload);
        list = list(activity);
        // Enabling the second podcast as well turns select-all on; clicking select-all then
        // disables both, so a sync yields no auto-downloads, and clicking it again enables both.
        assertTrue(row(list, 2, true).isChecked());
        assertTrue(row(list, 0, false).isChecked());
        assertFalse(row(list, 0, true).isChecked());
        assertFalse(autoDownload(101) || autoDownload(103));
        assertTrue(syncFeed(null).isEmpty());
        assertTrue(row(list, 0, true).isChecked());
        assertTrue(autoDownload(101) && autoDownload(103));
    }

    static int position(RecyclerView list, int podcastId) {
        // Maps a podcast id to its adapter position, its item index plus 1 since position 0 is
        // select-all; an id not listed fails with an AssertionError carrying the id.
        List<?> podcasts = ((PushSubscriptionAdapter) list.getAdapter()).getItems();
        for (int i = 0; i < podcasts.size(); i++) {
            if (((Podcast) podcasts.get(i)).getPodcastId() == podcastId) {
                return i + 1;
            }
        }
        throw new AssertionError(podcastId);
    }

    static boolean notified(int podcastId) {
        // A podcast counts as notified only if its "podcast_<id>" topic is subscribed in Firebase
        // and its stored flag is set; the single & evaluates both sides every time.
        return FirebaseMessaging.getInstance().getSubscribedTopics().contains("podcast_" + podcastId)
                & DatabaseManager.getInstance().getPodcastDao().getPodcastById(podcastId).isNotificationSubscribed();
    }

    @Test
    public void pushScreenSubscribesEachPodcastsTopic() throws Exception {
        MainActivity activity = startMain().get();
        syncFeed("101");
        click(screen(activity), R.id.clPushSubscribtions);
        RecyclerView list = list(activity);
        assertTrue(texts(list.getRootView()).contains("Notifications"));
        List<Podcast> podcasts = DatabaseManager.getInstance().getPodcastDao().getAllPodcasts();
        // The push screen lists every stored podcast, not only subscribed ones, plus the
        // select-all row.
        assertEquals(podcasts.size() + 1, list.getAdapter().getItemCount());
        assertTrue(row(list, position(list, 101), true).isChecked());
        assertTrue(notified(101));
        assertFalse(row(list, 0, false).isChecked());

        // Select-all subscribes every stored podcast; turning one off afterwards removes its topic
        // and clears select-all again.
        assertTrue(row(list, 0, true).isChecked());
        for (Podcast podcast : podcasts) {
            assertTrue(notified(podcast.getPodcastId()));
        }
        assertFalse(row(list, position(list, 101), true).isChecked());
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("podcast_101"));
        assertFalse(row(list, 0, false).isChecked());
        click(list.getRootView(), R.id.ivBack);
        assertTrue(activity.getNavigator().forTab(Tab.SETTINGS).getFragment() instanceof SettingsFragment);

        click(screen(activity), R.id.clPushSubscribtions);
        list = list(activity);
        // Turning podcast 101 back on completes the set, so select-all shows checked; clicking it
        // then unsubscribes every podcast's topic and clears every stored flag.
        assertTrue(row(list, position(list, 101), true).isChecked());
        assertTrue(row(list, 0, false).isChecked());
        assertFalse(row(list, 0, true).isChecked());
        for (Podcast podcast : podcasts) {
            assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("podcast_" + podcast.getPodcastId()));
            assertFalse(DatabaseManager.getInstance().getPodcastDao().getPodcastById(podcast.getPodcastId()).isNotificationSubscribed());
        }
    }
}

/*
 * Drives MainActivity under Robolectric against the server reached through api(). It checks that
 * an episode downloaded from its dialog lands on disk and plays from that file, and that the list
 * pages of the Playlists tab follow downloads, favorites, the latest episodes and play history.
 * Most tests first prepare the account (server subscriptions, storage permission) and only then
 * start the activity, because the pages load from that state. The private helpers share one path:
 * open selects the Playlists tab and clicks a row, top reads that tab's top fragment, list lays
 * out the window so rows exist as views, and tap clicks a row and returns the dialog it opened.
 */
package io.wellenor.castpod;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.wellenor.castpod.architecture.Tab;
import io.wellenor.castpod.data.UserSession;
import io.wellenor.castpod.data.db.DatabaseManager;
import io.wellenor.castpod.data.downloading.DownloadListener;
import io.wellenor.castpod.data.media.MusicService;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.repository.SocialTokenRepository;
import io.wellenor.castpod.data.repository.favorites.FavoritesListener;
import io.wellenor.castpod.data.repository.favorites.FavoritesRepository;
import io.wellenor.castpod.modules.common.adapters.EpisodeAdapter;
import io.wellenor.castpod.modules.downloads.DownloadsFragment;
import io.wellenor.castpod.modules.main.MainActivity;
import io.wellenor.castpod.modules.playlists.PlaylistsFragment;
import io.wellenor.castpod.modules.podcastdetails.PodcastDetailsFragment;
import io.wellenor.castpod.util.DeviceUtils;
import io.wellenor.castpod.util.Permissions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Downloads from an episode's dialog and the Lists screens of the Playlists tab (Downloads,
 * Favorites, Latest episodes, History), with the network state reaching their rows.
 */
public class DownloadsAndListsTest extends ServerTestCase {

    /** Subscribes the device's account to the podcasts, then starts MainActivity on it. */
    private MainActivity main(String podcastIds, boolean storagePermission) throws Exception {
        // The permission is granted before the activity starts, so the activity's permission
        // checks already see it when a download is asked for.
        if (storagePermission) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permissions.STORAGE_PERMISSIONS);
        }
        // The token is requested for the same device UUID the app signs in with, so the
        // subscriptions made with it belong to the account startMain opens.
        String uuid = DeviceUtils.getUuid(RuntimeEnvironment.getApplication());
        String token = await(SocialTokenRepository.getInstance().requestTokenByUuid(api(), uuid)).get(0).body().getToken();
        await(api().subscribeOnPodcasts(token, podcastIds));
        return startMain().get();
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper, so work posted by a click or a
        // callback has finished before the next assertion reads the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a row of the Lists page in the Playlists tab. */
    private static void open(MainActivity activity, int rowId) {
        ((TabLayout) activity.findViewById(R.id.tlMainTabs)).getTabAt(Tab.PLAYLISTS.position()).select();
        // Idling between selecting the tab and clicking lets the Lists page attach, so
        // findViewById can reach the row.
        idle();
        activity.findViewById(rowId).performClick();
        idle();
    }

    private static Fragment top(MainActivity activity) {
        // Reads the fragment on top of the Playlists tab's own stack. After open this is the list
        // page, and after back it is PlaylistsFragment again.
        return activity.getNavigator().forTab(Tab.PLAYLISTS).getFragment();
    }

    /** The shown list, laid out so its rows exist as views. */
    private static RecyclerView list(MainActivity activity) {
        // Each call measures the whole decor view at an exact 1080 by 4000 pixels and lays it out.
        // Without a layout pass, RecyclerView has no child views, so getChildAt and getChildCount
        // would not reflect the adapter's current rows.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return top(activity).getView().findViewById(R.id.rvItems);
    }

    private static List<Episode> rows(MainActivity activity) {
        // Reads the adapter's backing list of episodes rather than the views, so the order can be
        // compared with the model objects directly.
        return ((EpisodeAdapter) list(activity).getAdapter()).getItems();
    }

    /** Whether the page shows its empty message in place of its list. */
    private static boolean saysEmpty(MainActivity activity) {
        // Gathers every text under the page through AppStartTest.texts and looks for the
        // empty-playlist string.
        return AppStartTest.texts(top(activity).getView()).contains(App.getStringResource(R.string.error_playlist_empty));
    }

    private static int count(MainActivity activity) {
        // Counts adapter items, not laid-out children, so the result does not depend on how many
        // rows fit on screen.
        return list(activity).getAdapter().getItemCount();
    }

    private static android.app.Dialog tap(MainActivity activity, int row) {
        // row indexes the laid-out children. This equals the adapter position while the list sits
        // at its top, which is the only case these tests use.
        list(activity).getChildAt(row).performClick();
        idle();
        // The most recent dialog Robolectric recorded is taken to be the one this row click
        // opened.
        return ShadowDialog.getLatestDialog();
    }

    private static void back(MainActivity activity) {
        // Uses the page's own header back button rather than onBackPressed, then checks that the
        // tab's stack has popped to its root.
        top(activity).getView().findViewById(R.id.ivLeftBtn).performClick();
        idle();
        assertTrue(top(activity) instanceof PlaylistsFragment);
    }

    private static void click(android.app.Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private static Episode stored(int podcastId, int index) {
        // Passing -1L reads the first page of that podcast's stored episodes. The history test
        // passes a row's date instead to read the page after it. index picks within the page.
        return DatabaseManager.getInstance().getEpisodeDao().getPodcastEpisodesPage(podcastId, -1L).get(index);
    }

    private static void broadcastConnectivity(boolean connected) {
        // Sends the platform connectivity broadcast, with EXTRA_NO_CONNECTIVITY set to true when
        // going offline, so every receiver of CONNECTIVITY_ACTION reacts before the idle returns.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !connected));
        idle();
    }

    @Test
    public void latestEpisodesShowTheFeedNewestFirst() throws Exception {
        // The subscription is made on the server before the activity exists, so the first load of
        // the page already includes this podcast.
        MainScreenTest.subscribe("103");
        ActivityController<MainActivity> controller = startMain();
        final MainActivity activity = controller.get();
        open(activity, R.id.clLastEpisodes);
        // Six rows is the count this subscription yields before anything else is added.
        idleUntil(() -> count(activity) == 6);
        // back from the background, the page still follows the feed
        controller.pause().stop().start().resume();
        activity.notifySubscription(DatabaseManager.getInstance().getPodcastDao().savePodcasts(
                await(api().searchPodcasts(UserSession.getInstance().getToken(), "Tidepool")).get(0)).get(0));
        // The podcast is found by search, saved locally and announced as a subscription, so its
        // episodes should join the list and push the count past six.
        idleUntil(() -> count(activity) > 6);

        List<Episode> episodes = rows(activity);
        // Adjacent dates must not increase. Ties pass, so dates 5, 5, 3 are accepted, while 3, 5
        // would fail.
        for (int i = 1; i < episodes.size(); i++) {
            assertTrue(episodes.get(i - 1).getDate() >= episodes.get(i).getDate());
        }
        // Row 0 is the newest episode, so its dialog must carry that episode's title.
        android.app.Dialog dialog = tap(activity, 0);
        assertTrue(dialog.isShowing());
        assertEquals(episodes.get(0).getTitle(), ((TextView) dialog.findViewById(R.id.tvEpisodeTitle)).getText().toString());
        dialog.dismiss();
        back(activity);
    }

    @Test
    public void episodeDownloadedFromItsDialogPlaysFromTheFile() throws Exception {
        // The storage permission is granted here, so the download starts at once without a
        // permission request.
        final MainActivity activity = main("103", true);
        open(activity, R.id.clLastEpisodes);
        idleUntil(() -> count(activity) > 0);
        final Episode episode = rows(activity).get(0);
        final android.app.Dialog dialog = tap(activity, 0);

        click(dialog, R.id.ivDownload);
        // Waits for both the model's local flag and the dialog swapping in its delete button.
        // Either one alone could pass before the UI has received the finish.
        idleUntil(() -> episode.isLocalFile() && dialog.findViewById(R.id.ivDeleteFile).getVisibility() == View.VISIBLE);

        File file = new File(episode.getDownloadQueueItem().getLocalPath());
        // The file on disk has exactly the remote length, so the whole body was written.
        assertEquals(file.length(), episode.getDownloadQueueItem().getRemoteFileLength());
        ProgressBar progress = dialog.findViewById(R.id.progressbarDownloading);
        // A positive maximum rules out a bar that was never set up, and progress equal to it shows
        // the bar reached full.
        assertTrue(progress.getMax() > 0);
        assertEquals(progress.getMax(), progress.getProgress());
        assertFalse(dialog.findViewById(R.id.ivDownload).isShown());

        // the start command the app sent to the music service (Robolectric does not deliver it)
        ((MusicService) activity.getPlaybackRepository().getService()).onStartCommand(
                shadowOf(activity).getNextStartedService(), 0, 1);
        // A one-element array serves as a holder the lambda can assign, because a lambda cannot
        // assign a captured local.
        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Every player created from now on reports a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        click(dialog, R.id.imgBtnPlay);
        // The player was given the local file's path as its source, not the episode's remote
        // address.
        assertEquals(DataSource.toDataSource(file.getPath()), player[0].getDataSource());
    }

    @Test
    public void cancelInTheDialogStopsTheDownload() throws Exception {
        final MainActivity activity = main("103", true);
        open(activity, R.id.clLastEpisodes);
        idleUntil(() -> count(activity) > 0);
        Episode episode = rows(activity).get(0);
        android.app.Dialog dialog = tap(activity, 0);

        // Clicks without idling, so the state is read right after the click, before any queued
        // work changes it.
        dialog.findViewById(R.id.ivDownload).performClick();
        assertEquals(1, episode.getDownloadState());
        dialog.findViewById(R.id.ivStopDownload).performClick();
        // Alternates draining the main looper with 10 ms sleeps, 20 times (about 200 ms). This
        // gives the download's background thread time to see the cancel and post its result back
        // to the main thread.
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(10);
        }

        assertEquals(2, episode.getDownloadState());
        assertFalse(episode.isLocalFile());
        // The cancel resets the progress bar and leaves no downloaded record in the database.
        assertEquals(0, ((ProgressBar) dialog.findViewById(R.id.progressbarDownloading)).getProgress());
        assertTrue(DatabaseManager.getInstance().getEpisodeDao().getDownloadedEpisodes().isEmpty());
    }

    @Test
    public void downloadsScreenFollowsFinishedAndDeletedDownloads() throws Exception {
        final MainActivity activity = main("103", true);
        open(activity, R.id.clDownloads);
        // Starts from no downloads, so the page shows its empty message rather than a list.
        assertEquals(0, count(activity));
        assertTrue(saysEmpty(activity));

        final Episode episode = stored(103, 0);
        // Enqueues through the activity directly, without an episode dialog. The page must still
        // pick up the finished download through its listeners.
        activity.enqueueDownload(activity, episode);
        idleUntil(() -> count(activity) == 1);
        assertFalse(saysEmpty(activity));
        assertTrue(list(activity).isShown());
        File file = new File(episode.getDownloadQueueItem().getLocalPath());
        assertTrue(file.exists());

        android.app.Dialog dialog = tap(activity, 0);
        assertEquals(episode.getTitle(), ((TextView) dialog.findViewById(R.id.tvEpisodeTitle)).getText().toString());
        // its podcast opens over the list, and back returns to it
        click(dialog, R.id.ivPodcastImage);
        // Advances the main looper's clock by one second and runs everything due in that time, so
        // delayed steps of opening the podcast have happened before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(top(activity) instanceof PodcastDetailsFragment);
        // The details page's own back button must return to the Downloads page that opened it, not
        // to the tab's root.
        top(activity).getView().findViewById(R.id.ivBack).performClick();
        idle();
        assertTrue(top(activity) instanceof DownloadsFragment);

        dialog = tap(activity, 0);
        // Deleting from the dialog must update the open page at once, remove the file from disk
        // and clear the database record.
        click(dialog, R.id.ivDeleteFile);

        assertEquals(0, count(activity));
        assertTrue(saysEmpty(activity));
        assertFalse(file.exists());
        assertTrue(DatabaseManager.getInstance().getEpisodeDao().getDownloadedEpisodes().isEmpty());
        dialog.dismiss();
        back(activity);
    }

    @Test
    public void downloadListenerAddedBeforeTheServiceConnectsHearsTheDownload() throws Exception {
        // Permission and subscription are set up before the activity is even created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permissions.STORAGE_PERMISSIONS);
        MainScreenTest.subscribe("103");
        // createMain only creates the activity. The listener added next is therefore registered
        // before start binds and connects the download service.
        ActivityController<MainActivity> controller = createMain();
        final MainActivity activity = controller.get();
        final List<Episode> heard = new ArrayList<>();
        activity.addListener((DownloadListener) (episode, item) -> heard.add(episode));
        // The remaining lifecycle steps run only after the listener has been added.
        controller.start().postCreate(null).resume().visible();
        idle();

        final Episode episode = stored(103, 0);
        activity.enqueueDownload(activity, episode);
        idleUntil(episode::isLocalFile);
        // The early listener must have heard this episode's download once the service connected.
        assertTrue(heard.contains(episode));
    }

    @Test
    public void downloadWaitsForStoragePermissionAndForWifiWhenWifiOnly() throws Exception {
        // No storage permission is granted, so the first download click has to ask for it.
        final MainActivity activity = main("103", false);
        open(activity, R.id.clLastEpisodes);
        idleUntil(() -> count(activity) > 0);
        Episode episode = rows(activity).get(0);
        android.app.Dialog dialog = tap(activity, 0);

        click(dialog, R.id.ivDownload);
        // The click raised a permission request with this request code and queued nothing.
        assertEquals(4085, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(null, episode.getDownloadQueueItem());

        // once denied, the app explains and offers its settings
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(
                Permissions.STORAGE_PERMISSIONS[0], true);
        click(dialog, R.id.ivDownload);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(App.getStringResource(R.string.error_permissions_storage_title), shadowOf(alert).getTitle().toString());
        // The dialog's positive button opens this app's system details settings, and the episode
        // still has no queue item.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(null, episode.getDownloadQueueItem());

        // granted, but Wi-Fi only on a mobile network
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permissions.STORAGE_PERMISSIONS);
        UserSession.getInstance().setDownloadOnlyOnWifi(true);
        shadowOf((ConnectivityManager) activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0,
                        true, NetworkInfo.State.CONNECTED));
        click(dialog, R.id.ivDownload);
        alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(App.getStringResource(R.string.dialog_forbidden_download_only_wifi_title),
                shadowOf(alert).getTitle().toString());
        // The click is refused with the Wi-Fi-only dialog, the episode is left in state 4 and no
        // file is written.
        assertEquals(4, episode.getDownloadState());
        assertFalse(episode.isLocalFile());
    }

    @Test
    public void favoritesFollowTheFavouritesListener() throws Exception {
        final MainActivity activity = main("103", false);
        open(activity, R.id.clFavorites);
        assertEquals(0, count(activity));
        assertTrue(saysEmpty(activity));
        // a listener that leaves in its own callback keeps the others hearing
        FavoritesRepository.getInstance().addListener(new FavoritesListener<Episode>() {
            public void onAdded(Episode episode) {
                FavoritesRepository.getInstance().removeListener(this);
            }

            public void onRemoved(Episode episode) { }
        });

        // Episode 1 is added before episode 0, yet episode 0 is expected as the first row.
        activity.setFavorite(stored(103, 1), true);
        activity.setFavorite(stored(103, 0), true);
        idle();
        assertEquals(2, count(activity));
        assertFalse(saysEmpty(activity));
        assertTrue(list(activity).isShown());
        assertEquals(stored(103, 0), rows(activity).get(0));

        android.app.Dialog dialog = tap(activity, 0);
        // The favorite icon is drawn selected for an episode that is a favorite. Clicking it
        // unfavorites the episode, which must leave the page and the database with only episode 1.
        assertTrue(dialog.findViewById(R.id.ivFavorite).isSelected());
        click(dialog, R.id.ivFavorite);
        assertEquals(1, count(activity));
        assertEquals(stored(103, 1), rows(activity).get(0));
        assertEquals(1, DatabaseManager.getInstance().getEpisodeDao().getFavoriteEpisodes().size());
        dialog.dismiss();
        back(activity);
    }

    @Test
    public void historyListsPlayedEpisodesAndLoadsTheNextPageWhenPulled() throws Exception {
        final MainActivity activity = main("102", false);
        // Reads the first page, then the page after the 20th episode's date, which gives 25
        // episodes in all.
        List<Episode> episodes = new java.util.ArrayList<>(DatabaseManager.getInstance().getEpisodeDao().getPodcastEpisodesPage(102, -1L));
        episodes.addAll(DatabaseManager.getInstance().getEpisodeDao().getPodcastEpisodesPage(102, episodes.get(19).getDate()));
        assertEquals(25, episodes.size());
        // Every episode except index 0 is marked seen, so History should hold 24 episodes and
        // never the first.
        for (Episode episode : episodes.subList(1, 25)) {
            DatabaseManager.getInstance().getEpisodeDao().markSeen(episode);
        }
        open(activity, R.id.clHistory);
        // The first History page holds 20 rows: indices 1 through 20 of the stored list.
        assertEquals(episodes.subList(1, 21), rows(activity));

        // The list's parent is the pull-to-refresh container that loads further pages.
        SwipyRefreshLayout refresh = (SwipyRefreshLayout) list(activity).getParent();
        assertTrue("pull enabled", refresh.isEnabled());
        // Reads the layout's private listener by reflection and calls it with BOTTOM, which acts
        // as a pull at the end of the list without simulating a touch gesture.
        Field listener = SwipyRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        idle();
        // After the pull, all 24 seen episodes are shown and the pull stays enabled.
        assertEquals(episodes.subList(1, 25), rows(activity));
        assertTrue(refresh.isEnabled());

        // Because row 0 is episode 1, laid-out row 3 is episode 4.
        android.app.Dialog dialog = tap(activity, 3);
        assertEquals(episodes.get(4).getTitle(), ((TextView) dialog.findViewById(R.id.tvEpisodeTitle)).getText().toString());
        dialog.dismiss();
        back(activity);
    }

    @Test
    public void offlineDimsTheRowsThatNeedTheNetwork() throws Exception {
        final MainActivity activity = main("103", true);
        open(activity, R.id.clLastEpisodes);
        idleUntil(() -> count(activity) == 6);
        // Only row 1 is downloaded, so it alone should stay usable offline.
        final int local = 1;
        android.app.Dialog dialog = tap(activity, local);
        click(dialog, R.id.ivDownload);
        idleUntil(() -> rows(activity).get(local).isLocalFile());
        dialog.dismiss();

        // Offline, every other row is drawn at half alpha while the downloaded row stays opaque.
        // The zero delta requires exact values.
        broadcastConnectivity(false);
        RecyclerView list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(i == local ? 1f : 0.5f, list.getChildAt(i).getAlpha(), 0f);
        }

        // Reconnecting restores full alpha on every row. The list is laid out again before it is
        // read.
        broadcastConnectivity(true);
        list = list(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(1f, list.getChildAt(i).getAlpha(), 0f);
        }
    }
}

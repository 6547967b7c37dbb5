/*
 * Robolectric tests that drive MainActivity as a user would: each opens a podcast from the Catalog
 * tab's best list, then checks the details header, episode rows, popup menu, paging, subscription,
 * playback, the episode dialog, downloads and entry from a notification. Loads finish off the main
 * thread, so the helpers keep advancing the main looper's clock (waitFor, run) and lay the decor
 * view out again at 1080x1920, which makes RecyclerView children exist before rows are looked up
 * by their text. Every test calls start() first, which fills the controller and main fields that
 * the navigation helpers read. subscribedOnServer has to run before start() so that the app's
 * first sync already sees the subscription.
 */
package io.wellenor.castpod;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.animation.Animation;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.wellenor.castpod.architecture.Tab;
import io.wellenor.castpod.data.UserSession;
import io.wellenor.castpod.data.db.DatabaseManager;
import io.wellenor.castpod.data.media.MusicService;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.data.notifications.app.content.NewEpisodeNotification;
import io.wellenor.castpod.data.repository.SocialTokenRepository;
import io.wellenor.castpod.databinding.PageListBinding;
import io.wellenor.castpod.modules.base.BaseBindingFragment;
import io.wellenor.castpod.modules.common.adapters.ItemListAdapter;
import io.wellenor.castpod.modules.downloads.DownloadsFragment;
import io.wellenor.castpod.modules.episodedialog.EpisodeDetailsDialog;
import io.wellenor.castpod.modules.main.MainActivity;
import io.wellenor.castpod.modules.podcastdetails.PodcastDetailsFragment;
import io.wellenor.castpod.server.ApiServer;
import io.wellenor.castpod.util.DeviceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static io.wellenor.castpod.AppStartTest.texts;
import static org.robolectric.Shadows.shadowOf;

/**
 * Podcast details, subscriptions, episode rows and the episode dialog, reached as a user does.
 */
public class PodcastDetailsTest extends ServerTestCase {
    /**
     * Set by start(); the notification test needs the controller itself to deliver newIntent.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Read by top, selectTab, row and episodes, so those helpers throw a NullPointerException if
     * start() has not run.
     */
    private MainActivity main;

    /** Audio the shadow MediaPlayer can prepare; storage permission for downloads. */
    @Before
    public void media() {
        // Every data source reports a 60000 ms duration and a 0 ms preparation delay, so playback
        // can start with no real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Granted before each test so that the dialog's download can write its file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Subscribes the device's account on the server before the app starts. */
    private void subscribedOnServer(String ids) throws Exception {
        // Same device UUID the app reads, so the subscription belongs to the account the app will
        // use.
        String uuid = DeviceUtils.getUuid(RuntimeEnvironment.getApplication());
        // await yields a list whose first element is the response; its body carries the session
        // token.
        String token = await(SocialTokenRepository.getInstance().requestTokenByUuid(api(), uuid)).get(0).body().getToken();
        await(api().subscribeOnPodcasts(token, ids));
    }

    /** MainActivity with its services; Android would also run the music service's start command. */
    private MainActivity start() throws Exception {
        controller = startMain();
        main = controller.get();
        ((MusicService) main.getPlaybackRepository().getService()).onStartCommand(new Intent(), 0, 1);
        return main;
    }

    /** Runs the main looper and its clock while background work finishes. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 seconds of wall time, so a condition that is never met cannot loop
        // forever.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            // Each pass moves the looper clock 50 ms so delayed posts and animations fire, and the
            // short sleep lets worker threads progress; work finishing on a worker after 30 ms is
            // seen on the next pass.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        // Checks once more, so a condition reached on the final pass still passes; otherwise the
        // test fails with this message.
        assertTrue("condition not reached", condition.call());
    }

    /**
     * Advances the main looper clock and runs every task due within millis, without waiting for
     * worker threads.
     */
    private static void run(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lays the screen out at 1080x1920. */
    static void layout(View root) {
        // EXACTLY specs force a fixed size whatever the views request; without a measure and
        // layout pass, RecyclerView creates no row views and child() finds nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * Searches only attached children and matches by substring, so the first on-screen row whose
     * texts contain the text wins.
     */
    private static View child(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        // Also thrown when the row exists in the adapter but is scrolled out of view.
        throw new AssertionError("no row " + text);
    }

    /**
     * The fragment on top of the given tab's back stack, as the navigator reports it.
     */
    private Fragment top(Tab tab) {
        return main.getNavigator().forTab(tab).getFragment();
    }

    /**
     * The tab layout's first child holds one view per tab, and position() picks the one to click;
     * idle() then runs the queued fragment work.
     */
    private void selectTab(Tab tab) {
        ViewGroup tabs = main.findViewById(R.id.tlMainTabs);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(tab.position()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the podcast in the Catalog tab's best list and waits for its first episodes. */
    private View openFromCatalog(String title) throws Exception {
        selectTab(Tab.CATALOG);
        final RecyclerView best = top(Tab.CATALOG).getView().findViewById(R.id.rvBest);
        // The best list fills asynchronously; clicking before any item is bound would fail in
        // child().
        waitFor(() -> best.getAdapter() != null && best.getAdapter().getItemCount() > 0);
        // Layout turns the adapter's items into child views that child() can search.
        layout(main.getWindow().getDecorView());
        child(best, title).performClick();
        // Waits for both the fragment swap and the first page of episodes, because either can
        // arrive first.
        waitFor(() -> top(Tab.CATALOG) instanceof PodcastDetailsFragment && top(Tab.CATALOG).getView() != null
                && episodes().getAdapter().getItemCount() > 0);
        // Lays out again so the new details view and its rows have bounds before callers read
        // them.
        layout(main.getWindow().getDecorView());
        return top(Tab.CATALOG).getView();
    }

    /** The episode's row in the details list, laid out afresh. */
    private View row(int episodeId) {
        // Rows may have been rebound since the last pass, for example after marking as played, so
        // layout runs before each lookup.
        layout(main.getWindow().getDecorView());
        // Finds the row by the title stored in the database, so the episode must already be
        // stored.
        return child(episodes(), title(episodeId));
    }

    private RecyclerView episodes() {
        // Uses the current tab rather than Catalog, so it also works for details opened from My
        // Podcasts or Playlists.
        return top(main.getTab()).getView().findViewById(R.id.rvEpisodes);
    }

    /** Opens the details' popup menu and taps one of its items. */
    private void popupItem(View details, int id) {
        details.findViewById(R.id.ivMore).performClick();
        // Gives the popup 50 ms of looper time to show its window.
        run(50);
        View popup = null;
        // The popup lives in its own window outside the activity's view tree, so it is found among
        // the window manager's root views by name prefix; the last match wins.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            if (name.startsWith("PopupWindow")) {
                popup = WindowManagerGlobal.getInstance().getRootView(name);
            }
        }
        popup.findViewById(id).performClick();
    }

    /** Drags the list up at its bottom end until the refresh layout lets go. */
    private void pullAtBottom(View details) throws Exception {
        View refresh = details.findViewById(R.id.swipeRefreshLayout);
        RecyclerView list = details.findViewById(R.id.rvEpisodes);
        // After scrolling to the end, the list can no longer scroll in the drag direction, so the
        // refresh layout takes the gesture.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(main.getWindow().getDecorView());
        // All events share this down time, and each event is 10 ms later than the one before.
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1500, 0));
        // Ten moves of 60 px carry the finger from y=1500 to y=900, a 600 px drag at x=500.
        for (int i = 1; i <= 10; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 500, 1500 - i * 60, 0));
        }
        // Releases at y=900, where the last move left the finger.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 500, 900, 0));
        // The spinner's view animation ends on a drawn frame, which Robolectric does not draw.
        Field field = refresh.getClass().getDeclaredField("mRefreshListener");
        // The listener field is private, so reflection must open it before onAnimationEnd can be
        // called by hand.
        field.setAccessible(true);
        ((Animation.AnimationListener) field.get(refresh)).onAnimationEnd(null);
    }

    /** The episode dialog just opened, once its binding has run. */
    private static View dialogView() {
        // Returns the most recent dialog, so callers must have just opened the one they want.
        run(50);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String title(int episodeId) {
        // Reads the title from the database instead of hard-coding it, so assertions follow
        // whatever the server fed in.
        return DatabaseManager.getInstance().getEpisodeDao().getEpisodeById(episodeId).getTitle();
    }

    @Test
    public void detailsShowHeaderEpisodesAndPopupActions() throws Exception {
        // Subscribing first means podcast 102 syncs as subscribed and its episode 10225 arrives
        // flagged new.
        subscribedOnServer("102");
        start();
        assertTrue(DatabaseManager.getInstance().getEpisodeDao().getEpisodeById(10225).getIsNew());

        View details = openFromCatalog("Signal & Noise");

        List<String> texts = texts(details);
        // texts() lists view texts in tree order: the title, the count shown in the header, then
        // the subscription label.
        assertEquals("Signal & Noise", texts.get(0));
        assertEquals("25", texts.get(1));
        assertEquals("Subscribed", texts.get(2));
        assertTrue(texts.contains("NEW " + title(10225)));
        assertEquals(1, ((android.support.v4.view.ViewPager) details.findViewById(R.id.viewpagerTop)).getAdapter().getCount());
        // Only a first page of 20 episodes is loaded, though the podcast has 25.
        assertEquals(20, episodes().getAdapter().getItemCount());

        // Marking as played clears the new flag on the loaded page only: 10225 down to 10206 are
        // 20 episodes and lose it, while 10205, the 21st, keeps it.
        popupItem(details, R.id.tvMarkAsPlayed);
        // The row holds an element equal to the bare title only once the "NEW " prefix has been
        // dropped.
        waitFor(() -> texts(row(10225)).contains(title(10225)));
        assertFalse(DatabaseManager.getInstance().getEpisodeDao().getEpisodeById(10225).getIsNew());
        assertFalse(DatabaseManager.getInstance().getEpisodeDao().getEpisodeById(10206).getIsNew());
        assertTrue(DatabaseManager.getInstance().getEpisodeDao().getEpisodeById(10205).getIsNew());

        popupItem(details, R.id.tvOpenLink);
        Intent link = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://castpod.example/signal-and-noise", link.getDataString());
        // Share goes through a chooser, so the text intent is read from its EXTRA_INTENT extra.
        popupItem(details, R.id.tvShare);
        Intent share = shadowOf(main.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Signal & Noise https://castpod.example/signal-and-noise", share.getStringExtra(Intent.EXTRA_TEXT));

        // Back pops the details off the Catalog stack and leaves the catalog on top.
        details.findViewById(R.id.ivBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(top(Tab.CATALOG) instanceof PodcastDetailsFragment);
    }

    @Test
    public void pullingAtTheBottomLoadsTheNextPageOnlyAfterAFullPage() throws Exception {
        start();
        View details = openFromCatalog("Signal & Noise");
        // A full first page leaves the refresh layout enabled for paging.
        assertTrue(details.findViewById(R.id.swipeRefreshLayout).isEnabled());

        // The first pull loads the remaining 5 of 25 episodes, the last being 10201.
        pullAtBottom(details);
        waitFor(() -> episodes().getAdapter().getItemCount() == 25);
        assertEquals(10201, ((Episode) ((ItemListAdapter) episodes().getAdapter()).getLastItem()).getEpisodeId());
        // The last page had 5 items, fewer than 20, so a second pull must load nothing; the count
        // stays at 25 after a second of looper time.
        pullAtBottom(details);
        run(1000);
        assertEquals(25, episodes().getAdapter().getItemCount());

        details.findViewById(R.id.ivBack).performClick();
        // A podcast with only 8 episodes never fills a page, so pulling is disabled as soon as it
        // opens.
        details = openFromCatalog("The Morning Ledger");
        assertEquals(8, episodes().getAdapter().getItemCount());
        assertFalse(details.findViewById(R.id.swipeRefreshLayout).isEnabled());
    }

    @Test
    public void subscribingAndUnsubscribingFollowTheDatabaseAndTheFeed() throws Exception {
        start();
        final View details = openFromCatalog("Tidepool Science Hour");
        // Podcast 104 starts unsubscribed.
        assertEquals("Unsubscribed", texts(details).get(2));
        // The My Podcasts list is taken once, so the same adapter is checked after subscribing and
        // after unsubscribing.
        final RecyclerView feed = ((PageListBinding) ((BaseBindingFragment) top(Tab.MY_PODCASTS)).getBinding()).itemList;

        // Subscribing from the header frame should update the label, the database row, the feed
        // list and the server's feed.
        details.findViewById(R.id.frameSubscribtion).performClick();
        waitFor(() -> texts(details).get(2).equals("Subscribed"));
        assertTrue(DatabaseManager.getInstance().getPodcastDao().getPodcastById(104).isSubscribed());
        waitFor(() -> feed.getAdapter().getItemCount() == 1);
        String token = UserSession.getInstance().getToken();
        // The server's feed for this token now has podcast 104 as the first entry of its first
        // result.
        assertEquals(104, await(api().getFeed(token)).get(0).get(0).getPodcastId());

        // Unsubscribing goes through the popup menu instead, and the feed must empty both locally
        // and on the server.
        popupItem(details, R.id.tvSubscribeOperation);
        waitFor(() -> texts(details).get(2).equals("Unsubscribed"));
        assertFalse(DatabaseManager.getInstance().getPodcastDao().getPodcastById(104).isSubscribed());
        assertEquals(0, feed.getAdapter().getItemCount());
        assertTrue(await(api().getFeed(token)).get(0).isEmpty());
    }

    @Test
    public void serverErrorsKeepTheSubscriptionAndFallBackToStoredEpisodes() throws Exception {
        start();
        final View details = openFromCatalog("Tidepool Science Hour");
        // The running test server is kept in a system property under ApiServer's class name and
        // reset by reflection; the following assertions expect the subscribe request to fail from
        // then on.
        Object server = System.getProperties().get(ApiServer.class.getName());
        server.getClass().getMethod("reset").invoke(server);

        details.findViewById(R.id.frameSubscribtion).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // A failed request shows the error toast and leaves the label, the button's enabled state
        // and the database row as they were.
        assertEquals(App.getStringResource(R.string.error_subscription), ShadowToast.getTextOfLatestToast());
        assertEquals("Unsubscribed", texts(details).get(2));
        assertTrue(details.findViewById(R.id.frameSubscribtion).isEnabled());
        assertFalse(DatabaseManager.getInstance().getPodcastDao().getPodcastById(104).isSubscribed());

        details.findViewById(R.id.ivBack).performClick();
        openFromCatalog("Tidepool Science Hour");
        // After the reset, reopening shows the 12 episodes stored from the first open.
        assertEquals(12, episodes().getAdapter().getItemCount());
    }

    @Test
    public void rowsPlayPauseOpenTheDialogAndDimWhileOffline() throws Exception {
        start();
        openFromCatalog("Kernel Panic Radio");
        // The row's play button starts playback; the pause button appearing and the episode
        // heading the queue confirm it.
        child(episodes(), title(10306)).findViewById(R.id.imgBtnPlay).performClick();
        waitFor(() -> row(10306).findViewById(R.id.imgBtnPause).getVisibility() == View.VISIBLE);
        assertEquals(10306, ((Episode) main.getQueue().get(0)).getEpisodeId());
        row(10306).findViewById(R.id.imgBtnPause).performClick();
        waitFor(() -> row(10306).findViewById(R.id.imgBtnPause).getVisibility() == View.GONE);

        // Tapping the row itself, not its button, opens the episode dialog.
        row(10306).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof EpisodeDetailsDialog);
        assertTrue(texts(dialogView()).contains(title(10306)));
        ShadowDialog.getLatestDialog().dismiss();

        // EXTRA_NO_CONNECTIVITY set to true reports the device offline, and rows dim to alpha 0.5.
        Intent offline = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true);
        main.sendBroadcast(offline);
        waitFor(() -> row(10306).getAlpha() == 0.5f);
        // A broadcast without the extra counts as online again, and rows return to full opacity.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> row(10306).getAlpha() == 1f);
    }

    @Test
    public void episodeDialogActions() throws Exception {
        start();
        final View details = openFromCatalog("The Long Dispatch");
        final Episode episode = DatabaseManager.getInstance().getEpisodeDao().getEpisodeById(10604);
        child(episodes(), episode.getTitle()).performClick();
        final View view = dialogView();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        // This movement method is what descriptionLinksOpenOnATapButNotOnADrag exercises.
        assertTrue(((TextView) view.findViewById(R.id.tvDescription)).getMovementMethod()
                instanceof io.wellenor.castpod.modules.links.TapAwareLinkMovement);

        // Adding to the playlist sets the stored play-queue flag but leaves the player's current
        // queue without the episode.
        view.findViewById(R.id.ivActionPlaylist).performClick();
        run(100);
        assertTrue(view.findViewById(R.id.ivActionPlaylist).isSelected());
        assertTrue(DatabaseManager.getInstance().getEpisodeDao().getEpisodeById(10604).isFromPlayQueue());
        assertTrue(main.getQueue() == null || !main.getQueue().contains(episode));
        view.findViewById(R.id.ivActionPlaylist).performClick();
        run(100);
        assertFalse(view.findViewById(R.id.ivActionPlaylist).isSelected());
        assertFalse(DatabaseManager.getInstance().getEpisodeDao().getEpisodeById(10604).isFromPlayQueue());

        // Toggling favorite twice stores one favorite, then none.
        view.findViewById(R.id.ivFavorite).performClick();
        run(100);
        assertTrue(view.findViewById(R.id.ivFavorite).isSelected());
        assertEquals(1, DatabaseManager.getInstance().getEpisodeDao().getFavoriteEpisodes().size());
        view.findViewById(R.id.ivFavorite).performClick();
        run(100);
        assertTrue(DatabaseManager.getInstance().getEpisodeDao().getFavoriteEpisodes().isEmpty());

        view.findViewById(R.id.ivShare).performClick();
        Intent share = shadowOf(main.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(episode.getTitle()));

        // Download shows the stop button at once; stopping it brings the download button back.
        view.findViewById(R.id.ivDownload).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.ivStopDownload).getVisibility());
        view.findViewById(R.id.ivStopDownload).performClick();
        run(100);
        assertEquals(View.VISIBLE, view.findViewById(R.id.ivDownload).getVisibility());
        // The second download runs to completion; the delete button appearing marks it as done.
        view.findViewById(R.id.ivDownload).performClick();
        waitFor(() -> view.findViewById(R.id.ivDeleteFile).getVisibility() == View.VISIBLE);
        assertEquals(48, ((android.widget.ProgressBar) view.findViewById(R.id.progressbarDownloading)).getMax());
        // The file must exist on disk after the download and be gone after deletion.
        File file = new File(episode.getDownloadQueueItem().getLocalPath());
        assertTrue(file.exists());
        view.findViewById(R.id.ivDeleteFile).performClick();
        waitFor(() -> view.findViewById(R.id.ivDeleteFile).getVisibility() == View.GONE);
        assertFalse(file.exists());

        // Playing from the dialog closes it and opens the full-screen player with the episode at
        // the head of the queue.
        view.findViewById(R.id.imgBtnPlay).performClick();
        waitFor(() -> !dialog.isShowing() && main.getFullScreenVisible().get());
        assertEquals(episode, main.getQueue().get(0));
        // Kept so the test can check that back returns to this same details fragment.
        final Fragment opened = top(Tab.CATALOG);
        // The player's frame pushes another details fragment onto the Catalog tab.
        main.findViewById(R.id.frameOpenPodcastDetails).performClick();
        waitFor(() -> top(Tab.CATALOG) != opened && top(Tab.CATALOG).getView() != null);
        top(Tab.CATALOG).getView().findViewById(R.id.ivBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(opened, top(Tab.CATALOG));
        waitFor(() -> {
            // Laid out inside the condition so every pass sees freshly bound rows.
            layout(main.getWindow().getDecorView());
            return texts(episodes()).toString().contains(episode.getTitle());
        });
        // Reopening the dialog while the episode plays shows pause; pausing swaps it for play.
        child(episodes(), episode.getTitle()).performClick();
        final View playing = dialogView();
        waitFor(() -> playing.findViewById(R.id.imgBtnPause).getVisibility() == View.VISIBLE);
        playing.findViewById(R.id.imgBtnPause).performClick();
        waitFor(() -> playing.findViewById(R.id.imgBtnPlay).getVisibility() == View.VISIBLE);
        playing.findViewById(R.id.ivDialogClose).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void dialogOpensThePodcastAboveTheDownloadsList() throws Exception {
        start();
        openFromCatalog("The Long Dispatch");
        child(episodes(), title(10604)).performClick();
        final View view = dialogView();
        // The download puts the episode into the Downloads list.
        view.findViewById(R.id.ivDownload).performClick();
        waitFor(() -> view.findViewById(R.id.ivDeleteFile).getVisibility() == View.VISIBLE);
        view.findViewById(R.id.ivDialogClose).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        selectTab(Tab.PLAYLISTS);
        // Downloads is reached from the Playlists tab and should list exactly this one episode.
        top(Tab.PLAYLISTS).getView().findViewById(R.id.clDownloads).performClick();
        waitFor(() -> top(Tab.PLAYLISTS) instanceof DownloadsFragment && top(Tab.PLAYLISTS).getView() != null);
        final RecyclerView downloads = ((PageListBinding) ((BaseBindingFragment) top(Tab.PLAYLISTS)).getBinding()).itemList;
        waitFor(() -> downloads.getAdapter().getItemCount() == 1);
        layout(main.getWindow().getDecorView());
        downloads.getChildAt(0).performClick();
        // The podcast image opens details on the current tab, Playlists, above the downloads list;
        // back returns to that list.
        dialogView().findViewById(R.id.ivPodcastImage).performClick();
        waitFor(() -> top(Tab.PLAYLISTS) instanceof PodcastDetailsFragment);
        assertTrue(texts(top(Tab.PLAYLISTS).getView()).contains("The Long Dispatch"));

        top(Tab.PLAYLISTS).getView().findViewById(R.id.ivBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(Tab.PLAYLISTS) instanceof DownloadsFragment);
    }

    @Test
    public void newEpisodeNotificationOpensTheEpisodeDialog() throws Exception {
        // Podcast 103 is subscribed so that the notification points to a podcast the account
        // follows.
        subscribedOnServer("103");
        start();
        Map<String, String> push = new HashMap<>();
        push.put("podcast_id", "103");
        push.put("episode_id", "10302");
        // The pending intent is unwrapped to the intent it would start.
        Intent intent = shadowOf(new NewEpisodeNotification(push).createPendingIntent(main)).getSavedIntent();

        // Delivered to the running activity; the details open on My Podcasts with the dialog for
        // episode 10302.
        controller.newIntent(intent);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof EpisodeDetailsDialog);

        assertTrue(top(Tab.MY_PODCASTS) instanceof PodcastDetailsFragment);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(title(10302)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void descriptionLinksOpenOnATapButNotOnADrag() throws Exception {
        start();
        // The episode is built from JSON, so it needs no database row.
        Episode episode = new com.google.gson.Gson().fromJson(
                "{\"id\":1,\"title\":\"t\",\"description\":\"Notes: https://castpod.example/notes here\"}", Episode.class);
        EpisodeDetailsDialog dialog = new EpisodeDetailsDialog(main, episode).setPlayer(main);
        dialog.show();
        layout(dialog.getWindow().getDecorView());
        TextView text = dialog.findViewById(R.id.tvDescription);
        // The offset of "castpod" lies inside the URL, so a touch there lands on the link.
        int offset = text.getText().toString().indexOf("castpod");
        // x is the character's horizontal position and y the middle of its line, both shifted by
        // the text's padding.
        float x = text.getLayout().getPrimaryHorizontal(offset) + text.getTotalPaddingLeft();
        int line = text.getLayout().getLineForOffset(offset);
        float y = (text.getLayout().getLineTop(line) + text.getLayout().getLineBottom(line)) / 2f + text.getTotalPaddingTop();
        long t = SystemClock.uptimeMillis();

        text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up 300 px below the down is a drag, and no activity may start.
        text.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + 300, 0));
        assertEquals(null, shadowOf(main.getApplication()).getNextStartedActivity());
        text.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_DOWN, x, y, 0));
        // Up 5 px from the down counts as a tap and opens the URL.
        text.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x + 5, y, 0));
        assertEquals("https://castpod.example/notes", shadowOf(main.getApplication()).getNextStartedActivity().getDataString());

        // In HTML descriptions the trailing period stays out of the linked URL.
        android.text.Spanned closed = (android.text.Spanned) new com.google.gson.Gson().fromJson(
                "{\"id\":2,\"description\":\"<p>Notes: https://castpod.example/notes.</p>\"}", Episode.class).getEpisodeHtmlDescription();
        assertEquals("https://castpod.example/notes",
                closed.getSpans(0, closed.length(), android.text.style.URLSpan.class)[0].getURL());
    }
}

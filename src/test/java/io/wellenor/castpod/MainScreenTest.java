/*
 * Drives MainActivity under Robolectric to check its four tabs, each holding its own fragment
 * stack in the navigator. It also covers back within a tab, the My Podcasts feed of subscription
 * cards, subscribing from the catalog, unbinding services on stop, and auto download of new
 * episodes. Server state is prepared through subscribe, which signs in with the device UUID and
 * subscribes that account, before startMain, so the feed loads it. The static helpers that find
 * views (texts, top, withText, catalogRow) are shared with other tests, and those that act on
 * views drain the main looper so their effects land before assertions.
 */
package io.wellenor.castpod;

import android.content.ServiceConnection;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import io.reactivex.plugins.RxJavaPlugins;
import io.wellenor.castpod.architecture.Tab;
import io.wellenor.castpod.data.UserSession;
import io.wellenor.castpod.data.db.DatabaseManager;
import io.wellenor.castpod.data.db.PodcastDao;
import io.wellenor.castpod.data.repository.SocialTokenRepository;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.modules.feed.FeedFragment;
import io.wellenor.castpod.modules.feed.StackPodcastAdapter;
import io.wellenor.castpod.modules.main.MainActivity;
import io.wellenor.castpod.modules.podcastdetails.PodcastDetailsFragment;
import io.wellenor.castpod.modules.tabCatalog.mainCatalog.CatalogFragment;
import io.wellenor.castpod.network.ApiServiceProvider;
import io.wellenor.castpod.network.PodcastsApiService;
import io.wellenor.castpod.util.DeviceUtils;
import io.wellenor.castpod.util.Permissions;
import io.wellenor.castpod.util.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 5: MainActivity's tabs and their stacks, the My Podcasts feed, the catalog and search.
 */
public class MainScreenTest extends ServerTestCase {

    /** Subscribes the device's server account (the one startMain logs in with) to the podcasts. */
    static String subscribe(String ids) throws Exception {
        // Uses the app's own API service provider and returns the token, so callers can make
        // further authenticated calls.
        PodcastsApiService api = ApiServiceProvider.getInstance().getPodcastsApiService();
        String uuid = DeviceUtils.getUuid(RuntimeEnvironment.getApplication());
        String token = await(SocialTokenRepository.getInstance().requestTokenByUuid(api, uuid)).get(0).body().getToken();
        await(api.subscribeOnPodcasts(token, ids));
        return token;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // AppStartTest.collectTexts walks the view tree and appends the texts it finds to the list
        // passed in.
        AppStartTest.collectTexts(view, texts);
        return texts;
    }

    static Fragment top(MainActivity activity, Tab tab) {
        return activity.getNavigator().forTab(tab).getFragment();
    }

    static void clickTab(MainActivity activity, int position) {
        TabLayout tabs = activity.findViewById(R.id.tlMainTabs);
        ((View) tabs.getTabAt(position).getCustomView().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsShowTheirOwnRootsAndSwitchOnClick() throws Exception {
        MainActivity activity = startMain().get();
        TabLayout tabs = activity.findViewById(R.id.tlMainTabs);

        // Reads the four tab labels from the custom views in order, expecting position 2 to be
        // Catalog and position 0 My podcasts.
        assertEquals(4, tabs.getTabCount());
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            labels.addAll(texts(tabs.getTabAt(i).getCustomView()));
        }
        assertEquals("[My podcasts, Playlists, Catalog, Settings]", labels.toString());
        assertTrue(top(activity, Tab.MY_PODCASTS) instanceof FeedFragment);
        assertTrue(top(activity, Tab.MY_PODCASTS).getView().isShown());

        clickTab(activity, 2);

        assertEquals(Tab.CATALOG, activity.getTab());
        assertTrue(top(activity, Tab.CATALOG) instanceof CatalogFragment);
        assertTrue(top(activity, Tab.CATALOG).getView().isShown());
    }

    @Test
    public void backPopsTheCurrentTabsStackAndLeavesOnlyFromARoot() throws Exception {
        MainActivity activity = startMain().get();
        clickTab(activity, 2);
        // Opens the best-podcasts page. Its CatalogFragment lives in another package and shares
        // only its simple name with the catalog root.
        click(activity.findViewById(R.id.lrMoreBestPodcasts));
        Fragment best = top(activity, Tab.CATALOG);
        assertTrue(best instanceof io.wellenor.castpod.modules.tabCatalog.bestPodcasts.CatalogFragment);
        assertTrue(best.getView().isShown());

        // the catalog keeps its stack while another tab shows
        clickTab(activity, 0);
        clickTab(activity, 2);
        assertTrue(best.getView().isShown());
        // Back pops only the current tab's stack, removing the pushed fragment without finishing
        // the activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(activity, Tab.CATALOG) instanceof CatalogFragment);
        assertTrue(top(activity, Tab.CATALOG).getView().isShown());
        assertFalse(best.isAdded());
        assertFalse(activity.isFinishing());

        // From a tab sitting at its root, back finishes the activity.
        clickTab(activity, 0);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    static RecyclerView feedCards(MainActivity activity) {
        return top(activity, Tab.MY_PODCASTS).getView().findViewById(R.id.rvItems);
    }

    /** The progress bar the feed's page shows in place of its cards. */
    static View feedProgress(MainActivity activity) {
        // Goes up two levels from the card list and takes the second child. This depends on the
        // feed page's view structure.
        return ((ViewGroup) feedCards(activity).getParent().getParent()).getChildAt(1);
    }

    @Test
    public void feedShowsItsProgressWhileLoadingAndSaysSoWhenItFollowsNothing() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        // the app's background work waits, so the feed of the recreated screen is still loading;
        // work on the main thread runs, or the wait would hold the test itself
        CountDownLatch held = new CountDownLatch(1);
        // Wraps every task RxJava schedules. Off the main thread the task blocks on the latch
        // until it is released, while main-thread tasks run at once.
        RxJavaPlugins.setScheduleHandler(task -> () -> {
            try {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    held.await();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            task.run();
        });
        try {
            // The screen is recreated while background work is held, so its feed is stuck loading:
            // the progress is shown, the cards are hidden and there is no empty message.
            controller.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(feedProgress(controller.get()).isShown());
            assertFalse(feedCards(controller.get()).isShown());
            assertFalse(texts(top(controller.get(), Tab.MY_PODCASTS).getView()).contains("You follow no podcasts yet"));
        } finally {
            // Releasing the latch and removing the hook in finally lets the blocked threads
            // continue, and later tests do not inherit the handler.
            held.countDown();
            RxJavaPlugins.setScheduleHandler(null);
        }
        MainActivity activity = controller.get();
        // Once released, the feed finishes loading. With no subscriptions it shows its empty
        // message and hides the progress.
        idleUntil(() -> texts(top(activity, Tab.MY_PODCASTS).getView()).contains("You follow no podcasts yet"));
        assertFalse(feedProgress(activity).isShown());
    }

    static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Touches at the view's horizontal centre, 10 px below its top. For a view at (0, 200)
        // with width 300, that is (150, 210).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + 10;
        // Dispatches a down and an up through the root view, so the list's touch handling picks
        // the card, unlike performClick.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void feedShowsSubscriptionsAsCardsAndTapOpensDetailsInItsTab() throws Exception {
        subscribe("101,102");
        MainActivity activity = startMain().get();
        idleUntil(() -> feedCards(activity).getChildCount() == 2);

        List<String> cards = texts(feedCards(activity));
        // Each subscribed podcast shows its title and a count of new episodes as a card.
        assertTrue(cards.toString(), cards.containsAll(Arrays.asList("The Morning Ledger", "8\nNew", "Signal & Noise", "25\nNew")));
        assertTrue(feedCards(activity).isShown());
        assertFalse(texts(top(activity, Tab.MY_PODCASTS).getView()).contains("You follow no podcasts yet"));

        View card = feedCards(activity).getChildAt(1);
        // Maps the laid-out child to its adapter position to get the expected title, whatever
        // order the cards are in.
        String title = ((StackPodcastAdapter) feedCards(activity).getAdapter()).getItems()
                .get(feedCards(activity).getChildAdapterPosition(card)).getTitle();
        tap(card);

        Fragment details = top(activity, Tab.MY_PODCASTS);
        assertTrue(details instanceof PodcastDetailsFragment);
        assertTrue(details.getView().isShown());
        assertTrue(texts(details.getView()).contains(title));
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(top(activity, Tab.MY_PODCASTS) instanceof FeedFragment);
        assertTrue(top(activity, Tab.MY_PODCASTS).getView().isShown());
        assertTrue(activity.findViewById(R.id.tlMainTabs).isShown());
    }

    static View withText(View root, String text) {
        // Depth first, returns the first shown TextView whose text matches exactly, or null if
        // there is none.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View catalogRow(MainActivity activity, int listId, String title) throws Exception {
        idleUntil(() -> withText(activity.findViewById(listId), title) != null);
        View row = withText(activity.findViewById(listId), title);
        // Climbs from the matched text to the ancestor that is a direct child of a RecyclerView,
        // that is, the row's item view.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void servicesAreUnboundOnStopAlsoAfterTheirConnectionsWereLost() throws Exception {
        ActivityController<MainActivity> controller = startMain();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Reports each bound connection as lost, iterating over a copy of the list. Stopping the
        // activity must still unbind every one of them.
        assertFalse(app.getBoundServiceConnections().isEmpty());
        for (ServiceConnection connection : new ArrayList<>(app.getBoundServiceConnections())) {
            connection.onServiceDisconnected(null);
        }

        controller.stop();
        assertTrue(app.getBoundServiceConnections().isEmpty());
    }

    @Test
    public void feedShowsTheServersSubscriptionsAfterTheStoredOnes() throws Exception {
        subscribe("101");
        ActivityController<MainActivity> controller = startMain();
        idleUntil(() -> feedCards(controller.get()).getChildCount() == 1);
        // This subscription exists only on the server after the first load. The recreated screen
        // must add it to the stored one, giving two cards.
        subscribe("102");

        controller.recreate();
        idleUntil(() -> feedCards(controller.get()).getChildCount() == 2);
    }

    @Test
    public void subscribingElsewhereAddsACardToTheFeed() throws Exception {
        subscribe("101");
        MainActivity activity = startMain().get();
        idleUntil(() -> feedCards(activity).getChildCount() == 1);
        clickTab(activity, 2);
        // Opens a podcast's details from the catalog's best list and subscribes there. The feed
        // tab, though not shown, must gain a card.
        click(catalogRow(activity, R.id.rvBest, "Tidepool Science Hour").findViewById(R.id.rlPodcastRoot));
        click(top(activity, Tab.CATALOG).getView().findViewById(R.id.frameSubscribtion));
        idleUntil(() -> feedCards(activity).getChildCount() == 2);

        clickTab(activity, 0);
        assertTrue(texts(feedCards(activity)).contains("Tidepool Science Hour"));
    }

    @Test
    public void cardsFollowSubscriptionsWhicheverListenerHearsFirst() throws Exception {
        subscribe("101");
        ActivityController<MainActivity> controller = startMain();
        // The podcast is saved locally so it can be announced without going through the UI.
        Podcast podcast = DatabaseManager.getInstance().getPodcastDao().savePodcasts(
                await(api().searchPodcasts(UserSession.getInstance().getToken(), "Tidepool")).get(0)).get(0);
        // the feed presenter and the fragment both listen, in an order that changes with each activity
        for (int run = 0; run < 4; run++) {
            MainActivity activity = controller.get();
            idleUntil(() -> feedCards(activity).getChildCount() == 1);

            activity.notifySubscription(podcast);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, feedCards(activity).getChildCount());
            activity.notifySubscription(podcast);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, feedCards(activity).getChildCount());
            controller.recreate();
        }
    }

    @Test
    public void newEpisodesOfAutoDownloadPodcastsAreDownloaded() throws Exception {
        String token = subscribe("106");
        PodcastDao podcasts = DatabaseManager.getInstance().getPodcastDao();
        // The podcast is saved from the feed and marked for auto download before startup, with
        // storage permission granted, so startup finds new episodes to download.
        podcasts.setAutoDownload(podcasts.savePodcasts(await(api().getFeed(token)).get(0)), true);
        Prefs.putBoolean("PREFS_FIRST_FILLING_PLAY_QUEUE", false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Permissions.STORAGE_PERMISSIONS);

        startMain();

        // Waits until exactly four episodes are stored as downloaded.
        idleUntil(() -> DatabaseManager.getInstance().getEpisodeDao().getDownloadedEpisodes().size() == 4);
    }
}

/*
 * Drives the Catalog tab of MainActivity against the test server: the sections of the catalog
 * home, the best-podcast lists and their back navigation, search with its suggestions and errors,
 * and catalog data shown after the server is stopped. Most tests enter through catalog(), which
 * switches to tab 2 and waits for the category grid to be filled, then poll with idleUntil because
 * content arrives in steps. search() and results() type a query and fetch the results list of the
 * main catalog fragment.
 */
package io.wellenor.castpod;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import io.wellenor.castpod.architecture.Tab;
import io.wellenor.castpod.modules.common.adapters.ItemListAdapter;
import io.wellenor.castpod.modules.main.MainActivity;
import io.wellenor.castpod.modules.tabCatalog.bestPodcasts.CatalogFragment;
import io.wellenor.castpod.server.ApiServer;

import static io.wellenor.castpod.MainScreenTest.click;
import static io.wellenor.castpod.MainScreenTest.feedCards;
import static io.wellenor.castpod.MainScreenTest.clickTab;
import static io.wellenor.castpod.MainScreenTest.subscribe;
import static io.wellenor.castpod.MainScreenTest.texts;
import static io.wellenor.castpod.MainScreenTest.top;
import static io.wellenor.castpod.MainScreenTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 5: the Catalog tab, its best-podcast lists and search.
 */
public class CatalogScreenTest extends ServerTestCase {

    /**
     * Counts adapter items, not laid-out rows, so the number can differ from the texts shown on
     * screen; a list with no adapter yet counts as 0.
     */
    static int count(MainActivity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static List<String> shown(MainActivity activity, int viewId) {
        return texts(activity.findViewById(viewId));
    }

    /**
     * Looks up the object kept in the system properties under ApiServer's class name and calls its
     * public no-argument method of the given name by reflection; the tests use "stop" and "start".
     */
    static void server(String method) throws Exception {
        Object server = System.getProperties().get(ApiServer.class.getName());
        server.getClass().getMethod(method).invoke(server);
    }

    static MainActivity catalog(ActivityController<MainActivity> controller) throws Exception {
        // Tab index 2 is the Catalog tab.
        clickTab(controller.get(), 2);
        // the last section the catalog reveals is the category grid (empty here: each category has a section)
        RecyclerView categories = controller.get().findViewById(R.id.rvCategories);
        idleUntil(() -> ((ItemListAdapter<?>) categories.getAdapter()).getItems() != null);
        return controller.get();
    }

    @Test
    public void catalogHomeRevealsItsSectionsOneAfterAnother() throws Exception {
        MainActivity activity = startMain().get();
        clickTab(activity, 2);

        // The sections count is checked as still 0 after the banners arrive, which shows they are
        // revealed one after another.
        idleUntil(() -> count(activity, R.id.rvBanners) == 3);
        assertEquals(0, count(activity, R.id.rvCategorySections));
        idleUntil(() -> count(activity, R.id.rvCategorySections) == 4);

        assertEquals(Arrays.asList("Signal & Noise", "Tidepool Science Hour"), shown(activity, R.id.rvBanners));
        assertTrue(shown(activity, R.id.rvBest).containsAll(Arrays.asList("The Morning Ledger", "8", "Kernel Panic Radio", "6")));
        assertTrue(shown(activity, R.id.rvCategorySections).containsAll(Arrays.asList("News & Politics", "Technology", "Science", "History")));
    }

    @Test
    public void withTheServerDownTheStoredFeedAndCatalogListsShow() throws Exception {
        // Subscribing before the start and opening the catalog once, while the server is still up,
        // gives the app data to keep before the server stops.
        subscribe("103");
        ActivityController<MainActivity> controller = startMain();
        catalog(controller);
        server("stop");
        try {
            // Recreating builds the activity afresh, so the feed and catalog lists that follow can
            // only come from what was kept earlier.
            controller.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            MainActivity activity = controller.get();
            idleUntil(() -> texts(feedCards(activity)).contains("Kernel Panic Radio"));
            clickTab(activity, 2);
            idleUntil(() -> count(activity, R.id.rvBest) == 6);

            // featured in the banners, best in the grid, as the server gave them
            assertEquals(3, count(activity, R.id.rvBanners));
            assertEquals(Arrays.asList("Signal & Noise", "Tidepool Science Hour"), shown(activity, R.id.rvBanners));
            assertTrue(shown(activity, R.id.rvBest).containsAll(Arrays.asList("The Morning Ledger", "Kernel Panic Radio", "The Long Dispatch")));
        } finally {
            // Done in finally so a failed assertion does not leave the server stopped for whatever
            // runs next.
            server("start");
        }
    }

    @Test
    public void bestPodcastsOverallAndPerCategoryAndBackReturns() throws Exception {
        MainActivity activity = catalog(startMain());

        click(activity.findViewById(R.id.lrMoreBestPodcasts));
        // This is the best-podcasts CatalogFragment imported above; the catalog home uses a
        // different class of the same name, written out in full below.
        CatalogFragment best = (CatalogFragment) top(activity, Tab.CATALOG);
        idleUntil(() -> texts(best.getView()).contains("The Long Dispatch"));
        assertTrue(texts(best.getView()).containsAll(Arrays.asList("Best podcasts", "Signal & Noise", "Footnotes of History")));
        click(best.getView().findViewById(R.id.ivBack));
        assertTrue(top(activity, Tab.CATALOG) instanceof io.wellenor.castpod.modules.tabCatalog.mainCatalog.CatalogFragment);

        // Clicks the parent of the view with the category label rather than the label itself.
        click((View) withText(activity.findViewById(R.id.rvCategorySections), "History").getParent());
        CatalogFragment history = (CatalogFragment) top(activity, Tab.CATALOG);
        idleUntil(() -> texts(history.getView()).contains("The Long Dispatch"));
        assertEquals(Arrays.asList("Best podcasts in History", "Footnotes of History", "The Long Dispatch"), texts(history.getView()));
        // Back from the per-category list must return to the catalog home, checked by its sections
        // list being shown again.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.rvCategorySections).isShown());
    }

    /**
     * Throws a ClassCastException unless the main catalog fragment is on top of the Catalog tab.
     */
    static RecyclerView results(MainActivity activity) {
        return ((io.wellenor.castpod.modules.tabCatalog.mainCatalog.CatalogFragment) top(activity, Tab.CATALOG))
                .getBinding().searchResultsList;
    }

    static void search(MainActivity activity, String query) {
        AutoCompleteTextView input = activity.findViewById(R.id.actvSearch);
        input.requestFocus();
        input.setText(query);
        // Only a key-down is sent; idling afterwards runs the work it posts.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchShowsResultsAndOffersTheQueryNextTime() throws Exception {
        MainActivity activity = catalog(startMain());

        search(activity, "Signal");
        RecyclerView results = results(activity);
        idleUntil(() -> results.isShown() && results.getAdapter().getItemCount() == 1);
        assertTrue(texts(results).contains("Signal & Noise"));
        assertFalse(activity.findViewById(R.id.rvBest).isShown());

        click(activity.findViewById(R.id.ivCloseSearch));
        assertFalse(results.isShown());

        AutoCompleteTextView input = activity.findViewById(R.id.actvSearch);
        input.requestFocus();
        // A fragment from inside the earlier query is enough to bring it back as the only
        // suggestion.
        input.setText("ign");
        idleUntil(() -> input.getAdapter().getCount() == 1);
        input.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // The suggestion popup is read from the AutoCompleteTextView's private mPopup field so its
        // first row can be clicked.
        ListView suggestions = ((ListPopupWindow) ReflectionHelpers.getField(input, "mPopup")).getListView();
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Signal", input.getText().toString());
        idleUntil(() -> results.isShown() && texts(results).contains("Signal & Noise"));
    }

    @Test
    public void searchErrorsAndClosingTheSearchRestoresTheCatalog() throws Exception {
        MainActivity activity = catalog(startMain());
        AutoCompleteTextView input = activity.findViewById(R.id.actvSearch);

        // An empty query only sets an error on the input and leaves the catalog lists in place.
        search(activity, "");
        assertEquals("Enter a search term", String.valueOf(input.getError()));
        assertTrue(activity.findViewById(R.id.rvBest).isShown());

        search(activity, "zzz");
        // The no-results message appears in the catalog content area while the results list stays
        // hidden.
        idleUntil(() -> withText(activity.findViewById(R.id.frameCatalogContent), "No podcasts found") != null);
        assertFalse(results(activity).isShown());

        input.setText("Kernel");
        // The search icon starts a search, as Enter does.
        click(activity.findViewById(R.id.ivSearch));
        idleUntil(() -> texts(results(activity)).contains("Kernel Panic Radio"));

        // back closes the search, not the app
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.rvBest).isShown());
        assertFalse(results(activity).isShown());
        assertEquals("", input.getText().toString());
    }
}

/*
 * Drives the setup steps shown after login in Robolectric: the category grid, then the podcast
 * list, then the move to the main screen. The helpers are shared by all three tests. grid and next
 * look views up through the activity, so they find whichever setup fragment is showing. tap clicks
 * a cell and idles the main looper, and skipToCategories opens the category step without logging
 * in. The selection flags live on the repository's category objects, so a @Before step resets
 * them. Choices made here are checked against the server's feed and the last logged onboarding
 * analytics event.
 */
package io.wellenor.castpod;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.wellenor.castpod.data.UserSession;
import io.wellenor.castpod.data.models.Category;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.data.repository.CategoryRepository;
import io.wellenor.castpod.databinding.CategoryCellBinding;
import io.wellenor.castpod.modules.common.adapters.BindingViewHolder;
import io.wellenor.castpod.modules.login.LoginActivity;
import io.wellenor.castpod.modules.setup.CategorySetupFragment;
import io.wellenor.castpod.modules.setup.SetupPodcastsFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Onboarding after the login: categories, then podcasts, then MainActivity.
 */
public class OnboardingTest extends ServerTestCase {

    /** The category list is kept for the process; start each test with nothing chosen. */
    @Before
    public void clearCategories() {
        for (Category category : CategoryRepository.getInstance().getCategories(RuntimeEnvironment.getApplication())) {
            category.setIsSelected(false);
        }
    }

    /**
     * Both setup fragments list their items in a RecyclerView with id rvItems, so this serves the
     * category step and the podcast step alike.
     */
    static RecyclerView grid(LoginActivity activity) {
        return activity.findViewById(R.id.rvItems);
    }

    /** Taps the cell at the adapter position the way a finger does: on the view holding its click. */
    static void tap(LoginActivity activity, int position, int child) {
        // findViewHolderForAdapterPosition gives null for a cell that is not laid out, so the
        // position must be on screen. A negative child clicks the whole cell; otherwise the cell
        // must be a ViewGroup and its child at that index is clicked.
        View cell = grid(activity).findViewHolderForAdapterPosition(position).itemView;
        (child < 0 ? cell : ((ViewGroup) cell).getChildAt(child)).performClick();
        // The click's follow-up work is posted to the main looper, so idling here lets the
        // selection and the Next button update before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The sheet's forward arrow; the tests use its enabled state to tell whether the current step
     * has enough chosen to go on.
     */
    static View next(LoginActivity activity) {
        return activity.findViewById(R.id.ivSheetNext);
    }

    /**
     * Launches the login screen, taps Skip, and waits until the category fragment is the one
     * shown.
     */
    static LoginActivity skipToCategories() throws Exception {
        LoginActivity activity = AppStartTest.launch();
        LoginTest.click(activity, R.id.tvSkip);
        idleUntil(() -> AppStartTest.shownFragment(activity) instanceof CategorySetupFragment);
        return activity;
    }

    @Test
    public void categoryCellsToggleAndEnableNext() throws Exception {
        // After logIn(true), launching the app lands directly on the category step, so the grid
        // here holds the categories.
        logIn(true);
        LoginActivity activity = AppStartTest.launch();

        RecyclerView grid = grid(activity);
        assertEquals(4, grid.getAdapter().getItemCount());
        List<String> texts = new ArrayList<>();
        AppStartTest.collectTexts(grid, texts);
        assertEquals(Arrays.asList("News & Politics", "Technology", "Science", "History"), texts);
        // Position 3 is History; its cell's icon must have a drawable bound.
        BindingViewHolder cell = (BindingViewHolder) grid.findViewHolderForAdapterPosition(3);
        assertNotNull(((CategoryCellBinding) cell.getBinding()).icon.getDrawable());
        assertFalse(next(activity).isEnabled());

        // Trace of the taps: select Technology, so Next is on. Select Science and unselect
        // Technology, so one category is still chosen and Next stays on. Unselect Science, so none
        // is chosen and Next turns off. Next is therefore enabled exactly while at least one
        // category is selected.
        tap(activity, 1, 1);
        assertTrue(next(activity).isEnabled());
        tap(activity, 2, 1);
        tap(activity, 1, 1);
        assertTrue(next(activity).isEnabled());
        tap(activity, 2, 1);
        assertFalse(next(activity).isEnabled());
    }

    @Test
    public void chosenPodcastsAreSubscribedAndMainOpens() throws Exception {
        LoginActivity activity = skipToCategories();
        tap(activity, 1, 1);
        tap(activity, 2, 1);

        // Goes on with Technology and Science chosen, which decides which podcasts are offered.
        LoginTest.click(activity, R.id.ivSheetNext);
        assertTrue(AppStartTest.shownFragment(activity) instanceof SetupPodcastsFragment);
        // The list first holds only the header row, so this waits until the podcasts from the
        // server arrive.
        idleUntil(() -> grid(activity).getAdapter().getItemCount() > 1);
        // header, then Signal & Noise, Kernel Panic Radio and Tidepool Science Hour in some order
        assertEquals(4, grid(activity).getAdapter().getItemCount());
        assertFalse(next(activity).isEnabled());
        // Child -1 taps the whole cell of the first podcast, subscribing to that one alone.
        tap(activity, 1, -1);
        assertTrue(next(activity).isEnabled());

        LoginTest.click(activity, R.id.ivSheetNext);
        LoginTest.startedMain(activity);

        // Finishing setup clears the stored user's new-user flag.
        assertFalse(LoginTest.storedUser().isNewUser());
        // The feed is asked from the server with the session's token; it lists only the one
        // podcast subscribed above.
        List<Podcast> feed = await(api().getFeed(UserSession.getInstance().getToken())).get(0);
        assertEquals(1, feed.size());
        String onboarding = null;
        // Keeps the last event starting with "onboarding". The assertion message prints it, and
        // the checks expect the skipped login, two categories and one subscription.
        for (String event : LoginTest.analytics()) {
            if (event.startsWith("onboarding")) onboarding = event;
        }
        assertTrue(onboarding, onboarding.contains("result=skip") && onboarding.contains("cats_selected=2")
                && onboarding.contains("podcasts_subscribed=1"));
    }

    @Test
    public void backFromPodcastsReturnsToChosenCategories() throws Exception {
        LoginActivity activity = skipToCategories();
        // Chooses History alone, then moves on to the podcasts and waits for them to load.
        tap(activity, 3, 1);
        LoginTest.click(activity, R.id.ivSheetNext);
        idleUntil(() -> grid(activity).getAdapter().getItemCount() > 1);

        // The sheet's navigation icon goes back one step; Next is still enabled because History
        // stays selected.
        LoginTest.click(activity, R.id.ivSheetNavigation);

        assertTrue(AppStartTest.shownFragment(activity) instanceof CategorySetupFragment);
        assertTrue(next(activity).isEnabled());
        // the back key does the same
        LoginTest.click(activity, R.id.ivSheetNext);
        assertTrue(AppStartTest.shownFragment(activity) instanceof SetupPodcastsFragment);
        // onBackPressed posts its fragment change, so the looper is idled before the shown
        // fragment is checked.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppStartTest.shownFragment(activity) instanceof CategorySetupFragment);
        // Going back does not mark onboarding as passed.
        assertFalse(UserSession.getInstance().isOnboardingPassed());
    }
}

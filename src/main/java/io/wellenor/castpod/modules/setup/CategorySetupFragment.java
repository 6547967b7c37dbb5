/*
 * Onboarding screen where the user picks categories in a two-column grid. onViewCreated installs a
 * player sheet with a disabled next button and creates the presenter with the onboarding event
 * from the arguments. It then loads the categories, which come back through onCategories and fill
 * the adapter. While the fragment is started, the adapter's selection listener drives
 * updateNextButton. Pressing next records the selection count on the event, then opens
 * SetupPodcastsFragment on the login tab with the selected categories and the event.
 */
package io.wellenor.castpod.modules.setup;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import io.wellenor.castpod.App;
import io.wellenor.castpod.R;
import io.wellenor.castpod.architecture.FragmentOperation;
import io.wellenor.castpod.architecture.Tab;
import io.wellenor.castpod.callbacks.SocialLoginView;
import io.wellenor.castpod.data.analytics.events.CustomEvent;
import io.wellenor.castpod.data.analytics.events.Event;
import io.wellenor.castpod.data.models.Category;
import io.wellenor.castpod.databinding.FragmentSetupCategoriesBinding;
import io.wellenor.castpod.modules.listeners.FlagListener;
import io.wellenor.castpod.modules.base.BaseBindingFragment;
import io.wellenor.castpod.modules.categories.CategoryAdapter;
import io.wellenor.castpod.views.actionbar.PlayerSheet;
import io.wellenor.castpod.views.actionbar.PlayerSheetView;

import java.util.ArrayList;
import java.util.List;

public class CategorySetupFragment extends BaseBindingFragment<SocialLoginView, FragmentSetupCategoriesBinding> implements CategoryCallbacks.CategoriesCallback {

    /**
     * Number of grid columns given to the GridLayoutManager.
     */
    private final int spanCount = 2;
    private CategorySetupPresenter presenter;
    /**
     * The flag is passed on as listEmpty, so true disables the next button and false enables it.
     */
    private FlagListener flagListener = new FlagListener() {
        @Override
        public void onFlagChanged(boolean flag) {
            updateNextButton(flag);
        }
    };

    /**
     * The event may be null, as the no-argument overload passes; it is stored under the key that
     * onViewCreated reads back.
     */
    public static CategorySetupFragment newInstance(Event event) {
        CategorySetupFragment fragment = new CategorySetupFragment();
        Bundle args = new Bundle();
        args.putParcelable("ARG_ONBOARDING_EVENT", event);
        fragment.setArguments(args);
        return fragment;
    }

    public static CategorySetupFragment newInstance() {
        return newInstance(null);
    }

    /**
     * Returns silently while no controller is attached, that is before onAttach or after onDetach.
     */
    private void updateNextButton(boolean listEmpty) {
        if (getController() == null) {
            return;
        }

        final PlayerSheet playerSheet = getController().getPlayer();
        // Only a PlayerSheetView has a button to toggle; any other sheet is left unchanged.
        if (playerSheet != null && playerSheet instanceof PlayerSheetView) {
            ((PlayerSheetView) playerSheet).setNextButtonEnabled(!listEmpty);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            // Both calls run only if onViewCreated has already created the presenter.
            presenter.detachView();
            // Drops the presenter's repository, so the presenter cannot load again after this.
            presenter.onDestroy();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getController() != null) {
            getController().setPlayer(createPlayerSheet(getContext()));
        }

        // binding is safe to use here because super.onViewCreated has just bound the view.
        binding.recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), spanCount));
        binding.recyclerView.setAdapter(new CategoryAdapter());
        // The presenter is created here, so onStart and onStop depend on onViewCreated running
        // first, which the fragment lifecycle ensures.
        presenter = new CategorySetupPresenter();
        // Requires arguments set by newInstance; a missing event is simply null.
        presenter.setEvent((CustomEvent) getArguments().getParcelable("ARG_ONBOARDING_EVENT"));
        presenter.attachView(this);
        // Loading is synchronous, and onCategories is called before this returns because the view
        // was attached just above.
        presenter.loadCategories(view.getContext());
    }

    @Override
    public void onCategories(List<Category> categories) {
        CategoryAdapter adapter = (CategoryAdapter) binding.recyclerView.getAdapter();
        adapter.setItems(categories);
        // Recomputes the button state after the items are replaced, since the listener may not
        // fire for a new list.
        updateNextButton(adapter.getSelectedItems().isEmpty());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setup_categories;
    }

    @Override
    public PlayerSheet createPlayerSheet(Context context) {
        // The sheet starts with next disabled, and updateNextButton later enables it from the
        // selection.
        return new PlayerSheetView(context)
                .setTitle(App.getStringResource(R.string.actionbar_first_setup))
                .setNextButton(ContextCompat.getDrawable(context, R.drawable.ic_arrow_right), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter is read at click time, after onViewCreated has set it.
                        CategoryAdapter adapter = (CategoryAdapter) binding.recyclerView.getAdapter();
                        if (adapter != null) {
                            final List<Category> selectedItems = adapter.getSelectedItems();
                            // Must run before getEvent() below, so the event handed to the next
                            // screen already carries the selection count.
                            presenter.recordSelection(selectedItems);
                            CategorySetupFragment.this.navigate(FragmentOperation.builder()
                                    .tab(Tab.LOGIN)
                                    .fragment(SetupPodcastsFragment.newInstance((ArrayList<Category>)selectedItems, presenter.getEvent()))
                                    .build());
                        }
                    }
                })
                .setNextButtonEnabled(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The base presenter's onStart does nothing; the call keeps the presenter lifecycle paired
        // with onStop.
        presenter.onStart();
        CategoryAdapter adapter = (CategoryAdapter) binding.recyclerView.getAdapter();
        // The listener is set in onStart() and cleared in onStop(), so button updates happen only
        // between the two.
        adapter.setSelectionListener(flagListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disposes any subscriptions the presenter holds while the fragment is stopped.
        presenter.onStop();
        CategoryAdapter adapter = (CategoryAdapter) binding.recyclerView.getAdapter();
        // Clearing the listener stops selection changes from touching the player sheet while the
        // fragment is stopped.
        adapter.setSelectionListener(null);
    }
}

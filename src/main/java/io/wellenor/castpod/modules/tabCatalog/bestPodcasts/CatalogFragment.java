/*
 * Shows a list of best podcasts, either overall or for one category, and opens a podcast's details
 * when one is tapped. onViewCreated sets the title, builds the RecyclerView with a
 * PodcastListAdapter, attaches a CatalogPresenter and starts the load; the presenter then calls
 * back into showLoading and showPodcasts. onStart and onStop bind and unbind this fragment as the
 * view model and set or clear the adapter's click listener. onStop also detaches the presenter and
 * writes the scroll position into the arguments bundle, and showPodcasts restores it after filling
 * the adapter.
 */
package io.wellenor.castpod.modules.tabCatalog.bestPodcasts;

import android.databinding.ObservableField;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import io.wellenor.castpod.App;
import io.wellenor.castpod.R;
import io.wellenor.castpod.architecture.FragmentOperation;
import io.wellenor.castpod.architecture.Tab;
import io.wellenor.castpod.data.models.Category;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.databinding.CatalogActionbarBinding;
import io.wellenor.castpod.modules.listeners.ValueCallback;
import io.wellenor.castpod.modules.base.PlainBindingFragment;
import io.wellenor.castpod.modules.podcastdetails.PodcastDetailsFragment;
import io.wellenor.castpod.modules.tabCatalog.mainCatalog.adapter.PodcastListAdapter;

import java.util.List;
import java.util.Locale;

public class CatalogFragment extends PlainBindingFragment<CatalogActionbarBinding> implements CatalogContract.CatalogView {
    /**
     * Argument key for the optional Category; when it is absent, the overall list is shown.
     */
    private static final String ARG_CATEGORY = "ARG_CATEGORY";
    /**
     * Key for the layout manager's scroll state, stored both in the arguments bundle and in the
     * saved instance state.
     */
    private static final String ARG_SCROLL_STATE = "ARG_SCROLL_STATE";

    private ObservableField<String> title = new ObservableField<>();

    private CatalogPresenter presenter;

    public static CatalogFragment newInstance(Category category) {
        CatalogFragment fragment = new CatalogFragment();
        Bundle args = new Bundle();
        // A null category is not stored at all, so getParcelable later returns null and the
        // overall title is used.
        if (category != null) {
            args.putParcelable(ARG_CATEGORY, category);
        }
        fragment.setArguments(args);
        return fragment;
    }

    public static CatalogFragment newDefaultInstance() {
        return newInstance(null);
    }

    private void saveScrollState(Bundle outState) {
        // The cast relies on the LinearLayoutManager set in onViewCreated, and binding must exist
        // when this runs.
        outState.putParcelable(ARG_SCROLL_STATE, ((LinearLayoutManager) binding.recyclerView.getLayoutManager()).onSaveInstanceState());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Category category = getArguments().getParcelable(ARG_CATEGORY);
        // With no category, the plain best-podcasts string is used; with a category, its name
        // fills the format argument of the in-category string.
        title.set(category == null ?
                App.getStringResource(R.string.actionbar_best_podcasts) :
                String.format(Locale.getDefault(), App.getStringResource(R.string.actionbar_best_podcasts_in_category), category.getCategoryName()));
        // The presenter outlives view recreation on the same fragment instance, so it is created
        // once and then re-attached.
        if (presenter == null) {
            presenter = new CatalogPresenter();
        }
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        binding.recyclerView.setAdapter(new PodcastListAdapter());

        presenter.attachView(this);
        // The load starts after attachView, so the presenter's loading and result callbacks find a
        // view to update.
        presenter.loadPodcasts(view.getContext(), category);
    }

    @Override
    public void showError(Throwable error) {
    }

    @Override
    public void showPodcasts(List<Podcast> podcasts) {
        if (binding != null) {
            // The adapter and layout manager are re-read and null-checked because results can
            // arrive late.
            PodcastListAdapter podcastListAdapter = (PodcastListAdapter) binding.recyclerView.getAdapter();
            if (podcastListAdapter != null) {
                podcastListAdapter.setItems(podcasts);
                setEmpty(podcastListAdapter.getItems());
            }
            LinearLayoutManager layoutManager = (LinearLayoutManager) binding.recyclerView.getLayoutManager();
            if (layoutManager != null) {
                // The saved state comes from the arguments bundle that onStop writes to. It is
                // restored after setItems, so the position applies to the rows that were just
                // loaded.
                Parcelable parcelable = getArguments().getParcelable(ARG_SCROLL_STATE);
                if (parcelable != null) {
                    layoutManager.onRestoreInstanceState(parcelable);
                }
            }
        }
    }

    @Override
    public void showLoading(boolean show) {
        loading.set(show);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_best_podcasts;
    }

    public ObservableField<String> getTitle() {
        return title;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the back button is handled; it pops the catalog tab's stack.
            case R.id.ivBack:
                navigate(FragmentOperation
                        .builder()
                        .pop()
                        .tab(Tab.CATALOG)
                        .build()
                );
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveScrollState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter's onStop, which can cancel a running load, is called only when the
        // fragment is destroyed; the fragment's own onStop only detaches the view.
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (binding != null) {
            // Binds this fragment as the layout's view model; onStop resets it to null.
            binding.setViewModel(this);
            PodcastListAdapter podcastListAdapter = (PodcastListAdapter) binding.recyclerView.getAdapter();
            if (podcastListAdapter != null) {
                // The click listener is set here and cleared in onStop(), so the adapter does not hold
                // this fragment while it is detached.
                podcastListAdapter.setItemClickListener(new ValueCallback<Podcast>() {
                    @Override
                    public void onValue(Podcast value) {
                        CatalogFragment.this.navigate(FragmentOperation
                                .builder()
                                .tab(Tab.CATALOG)
                                .fragment(PodcastDetailsFragment.newInstance(value, Tab.CATALOG))
                                .push());
                    }
                });
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The view is detached first, so results that arrive later are dropped by the presenter's
        // view checks.
        presenter.detachView();
        // Saving into the arguments keeps the scroll position when the view is recreated without a
        // saved instance state, for example on returning from the details screen.
        saveScrollState(getArguments());

        if (binding != null) {
            binding.setViewModel(null);
            PodcastListAdapter podcastListAdapter = (PodcastListAdapter) binding.recyclerView.getAdapter();
            if (podcastListAdapter != null) {
                podcastListAdapter.setItemClickListener(null);
            }
        }
    }
}

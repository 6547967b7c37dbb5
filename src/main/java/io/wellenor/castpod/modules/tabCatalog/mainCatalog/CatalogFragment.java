/*
 * Drives the main catalog screen, which holds featured banners, a top-podcast grid, a category
 * grid and collection sections, and switches into a search view with suggestions and results. A
 * CatalogPresenter lives as long as the fragment instance. It is attached in onViewCreated and
 * pushes content and state back through the CatalogView methods, while the layout reads query,
 * searchText, message and viewState through data binding. onStart installs click listeners and the
 * suggestion provider on every adapter, and onStop removes them. In a search state, onStop also
 * saves the result list's scroll state into the fragment arguments, and showSearchResults reads it
 * back when asked to restore scroll. Back leaves search mode before falling through to the base
 * behaviour.
 */
package io.wellenor.castpod.modules.tabCatalog.mainCatalog;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;

import io.wellenor.castpod.App;
import io.wellenor.castpod.R;
import io.wellenor.castpod.databinding.CatalogFragmentBinding;
import io.wellenor.castpod.architecture.FragmentOperation;
import io.wellenor.castpod.util.ScreenUtils;
import io.wellenor.castpod.data.models.Category;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.data.models.SearchQuery;
import io.wellenor.castpod.modules.base.PlainBindingFragment;
import io.wellenor.castpod.modules.podcastdetails.PodcastDetailsFragment;
import io.wellenor.castpod.modules.listeners.ValueCallback;
import io.wellenor.castpod.modules.tabCatalog.mainCatalog.adapter.BestPodcastAdapter;
import io.wellenor.castpod.modules.tabCatalog.mainCatalog.adapter.CategoryAdapter;
import io.wellenor.castpod.modules.tabCatalog.mainCatalog.adapter.FeaturedPodcastAdapter;
import io.wellenor.castpod.modules.tabCatalog.mainCatalog.adapter.PodcastListAdapter;
import io.wellenor.castpod.modules.tabCatalog.mainCatalog.adapter.PodcastSectionAdapter;
import io.wellenor.castpod.modules.tabCatalog.mainCatalog.adapter.SearchQueryAdapter;
import io.wellenor.castpod.network.response.CategorySection;

import java.util.List;

import static io.wellenor.castpod.architecture.Tab.CATALOG;
import static io.wellenor.castpod.modules.tabCatalog.mainCatalog.CatalogViewState.CATALOG_LOADING;

public class CatalogFragment extends PlainBindingFragment<CatalogFragmentBinding>
        implements CatalogContract.CatalogView {
    /**
     * Handed to the category adapter of the main catalog; with three columns, nine items make
     * exactly three full rows.
     */
    private final int pageSize = 9;
    /**
     * Span count for two grids: in the horizontal best-podcasts grid it is the number of rows, in
     * the vertical category grid the number of columns.
     */
    private final int columnCount = 3;

    /**
     * Search box text as the layout binds it, read whenever a search starts. If it is still
     * non-empty when the view is rebuilt, the search is restored instead of the catalog being
     * loaded.
     */
    private ObservableField<String> query = new ObservableField<>();
    /**
     * Kept apart from query: the presenter sets it through setSearchQuery, and it is nulled
     * whenever the search box loses focus.
     */
    private ObservableField<String> searchText = new ObservableField<>();
    private ObservableField<String> message = new ObservableField<>();
    /**
     * Starts in CATALOG_LOADING until the presenter sets a state. onBackPressed and onStop call
     * isSearch on its value, so it has to hold a state at all times.
     */
    private ObservableField<CatalogViewState> viewState = new ObservableField<>(CATALOG_LOADING);

    /**
     * Kept across view recreation: onCreate builds it only when absent, and onDestroyView calls
     * its onDestroy without dropping the object.
     */
    private CatalogPresenter searchPresenter;

    /**
     * Pushes the podcast details screen onto the catalog tab and leaves the query untouched;
     * callers that should not come back to a search clear the query first.
     */
    private void openPodcast(final Podcast podcast) {
        navigate(FragmentOperation.builder().tab(CATALOG)
                .fragment(PodcastDetailsFragment.newInstance(podcast, CATALOG)).push());
    }

    /**
     * An empty arguments bundle is always present, so onStop can store the search scroll state and
     * showSearchResults can read it without a null check on the bundle.
     */
    public static CatalogFragment newInstance() {
        CatalogFragment fragment = new CatalogFragment();
        fragment.setArguments(new Bundle());

        return fragment;
    }

    /**
     * Returns the search box's suggestion adapter, or null when the installed adapter is absent or
     * of another type.
     */
    private SearchQueryAdapter getSearchAdapter() {
        ListAdapter adapter = binding.searchInput.getAdapter();
        if (adapter instanceof SearchQueryAdapter) {
            return (SearchQueryAdapter) adapter;
        }

        return null;
    }

    /**
     * With the query nulled, the next onViewCreated loads the catalog instead of restoring a
     * search.
     */
    private void clearSearchQuery() {
        query.set(null);
    }

    @Override
    public void showSearchError() {
        // Without a context, for example once the fragment is detached, the error is dropped
        // silently.
        if (getContext() != null) {
            ScreenUtils.showToast(getContext(), App.getStringResource(R.string.error_search_request));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (searchPresenter == null) {
            searchPresenter = new CatalogPresenter();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Binding and presenter both point at this fragment; onStart sets the view model again
        // because onStop nulls it.
        binding.setViewModel(this);
        searchPresenter.attachView(this);

        binding.bannersList.setLayoutManager(
                new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        binding.bannersList.setAdapter(new FeaturedPodcastAdapter());

        binding.bestList.setLayoutManager(
                new GridLayoutManager(view.getContext(), columnCount, GridLayoutManager.HORIZONTAL, false));
        binding.bestList.setAdapter(new BestPodcastAdapter());
        binding.categoriesList.setLayoutManager(
                new GridLayoutManager(view.getContext(), columnCount, GridLayoutManager.VERTICAL, false));
        // This grid's adapter is given pageSize, unlike the adapter on the all-categories screen,
        // which is built with no argument.
        binding.categoriesList.setAdapter(new CategoryAdapter(pageSize));

        binding.categorySectionsList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        binding.categorySectionsList.setAdapter(new PodcastSectionAdapter());

        binding.searchResultsList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        binding.searchResultsList.setAdapter(new PodcastListAdapter());

        binding.searchInput.setOnKeyListener(new SearchKeyListener());
        binding.searchInput.setOnFocusChangeListener(new FocusListener());

        Typeface fontLight = Typeface.createFromAsset(
                view.getContext().getAssets(), App.getStringResource(R.string.font_gotham_pro_light));
        binding.searchInput.setTypeface(fontLight);
        // Suggestions come from the query provider installed in onStart; picking one runs a search
        // on that suggestion's stored query.
        binding.searchInput.setAdapter(new SearchQueryAdapter(view.getContext()));
        binding.searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast requires the suggestion adapter to hold only SearchQuery items.
                SearchQuery searchQuery = (SearchQuery) parent.getItemAtPosition(position);
                searchPresenter.search(view.getContext(), getController().getApiService(), searchQuery.getQuery());
            }
        });

        // Only openPodcast from search results keeps the query when leaving, and every other way
        // out clears it. A surviving query therefore means the user left from a search, so the
        // search is re-run in restore mode.
        if (!TextUtils.isEmpty(query.get())) {
            searchPresenter.restoreSearch(view.getContext(), getController().getApiService(), query.get());
        } else {
            searchPresenter.showCatalog(view.getContext(), getController().getApiService());
        }
    }

    @Override
    public void setViewState(CatalogViewState viewState) {
        this.viewState.set(viewState);
    }

    @Override
    public void setMessage(String message) {
        this.message.set(message);
    }

    @Override
    public void showPodcasts(List<Podcast> podcasts) {
        if (binding != null) {
            // A null or empty list hides the banner strip rather than leaving an empty row.
            if (podcasts != null && !podcasts.isEmpty()) {
                binding.bannersList.setVisibility(View.VISIBLE);

                FeaturedPodcastAdapter adapter =
                        (FeaturedPodcastAdapter) binding.bannersList.getAdapter();
                if (adapter != null) {
                    adapter.setItems(podcasts);
                }
            } else {
                binding.bannersList.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showSearchResults(List<Podcast> podcasts, boolean restoreScroll) {
        if (binding != null) {
            PodcastListAdapter adapter =
                    (PodcastListAdapter) binding.searchResultsList.getAdapter();
            if (adapter != null) {
                adapter.setItems(podcasts);
            }

            // New results always start at the top; only a restore then moves the list to the saved
            // position.
            binding.searchResultsList.scrollToPosition(0);

            if (restoreScroll) {
                // This is the state onStop saved in a search state. It stays in the arguments, so
                // every later restore reuses it until onStop overwrites it.
                Parcelable listState = getArguments().getParcelable("ARG_SEARCH_SCROLL_STATE");
                if (listState != null) {
                    binding.searchResultsList.getLayoutManager().onRestoreInstanceState(listState);
                }
            }
        }
    }

    @Override
    public void setSearchQuery(String query) {
        searchText.set(query);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_catalog;
    }

    @Override
    public ObservableBoolean getLoading() {
        return loading;
    }

    public ObservableField<String> getMessage() {
        return message;
    }

    public ObservableField<String> getQuery() {
        return query;
    }

    public ObservableField<String> getSearchText() {
        return searchText;
    }

    public ObservableField<CatalogViewState> getViewState() {
        return viewState;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSearch:
                // A search starts only when a controller is there to supply the API service.
                if (getController() != null && searchPresenter != null) {
                    searchPresenter.search(v.getContext(), getController().getApiService(), query.get());
                }
                break;
            case R.id.ivCloseSearch:
                // Closing search reuses the back logic: focus is cleared and, in a search state,
                // the catalog is reloaded.
                onBackPressed();
                break;
            case R.id.lrMoreBestPodcasts:
                // Clearing the query before leaving makes a return rebuild the catalog rather than
                // the search.
                clearSearchQuery();
                navigate(FragmentOperation.builder().tab(CATALOG)
                        .fragment(io.wellenor.castpod.modules.tabCatalog.bestPodcasts.CatalogFragment.newDefaultInstance())
                        .push());
                break;
            case R.id.rlSearchContainer:
                // Focusing the input makes FocusListener show the keyboard.
                if (!binding.searchInput.hasFocus()) {
                    binding.searchInput.requestFocus();
                }
                break;
            case R.id.ivSearchClear:
                clearSearchQuery();

                // If the input already has focus, requesting focus again would not fire
                // FocusListener, so the keyboard is shown directly.
                if (binding.searchInput.hasFocus()) {
                    ScreenUtils.showKeyboard(binding.searchInput);
                } else {
                    binding.searchInput.requestFocus();
                }
                break;
        }
    }

    @Override
    public void showTopPodcasts(List<Podcast> podcasts) {
        if (binding != null) {
            BestPodcastAdapter adapter = (BestPodcastAdapter) binding.bestList.getAdapter();
            if (adapter != null) {
                adapter.setItems(podcasts);
            }
        }
    }

    @Override
    public void refresh() {
        // Dropping focus makes FocusListener hide the keyboard and null searchText.
        binding.searchInput.clearFocus();
    }

    @Override
    public void showTopCollections(List<CategorySection> collections) {
        if (binding != null) {
            PodcastSectionAdapter adapter =
                    (PodcastSectionAdapter) binding.categorySectionsList.getAdapter();
            if (adapter != null) {
                adapter.setItems(collections);
            }
        }
    }

    @Override
    public void clearSearch() {
        // Clears both the presenter-set search text and the bound query.
        setSearchQuery(null);
        clearSearchQuery();
    }

    @Override
    public void showCategories(List<Category> categories) {
        if (binding != null) {
            CategoryAdapter adapter = (CategoryAdapter) binding.categoriesList.getAdapter();
            if (adapter != null) {
                adapter.setItems(categories);
            }
        }
    }

    @Override
    public void dismissSuggestions() {
        binding.searchInput.dismissDropDown();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (searchPresenter != null) {
            // Only the presenter's onDestroy is called here; the object stays and is attached
            // again on the next onViewCreated.
            searchPresenter.onDestroy();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Clearing focus first hides the keyboard and nulls searchText through FocusListener.
        if (binding.searchInput.hasFocus()) {
            binding.searchInput.clearFocus();
        }

        // In any of the three search states, back reloads the catalog through the presenter and
        // returns false without reaching the base handler; otherwise the base handler decides.
        if (viewState.get().isSearch() && searchPresenter != null && getContext() != null
                && getController() != null) {
            searchPresenter.refreshCatalog(getContext(), getController().getApiService());
            return false;
        }

        return super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (binding != null) {
            // Set again because onStop nulls it.
            binding.setViewModel(this);

            FeaturedPodcastAdapter adapter = (FeaturedPodcastAdapter) binding.bannersList.getAdapter();
            if (adapter != null) {
                // Builds the same operation as openPodcast, after clearing the query so that
                // coming back shows the catalog.
                adapter.setItemClickListener(new ValueCallback<Podcast>() {
                    @Override
                    public void onValue(Podcast podcast) {
                        clearSearchQuery();

                        navigate(FragmentOperation.builder().tab(CATALOG)
                                .fragment(PodcastDetailsFragment.newInstance(podcast, CATALOG)).push());
                    }
                });
            }

            BestPodcastAdapter bestPodcastsAdapter = (BestPodcastAdapter) binding.bestList.getAdapter();
            if (bestPodcastsAdapter != null) {
                bestPodcastsAdapter.setItemClickListener(new ValueCallback<Podcast>() {
                    @Override
                    public void onValue(Podcast podcast) {
                        clearSearchQuery();
                        openPodcast(podcast);
                    }
                });
            }

            CategoryAdapter categoryAdapter = (CategoryAdapter) binding.categoriesList.getAdapter();
            if (categoryAdapter != null) {
                categoryAdapter.setItemClickListener(new ValueCallback<Category>() {
                    @Override
                    public void onValue(Category category) {
                        clearSearchQuery();
                        navigate(FragmentOperation.builder().tab(CATALOG)
                                .fragment(io.wellenor.castpod.modules.tabCatalog.bestPodcasts.CatalogFragment.newInstance(category))
                                .push());
                    }
                });
            }

            PodcastListAdapter searchAdapter =
                    (PodcastListAdapter) binding.searchResultsList.getAdapter();
            if (searchAdapter != null) {
                // Unlike the other lists, a search result tap keeps the query, so coming back
                // restores the search and its scroll position.
                searchAdapter.setItemClickListener(new ValueCallback<Podcast>() {
                    @Override
                    public void onValue(Podcast podcast) {
                        openPodcast(podcast);
                    }
                });
            }

            PodcastSectionAdapter sectionAdapter =
                    (PodcastSectionAdapter) binding.categorySectionsList.getAdapter();
            if (sectionAdapter != null) {
                sectionAdapter.setListener(new PodcastSectionAdapter.PodcastSectionListener() {
                    @Override
                    public void onPodcastClick(Podcast podcast) {
                        clearSearchQuery();
                        openPodcast(podcast);
                    }

                    @Override
                    public void onSectionClick(CategorySection section) {
                        // A section with no category object cannot open a category list, so only a
                        // toast is shown and the query is kept.
                        if (section.getCategoryObject() == null) {
                            ScreenUtils.showToast(getContext(), App.getStringResource(R.string.error_unknown_category));
                            return;
                        }

                        clearSearchQuery();
                        navigate(FragmentOperation.builder().tab(CATALOG)
                                .fragment(io.wellenor.castpod.modules.tabCatalog.bestPodcasts.CatalogFragment.newInstance(section.getCategoryObject()))
                                .push());
                    }
                });
            }

            SearchQueryAdapter searchSuggestionAdapter = getSearchAdapter();
            if (searchSuggestionAdapter != null) {
                // Suggestions for the typed text come from the presenter's recent searches.
                searchSuggestionAdapter.setQueryProvider(new SearchQueryAdapter.QueryProvider() {
                    @Override
                    public List<SearchQuery> findQueries(String query) {
                        return searchPresenter.getRecentSearches(query);
                    }
                });
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Sits outside the binding check, so the presenter is stopped even when the view is gone.
        searchPresenter.onStop();

        if (binding != null) {
            binding.setViewModel(null);

            FeaturedPodcastAdapter adapter = (FeaturedPodcastAdapter) binding.bannersList.getAdapter();
            if (adapter != null) {
                adapter.setItemClickListener(null);
            }

            BestPodcastAdapter bestPodcastAdapter = (BestPodcastAdapter) binding.bestList.getAdapter();
            if (bestPodcastAdapter != null) {
                bestPodcastAdapter.setItemClickListener(null);
            }

            CategoryAdapter categoryAdapter = (CategoryAdapter) binding.categoriesList.getAdapter();
            if (categoryAdapter != null) {
                categoryAdapter.setItemClickListener(null);
            }

            PodcastListAdapter searchAdapter =
                    (PodcastListAdapter) binding.searchResultsList.getAdapter();
            if (searchAdapter != null) {
                searchAdapter.setItemClickListener(null);
            }

            PodcastSectionAdapter sectionAdapter =
                    (PodcastSectionAdapter) binding.categorySectionsList.getAdapter();
            if (sectionAdapter != null) {
                sectionAdapter.setListener(null);
            }

            SearchQueryAdapter searchSuggestionAdapter = getSearchAdapter();
            if (searchSuggestionAdapter != null) {
                searchSuggestionAdapter.setQueryProvider(null);
            }
        }

        // Keep the search list scroll position so it can be restored later
        if (viewState.get().isSearch()) {
            // The state goes into the fragment arguments, not a saved-state bundle, so
            // showSearchResults on this same instance can read it when results are shown again
            // with restoreScroll.
            RecyclerView.LayoutManager layoutManager = binding.searchResultsList.getLayoutManager();
            if (layoutManager != null) {
                Parcelable listState = layoutManager.onSaveInstanceState();
                if (listState != null) {
                    getArguments().putParcelable("ARG_SEARCH_SCROLL_STATE", listState);
                }
            }
        }
    }

    /**
     * Ties the keyboard to the search box focus: gaining focus shows it, and losing focus hides it
     * and nulls searchText.
     */
    private class FocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // The cast holds because the listener is set only on the search input, whose
                // setAdapter and dismissDropDown come from a text view that extends EditText.
                ScreenUtils.showKeyboard((EditText) v);
            } else {
                searchText.set(null);

                ScreenUtils.hideKeyboard(v.getContext(), v);
            }
        }
    }

    /**
     * Enter or the d-pad centre key searches the current query. Only the key-down event acts and
     * is consumed, even when no controller is present; key-up and all other keys return false.
     */
    private class SearchKeyListener implements View.OnKeyListener {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN &&
                    (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                if (getController() != null) {
                    searchPresenter.search(v.getContext(), getController().getApiService(), query.get());
                }

                return true;
            }

            return false;
        }
    }
}

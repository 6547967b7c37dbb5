/*
 * Drives the catalog tab: it loads the catalog, stores it in the local database, feeds its
 * sections to the view one at a time, and runs podcast searches. loadCatalog fetches from the
 * network, falls back to stored featured and best podcasts on error, saves everything inside one
 * transaction, caches the result in cachedResponse, then emits each section on the main thread
 * about one second apart. showCatalog and refreshCatalog reuse that cache when present, so only
 * the first call or a call after the cache is empty hits the network. Search results are kept in
 * podcasts so restoreSearch can redraw them without a new request.
 */
package io.wellenor.castpod.modules.tabCatalog.mainCatalog;

import android.content.Context;
import android.text.TextUtils;

import io.wellenor.castpod.App;
import io.wellenor.castpod.R;
import io.wellenor.castpod.data.UserSession;
import io.wellenor.castpod.data.db.DatabaseManager;
import io.wellenor.castpod.data.models.Category;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.data.models.SearchQuery;
import io.wellenor.castpod.data.repository.CatalogRepository;
import io.wellenor.castpod.data.repository.CategoryRepository;
import io.wellenor.castpod.data.repository.podcastapi.PodcastApiRepository;
import io.wellenor.castpod.modules.presenters.BasePresenter;
import io.wellenor.castpod.network.PodcastsApiService;
import io.wellenor.castpod.network.response.CatalogResponse;
import io.wellenor.castpod.network.response.CategorySection;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CatalogPresenter extends BasePresenter<CatalogContract.CatalogView> {

    /**
     * Delay before the first catalog section and between later ones; with four sections they
     * arrive at about 1000, 2000, 3000 and 4000 ms after the response is processed.
     */
    private final int refreshIntervalMs = 1000;

    /**
     * Last successful search result, reused by restoreSearch; it holds whatever list onNext
     * received, including an empty one.
     */
    private List<Podcast> podcasts;
    /**
     * Set inside the flatMap once a response has been saved; while it is non-null, showCatalog
     * redraws from it instead of calling loadCatalog.
     */
    private CatalogResponse cachedResponse;

    private CatalogRepository catalogRepository;
    private CategoryRepository categoryRepository;
    private PodcastApiRepository searchRepository;

    /**
     * The catalog and category repositories come from getInstance, while the search repository is
     * a new object owned by this presenter.
     */
    CatalogPresenter() {
        catalogRepository = CatalogRepository.getInstance();
        categoryRepository = CategoryRepository.getInstance();
        searchRepository = new PodcastApiRepository();
    }

    /**
     * Returns the repository's categories that have no matching section, with matches decided by
     * Category equality on the section's category value. Example: repository A, B, C and one
     * section for B gives A, C. A null section list removes nothing, and a null context returns
     * null.
     */
    private List<Category> filterNewCategories(Context context, List<CategorySection> sections) {
        if (context == null) {
            return null;
        }

        List<Category> sectionCategories = new ArrayList<>();

        if (sections != null) {
            for (CategorySection section : sections) {
                sectionCategories.add(new Category(section.getCategory()));
            }
        }

        List<Category> newCategories = new ArrayList<>(categoryRepository.getCategories(context));

        // removeAll drops every equal element, so a category listed twice in the repository
        // disappears entirely if one section matches it.
        newCategories.removeAll(sectionCategories);

        return newCategories;
    }

    /**
     * Each catalog subscription is added to the presenter's disposables, so refreshCatalog's clear
     * cancels it, including any section emissions still waiting on their timer.
     */
    private void loadCatalog(final Context context, PodcastsApiService apiService) {
        getDisposables().add(catalogRepository
                .fetchCatalog(context, apiService, UserSession.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        if (getView() != null) {
                            getView().setViewState(CatalogViewState.CATALOG_LOADING);
                        }
                    }
                })
                .onErrorReturn(new Function<Throwable, CatalogResponse>() {
                    // A failed fetch becomes a response built from the featured and best podcasts
                    // already in the database, so the view can still show stored content instead
                    // of the error branch.
                    @Override
                    public CatalogResponse apply(Throwable throwable) throws Exception {
                        List<Podcast> featured = DatabaseManager
                                .getInstance()
                                .getPodcastDao()
                                .getFeaturedPodcasts();
                        List<Podcast> best = DatabaseManager
                                .getInstance()
                                .getPodcastDao()
                                .getBestPodcasts();

                        return new CatalogResponse(featured, best);
                    }
                })
                .map(new Function<CatalogResponse, CatalogResponse>() {
                    // Saves featured, best and each section's best podcasts, and the response
                    // carries the lists the DAO returns rather than the ones that arrived. The
                    // commit sits in finally, so it runs whether or not a save throws.
                    @Override
                    public CatalogResponse apply(CatalogResponse response) throws Exception {
                        try {
                            DatabaseManager.getInstance().beginTransaction();

                            response.setFeatured(
                                    DatabaseManager.getInstance().getPodcastDao().saveFeaturedPodcasts(response.getFeatured()));
                            response.setBest(
                                    DatabaseManager.getInstance().getPodcastDao().saveBestPodcasts(response.getBest()));

                            if (response.getCategorySections() != null
                                    && !response.getCategorySections().isEmpty()) {
                                List<CategorySection> sections = new ArrayList<>();

                                // Each section is linked to the repository's own Category object
                                // with the same value, so the view gets the full category;
                                // sections without a match keep no category object.
                                List<Category> categories = CatalogPresenter.this.categoryRepository.getCategories(context);

                                for (CategorySection section : response.getCategorySections()) {
                                    section.setBest(
                                            DatabaseManager.getInstance().getPodcastDao().saveBestPodcasts(section.getBest()));

                                    int index = categories.indexOf(new Category(section.getCategory()));
                                    if (index != -1) {
                                        section.setCategoryObject(categories.get(index));
                                    }

                                    sections.add(section);
                                }

                                response.setCategorySections(sections);
                                // Categories already covered by a section are left out of the
                                // plain category list.
                                response.setCategories(filterNewCategories(context, response.getCategorySections()));
                            }
                        } finally {
                            DatabaseManager.getInstance().commitTransaction();
                        }

                        return response;
                    }
                })
                .filter(new Predicate<CatalogResponse>() {
                    @Override
                    public boolean test(CatalogResponse response) throws Exception {
                        // A null response is turned into an error, which reaches the error
                        // consumer below.
                        if (response == null) {
                            throw new IllegalStateException();
                        } else {
                            return true;
                        }
                    }
                })
                .flatMap(new Function<CatalogResponse, ObservableSource<Map.Entry<CatalogResponse.ContentType, ?>>>() {
                    @Override
                    public ObservableSource<Map.Entry<CatalogResponse.ContentType, ?>> apply(CatalogResponse catalogResponse) throws Exception {
                        cachedResponse = catalogResponse;

                        final LinkedEntryMap map = catalogResponse.toContentMap();

                        // Emits the catalog sections one after another, spaced in time
                        return Observable.interval(refreshIntervalMs, TimeUnit.MILLISECONDS)
                                .take(map.size())
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(new Function<Long, Map.Entry<CatalogResponse.ContentType, ?>>() {
                                    @Override
                                    public Map.Entry<CatalogResponse.ContentType, ?> apply(Long aLong) throws Exception {
                                        CatalogResponse.ContentType type = CatalogResponse.ContentType.values()[(int) aLong.longValue()];
                                        return map.findEntry(type);
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map.Entry<CatalogResponse.ContentType, ?>>() {
                    @Override
                    public void accept(Map.Entry<CatalogResponse.ContentType, ?> entry) throws Exception {
                        // Every entry switches the view to CATALOG state first, so the loading
                        // state ends as soon as the first section arrives.
                        if (getView() != null) {
                            getView().setViewState(CatalogViewState.CATALOG);

                            switch (entry.getKey()) {
                                case FEATURED:
                                    // The unchecked casts rely on each content type always being
                                    // paired with the list type read here.
                                    List<Podcast> podcasts = (List<Podcast>) entry.getValue();
                                    if (podcasts != null) {
                                        getView().showPodcasts(podcasts);
                                    }

                                    break;

                                case BEST:
                                    List<Podcast> bests = (List<Podcast>) entry.getValue();
                                    if (bests != null) {
                                        getView().showTopPodcasts(bests);
                                    }

                                    break;

                                case CATEGORY_TOP_SECTIONS:
                                    List<CategorySection> sections = (List<CategorySection>) entry.getValue();
                                    if (sections != null) {
                                        getView().showTopCollections(sections);
                                    }

                                    break;

                                case CATEGORIES:
                                    List<Category> categories = (List<Category>) entry.getValue();
                                    if (categories != null) {
                                        getView().showCategories(categories);
                                    }

                                    break;

                                default:
                                    break;
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only non-recovered failures get here, such as a save throwing or the
                        // null-response check.
                        if (getView() != null) {
                            getView().setMessage(App.getStringResource(R.string.error_catalog_loading));
                            getView().setViewState(CatalogViewState.CATALOG_NO_CONTENT);
                        }
                    }
                }));
    }

    /**
     * Matching is done by the search query DAO; this only passes the typed text through.
     */
    public List<SearchQuery> getRecentSearches(String query) {
        return DatabaseManager.getInstance()
                .getSearchQueryDao()
                .findQueries(query);
    }

    public void showCatalog(Context context, PodcastsApiService apiService) {
        if (cachedResponse != null) {
            if (getView() != null) {
                getView().setViewState(CatalogViewState.CATALOG);

                getView().showPodcasts(cachedResponse.getFeatured());
                getView().showTopPodcasts(cachedResponse.getBest());
                getView().showTopCollections(cachedResponse.getCategorySections());
                // The category list is recomputed from the current repository rather than read
                // from the cache.
                getView().showCategories(filterNewCategories(context, cachedResponse.getCategorySections()));
            }
        } else {
            loadCatalog(context, apiService);
        }
    }

    public void search(Context context, PodcastsApiService apiService, String query) {
        searchWithCache(context, apiService, query, false);
    }

    /**
     * restore is passed through to showSearchResults so the view can tell a restored search from a
     * new one.
     */
    public void searchWithCache(Context context, PodcastsApiService apiService, String query, final boolean restore) {
        // A null or empty query puts an error text in the search field and returns before anything
        // is saved or requested.
        if (TextUtils.isEmpty(query)) {
            if (getView() != null) {
                getView().setSearchQuery(App.getStringResource(R.string.error_empty_search));
            }

            return;
        }

        // The query is stored before the request, so it appears in recent searches even if the
        // search fails.
        DatabaseManager.getInstance()
                .getSearchQueryDao()
                .saveQuery(query);

        getDisposables().add(
                searchRepository
                        .searchPodcasts(apiService,
                                UserSession.getInstance().getToken(),
                                query)
                        .doOnSubscribe(new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                if (getView() != null) {
                                    getView().setViewState(CatalogViewState.SEARCH_LOADING);

                                    // Clears the search field text and closes the suggestion list
                                    // while results load.
                                    getView().setSearchQuery(null);
                                    getView().dismissSuggestions();
                                }
                            }
                        })
                        .map(new Function<List<Podcast>, List<Podcast>>() {
                            @Override
                            public List<Podcast> apply(List<Podcast> podcastList) throws Exception {
                                // Results are saved first, and the view receives the list the DAO
                                // returns.
                                return DatabaseManager.getInstance().getPodcastDao().savePodcasts(podcastList);
                            }
                        })
                        .subscribeWith(new DisposableObserver<List<Podcast>>() {
                            @Override
                            public void onNext(List<Podcast> podcastList) {
                                CatalogPresenter.this.podcasts = podcastList;

                                if (getView() != null) {
                                    // An empty or null result goes to SEARCH_NO_CONTENT with a
                                    // message instead of showing an empty list.
                                    boolean hasPodcasts = podcastList != null && !podcastList.isEmpty();

                                    if (hasPodcasts) {
                                        getView().setViewState(CatalogViewState.SEARCH);
                                        getView().showSearchResults(podcastList, restore);
                                    } else {
                                        getView().setMessage(App.getStringResource(R.string.error_search_result_empty));
                                        getView().setViewState(CatalogViewState.SEARCH_NO_CONTENT);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable error) {
                                if (getView() != null) {
                                    getView().showSearchError();
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        })
        );
    }

    /**
     * Does nothing without a view. Clearing the disposables stops any running load or search
     * before the catalog is shown again, which comes from the cache if one exists.
     */
    public void refreshCatalog(Context context, PodcastsApiService apiService) {
        if (getView() != null) {
            getDisposables().clear();
            getView().clearSearch();

            showCatalog(context, apiService);
        }
    }

    public void restoreSearch(Context context, PodcastsApiService apiService, String query) {
        if (getView() == null) {
            return;
        }

        // Cached results are redrawn directly; otherwise the search runs again with restore set to
        // true.
        if (podcasts != null && !podcasts.isEmpty()) {
            getView().setViewState(CatalogViewState.SEARCH);
            getView().showSearchResults(podcasts, true);
        } else {
            searchWithCache(context, apiService, query, true);
        }
    }
}

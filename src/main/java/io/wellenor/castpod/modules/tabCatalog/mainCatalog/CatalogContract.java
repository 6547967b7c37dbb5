/*
 * Declares the calls a presenter uses to drive the catalog screen: switching between catalog and
 * search states, setting a message, filling the banner, top-podcast, collection, category and
 * search-result lists, clearing search and closing suggestions.
 */
package io.wellenor.castpod.modules.tabCatalog.mainCatalog;

import io.wellenor.castpod.data.models.Category;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.network.response.CategorySection;

import java.util.List;

public interface CatalogContract {
    interface CatalogView {
        void setViewState(CatalogViewState viewState);

        void setMessage(String message);

        void showPodcasts(List<Podcast> podcasts);

        void showSearchError();

        void showSearchResults(List<Podcast> results, boolean restoreScroll);

        void setSearchQuery(String query);

        void showTopPodcasts(List<Podcast> podcasts);

        void showTopCollections(List<CategorySection> collections);

        void clearSearch();

        void showCategories(List<Category> categories);

        void dismissSuggestions();
    }
}

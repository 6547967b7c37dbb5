/*
 * Catalog and search display states; isSearch is true only for the three search ones.
 */
package io.wellenor.castpod.modules.tabCatalog.mainCatalog;

public enum CatalogViewState {
    CATALOG, CATALOG_LOADING, CATALOG_NO_CONTENT,
    SEARCH_NO_CONTENT, SEARCH_LOADING, SEARCH;

    public boolean isSearch() {
        return this == SEARCH_LOADING || this == SEARCH || this == SEARCH_NO_CONTENT;
    }
}

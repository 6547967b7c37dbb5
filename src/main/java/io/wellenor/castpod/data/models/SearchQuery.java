package io.wellenor.castpod.data.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Search query model.
 */
@SuppressWarnings("WeakerAccess")
@Table(name = "search_queries")
public class SearchQuery extends Model {

    public static final String COLUMN_SEARCH_QUERY = "query_entity";

    /**
     * ActiveAndroid needs the no-argument constructor to build rows when loading them from the
     * table.
     */
    @SuppressWarnings("unused")
    public SearchQuery() {}

    /**
     * Creates SearchQuery.
     * @param query search query.
     */
    public SearchQuery(String query) {
        this.mQuery = query;
    }

    @Column(name = "query_entity") private String mQuery;

    /**
     * Get search query.
     * @return search query entity.
     */
    public String getQuery() {
        return mQuery;
    }

    @Override
    public String toString() {
        // This returns the raw query, so it is null for an instance built with the empty
        // constructor.
        return mQuery;
    }
}

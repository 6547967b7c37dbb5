/*
 * Saves search strings as SearchQuery rows without duplicates and returns saved strings that
 * contain a given text, ten at most by default.
 */
package io.wellenor.castpod.data.db;

import android.text.TextUtils;

import com.activeandroid.query.Select;

import io.wellenor.castpod.data.models.SearchQuery;

import java.util.List;

public class SearchQueryDao {
    private final int defaultLimit = 10;

    public List<SearchQuery> findQueriesLimit(String searchQuery, int limit) {
        // Null or empty input returns null, not an empty list.
        if (TextUtils.isEmpty(searchQuery)) {
            return null;
        }
        // The text is wrapped in % for a substring LIKE match, so any % or _ typed by the user
        // also acts as a wildcard.
        return new Select()
                .from(SearchQuery.class)
                .where("query_entity LIKE ?", "%".concat(searchQuery).concat("%"))
                .limit(limit)
                .execute();
    }

    public void saveQuery(String searchQuery) {
        if (TextUtils.isEmpty(searchQuery)) {
            throw new IllegalArgumentException("query is null");
        }
        // An exact-match lookup before inserting keeps each string stored at most once.
        SearchQuery searchQueryLocal = new Select()
                .from(SearchQuery.class)
                .where("query_entity = ?", searchQuery)
                .executeSingle();
        if (searchQueryLocal == null) {
            new SearchQuery(searchQuery).save();
        }
    }

    public List<SearchQuery> findQueries(String searchQuery) {
        return findQueriesLimit(searchQuery, defaultLimit);
    }
}

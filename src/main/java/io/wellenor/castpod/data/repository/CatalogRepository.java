/*
 * Builds catalog requests for a user uuid. Both methods register the given API service with the
 * base repository, then call its getCatalog with a parameter map. The map always carries the
 * device locale, and carries a category only when a non-empty one is given.
 */
package io.wellenor.castpod.data.repository;

import android.content.Context;
import android.text.TextUtils;

import io.wellenor.castpod.network.PodcastsApiService;
import io.wellenor.castpod.network.response.CatalogResponse;
import io.wellenor.castpod.util.LocaleUtils;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class CatalogRepository extends BaseRepository{
    private static CatalogRepository instance;
    private static final Object lock = new Object();

    /**
     * Unlike the other singletons here, every call takes the lock, not only the first one.
     */
    public static CatalogRepository getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new CatalogRepository();
            }
        }

        return instance;
    }

    private CatalogRepository() {

    }

    public Observable<CatalogResponse> fetchCatalog(Context context, PodcastsApiService apiService, String uuid) {
        setApiService(apiService);

        return fetchCatalogByCategory(context, apiService, uuid, null);
    }

    public Observable<CatalogResponse> fetchCatalogByCategory(Context context, PodcastsApiService apiService, String uuid, String category) {
        setApiService(apiService);

        Map<String, Object> params = new HashMap<>();

        // A null or empty category leaves the key out, so fetchCatalog, which passes null,
        // requests the unfiltered catalog.
        if (!TextUtils.isEmpty(category)) {
            params.put("category", category);
        }

        params.put("locale", LocaleUtils.getLocale(context));

        return apiService.getCatalog(uuid, params);
    }
}

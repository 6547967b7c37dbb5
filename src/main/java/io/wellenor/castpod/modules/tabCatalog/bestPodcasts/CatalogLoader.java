/*
 * Fetches best podcasts for the context's locale and an optional category through a PodcastSource,
 * and keeps each result in an in-memory LruCache keyed by category. A cached list is returned as a
 * one-item Observable without calling the source. Otherwise each list the source emits is stored
 * in the cache before being passed on. A single shared instance is used.
 */
package io.wellenor.castpod.modules.tabCatalog.bestPodcasts;

import android.content.Context;
import android.util.LruCache;

import io.wellenor.castpod.data.models.Category;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.data.repository.podcastapi.PodcastSource;
import io.wellenor.castpod.util.LocaleUtils;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;

public class CatalogLoader {
    private static CatalogLoader instance;

    private PodcastSource repository;
    /**
     * LruCache without a sizeOf override counts each entry as 1, so this limit is 8 * 1024 * 1024
     * = 8,388,608 lists, one per key.
     */
    private LruCache<? super Object, List<Podcast>> cache = new LruCache<>(8 * 1024 * 1024);

    private CatalogLoader(PodcastSource repository) {
        this.repository = repository;
    }

    /**
     * Only the first call's repository is used; later calls return the existing instance and
     * ignore their argument.
     */
    public static CatalogLoader getInstance(PodcastSource repository) {
        if (instance == null) {
            synchronized (CatalogLoader.class) {
                if (instance == null) {
                    instance = new CatalogLoader(repository);
                }
            }
        }
        return instance;
    }

    Observable<List<Podcast>> fetchPodcasts(Context context, Category category) {
        Object cacheKey = category == null ? -1 : category; // LruCache does not accept null keys
        List<Podcast> snapshot = cache.get(cacheKey);
        if (snapshot != null) {
            return Observable.just(snapshot);
        }

        // A null category reaches the source as null rather than as an empty list; a given
        // category is wrapped in a one-element list.
        List<Category> categories = category == null ? null : Collections.singletonList(category);
        return repository.getBestPodcasts(LocaleUtils.getLocale(context), categories).map(new Function<List<Podcast>, List<Podcast>>() {
            @Override
            public List<Podcast> apply(List<Podcast> podcasts) throws Exception {
                // Each emission overwrites the cached list for this key, and nothing is cached if
                // the source fails or emits nothing.
                cache.put(cacheKey, podcasts);
                return podcasts;
            }
        });
    }
}

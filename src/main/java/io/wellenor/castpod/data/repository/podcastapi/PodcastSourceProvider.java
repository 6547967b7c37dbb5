/*
 * Lazily shared PodcastSource that builds a fresh delegating wrapper around a new API repository
 * for every request, passing along its stored service.
 */
package io.wellenor.castpod.data.repository.podcastapi;

import io.wellenor.castpod.data.models.Category;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.network.PodcastsApiService;
import io.reactivex.Observable;

import java.util.List;

public class PodcastSourceProvider implements PodcastSource {

    private static volatile PodcastSourceProvider instance;

    private PodcastsApiService service;

    public PodcastSourceProvider(PodcastsApiService service) {
        this.service = service;
    }

    /**
     * Only the first call's service is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static PodcastSourceProvider getInstance(PodcastsApiService service) {
        if (instance == null) {
            synchronized (PodcastSourceProvider.class) {
                if (instance == null) {
                    instance = new PodcastSourceProvider(service);
                }
            }
        }
        return instance;
    }

    @Override
    public Observable<List<Podcast>> getBestPodcasts(String locale, List<Category> categories) {
        // Nothing is cached between calls: each request creates new repository and delegate
        // objects around the same service.
        return new DelegatingPodcastSource(new PodcastApiRepository(this.service))
                .getBestPodcasts(locale, categories);
    }
}

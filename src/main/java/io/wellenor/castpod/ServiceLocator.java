package io.wellenor.castpod;

import io.wellenor.castpod.data.repository.podcastapi.PodcastSourceProvider;
import io.wellenor.castpod.modules.tabCatalog.bestPodcasts.CatalogLoader;
import io.wellenor.castpod.network.ApiServiceProvider;

/**
 * Builds the shared objects that screens need but do not create themselves.
 */
public class ServiceLocator {

    private ServiceLocator() {
    }

    /**
     * The best-podcasts loader over the API service.
     */
    public static CatalogLoader provideCatalogLoader() {
        return CatalogLoader.getInstance(
                PodcastSourceProvider.getInstance(ApiServiceProvider.getInstance().getPodcastsApiService()));
    }
}

/*
 * Chooses where podcasts come from and wraps that choice, so callers can later ask whether it is
 * the cache.
 */
package io.wellenor.castpod.data.repository.podcasts;

import io.wellenor.castpod.data.db.DatabaseManager;
import io.wellenor.castpod.network.PodcastsApiService;

public class PodcastSourceFactory {
    /**
     * Always uses the network, whatever the database holds.
     */
    public PodcastSourceWrapper createNetworkSource(PodcastsApiService apiService) {
        return new PodcastSourceWrapper(new NetworkPodcastSource(apiService));
    }

    public PodcastSourceWrapper createSource(PodcastsApiService apiService) {
        // The DAO subscription check runs on the calling thread when the source is created, not
        // when the returned source is subscribed.
        PodcastSource source;

        // Prefer the local cache when it holds podcasts, otherwise go to the network
        if (DatabaseManager.getInstance().getPodcastDao().hasSubscriptions())
            source = new CachedPodcastSource();
        else
            source = new NetworkPodcastSource(apiService);

        return new PodcastSourceWrapper(source);
    }
}

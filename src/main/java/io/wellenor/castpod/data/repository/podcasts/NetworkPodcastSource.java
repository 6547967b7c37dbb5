/*
 * Podcast source that fetches the subscribed feed from the API for a uuid. A non-empty response
 * stores the current time under a cache timestamp preference. Any error earlier in the chain is
 * replaced by the subscribed podcasts stored in the database, so subscribers get that list instead
 * of the original error.
 */
package io.wellenor.castpod.data.repository.podcasts;

import io.wellenor.castpod.data.db.DatabaseManager;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.network.PodcastsApiService;
import io.wellenor.castpod.util.Prefs;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.Calendar;
import java.util.List;

public class NetworkPodcastSource implements PodcastSource {
    private PodcastsApiService apiService;

    public NetworkPodcastSource(PodcastsApiService apiService) {
        this.apiService = apiService;
    }

    @Override
    public Observable<List<Podcast>> getPodcasts(String uuid) {
        return apiService
                .getFeed(uuid)
                .map(new Function<List<Podcast>, List<Podcast>>() {
                    @Override
                    public List<Podcast> apply(List<Podcast> podcasts) throws Exception {
                        // A null or empty feed leaves the timestamp untouched, so it moves only on
                        // responses that carried podcasts.
                        if (podcasts != null && podcasts.size() > 0) {
                            Prefs.putLong("PREFS_CACHE_TIMESTAMP_FEED_PODCASTS", Calendar.getInstance().getTimeInMillis());
                        }

                        return podcasts;
                    }
                })
                // On a network error fall back to the cached podcasts
                .onErrorReturn(new Function<Throwable, List<Podcast>>() {
                    @Override
                    public List<Podcast> apply(Throwable throwable) throws Exception {
                        // Because onErrorReturn comes after map, a failure while writing the
                        // timestamp also falls back to the database.
                        return DatabaseManager.getInstance().getPodcastDao().getSubscribedPodcastsWithEpisodes();
                    }
                });
    }
}

/*
 * Podcast source that reads the subscribed podcasts, with their episodes, from the local database.
 */
package io.wellenor.castpod.data.repository.podcasts;

import io.wellenor.castpod.data.db.DatabaseManager;
import io.wellenor.castpod.data.models.Podcast;
import io.reactivex.Observable;

import java.util.List;
import java.util.concurrent.Callable;

public class CachedPodcastSource implements PodcastSource {
    /**
     * The query runs on subscription, on the thread the caller subscribes on.
     */
    @Override
    public Observable<List<Podcast>> getPodcasts(String uuid) {
        return Observable.fromCallable(new Callable<List<Podcast>>() {
            @Override
            public List<Podcast> call() throws Exception {
                // Emits one list and completes; an exception from the DAO reaches the subscriber
                // as onError.
                return DatabaseManager.getInstance().getPodcastDao().getSubscribedPodcastsWithEpisodes();
            }
        });
    }
}

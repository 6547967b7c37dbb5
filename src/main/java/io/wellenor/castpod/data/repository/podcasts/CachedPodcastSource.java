package io.wellenor.castpod.data.repository.podcasts;

import io.wellenor.castpod.data.db.DatabaseManager;
import io.wellenor.castpod.data.models.Podcast;
import io.reactivex.Observable;

import java.util.List;

public class CachedPodcastSource implements PodcastSource {
    /**
     * The query runs when getPodcasts is called, because just receives an already computed list.
     */
    @Override
    public Observable<List<Podcast>> getPodcasts(String uuid) {
        return Observable.just(DatabaseManager.getInstance().getPodcastDao().getSubscribedPodcastsWithEpisodes());
    }
}

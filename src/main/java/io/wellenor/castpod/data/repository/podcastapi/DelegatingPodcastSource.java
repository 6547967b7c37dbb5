/*
 * Forwards getBestPodcasts unchanged to the PodcastSource given at construction, adding nothing of
 * its own; a null source makes the call throw NullPointerException.
 */
package io.wellenor.castpod.data.repository.podcastapi;

import io.wellenor.castpod.data.models.Category;
import io.wellenor.castpod.data.models.Podcast;
import io.reactivex.Observable;

import java.util.List;

public class DelegatingPodcastSource implements PodcastSource {
    private PodcastSource source;

    public DelegatingPodcastSource(PodcastSource source) {
        this.source = source;
    }

    @Override
    public Observable<List<Podcast>> getBestPodcasts(String locale, List<Category> categories) {
        return source.getBestPodcasts(locale, categories);
    }
}

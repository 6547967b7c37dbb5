/*
 * Forwards getPodcasts to the source it was built with, and reports whether that source reads the
 * local cache.
 */
package io.wellenor.castpod.data.repository.podcasts;

import io.wellenor.castpod.data.models.Podcast;
import io.reactivex.Observable;

import java.util.List;

public class PodcastSourceWrapper implements PodcastSource {
    private PodcastSource delegate;

    public PodcastSourceWrapper(PodcastSource source) {
        this.delegate = source;

    }
    @Override
    public Observable<List<Podcast>> getPodcasts(String uuid) {
        return delegate.getPodcasts(uuid);
    }

    /**
     * True only for a CachedPodcastSource delegate; network sources report false even though they
     * fall back to the database on error.
     */
    public boolean isCached() {
        return delegate instanceof CachedPodcastSource;
    }
}

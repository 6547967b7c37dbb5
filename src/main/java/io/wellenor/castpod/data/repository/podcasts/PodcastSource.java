package io.wellenor.castpod.data.repository.podcasts;

import io.wellenor.castpod.data.models.Podcast;
import io.reactivex.m;

import java.util.List;

/**
 * Implementations may ignore uuid; the cached source does.
 */
public interface PodcastSource {
    m<List<Podcast>> getPodcasts(String uuid);
}

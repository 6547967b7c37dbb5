package io.wellenor.castpod.data.repository.podcastapi;

import io.wellenor.castpod.data.models.Category;
import io.wellenor.castpod.data.models.Podcast;
import io.reactivex.m;

import java.util.List;

/**
 * A source of best-podcast lists for a locale and an optional category filter.
 */
public interface PodcastSource {

    m<List<Podcast>> getBestPodcasts(String locale, List<Category> categories);

}

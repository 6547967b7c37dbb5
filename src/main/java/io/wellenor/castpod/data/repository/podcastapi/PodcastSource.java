/*
 * Source of best podcasts for a locale and categories, implemented by the repository, delegator
 * and provider.
 */
package io.wellenor.castpod.data.repository.podcastapi;

import io.wellenor.castpod.data.models.Category;
import io.wellenor.castpod.data.models.Podcast;
import io.reactivex.Observable;

import java.util.List;

public interface PodcastSource {

    Observable<List<Podcast>> getBestPodcasts(String locale, List<Category> categories);

}

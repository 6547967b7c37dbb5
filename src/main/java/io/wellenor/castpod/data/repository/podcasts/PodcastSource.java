/*
 * Supplies a stream of podcast lists for the user identified by uuid.
 */
package io.wellenor.castpod.data.repository.podcasts;

import io.wellenor.castpod.data.models.Podcast;
import io.reactivex.Observable;

import java.util.List;

public interface PodcastSource {
    Observable<List<Podcast>> getPodcasts(String uuid);
}

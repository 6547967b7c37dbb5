/*
 * Callback receiving either a page of episodes or one updated episode.
 */
package io.wellenor.castpod.data.repository.episodes;

import java.util.List;

public interface EpisodeListener<T> {
    void onEpisodes(List<T> list);
    void onEpisode(T episode);
}

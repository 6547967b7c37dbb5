/*
 * Contract for registering episode listeners and for delivering a page of episodes, starting at an
 * offset, to one listener.
 */
package io.wellenor.castpod.data.repository.episodes;

import io.wellenor.castpod.data.models.Episode;

import java.util.Collection;

public interface EpisodeListeners {
    void addListener(EpisodeListener<Episode> listener);
    void loadEpisodes(EpisodeListener<Episode> listener, int offset);
    void removeListener(EpisodeListener<Episode> listener);
    void addListeners(Collection<EpisodeListener<Episode>> listeners);
}

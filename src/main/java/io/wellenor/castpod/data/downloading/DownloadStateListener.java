package io.wellenor.castpod.data.downloading;

import io.wellenor.castpod.data.models.Episode;

/**
 * Receives notifications about episodes whose download state changed or whose download was removed.
 */
public interface DownloadStateListener {
    /**
     * Notifies about a change of the episode's download state.
     *
     * @param episode the changed episode
     */
    void onEpisodeUpdated(Episode episode);

    /**
     * Notifies that the episode's download was removed.
     *
     * @param episode the episode whose download was removed
     */
    void onEpisodeRemoved(Episode episode);
}

/*
 * Receives a podcast list together with an error flag, or a single podcast.
 */
package io.wellenor.castpod.modules.listeners;

import io.wellenor.castpod.data.models.Podcast;

import java.util.List;

public interface PodcastCallback {
    void onPodcasts(List<Podcast> podcasts, boolean error);
    void onPodcast(Podcast podcast);
}

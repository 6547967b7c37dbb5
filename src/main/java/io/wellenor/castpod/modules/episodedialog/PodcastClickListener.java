/*
 * Receives the podcast whose image was tapped in the episode dialog.
 */
package io.wellenor.castpod.modules.episodedialog;

import io.wellenor.castpod.data.models.Podcast;

public interface PodcastClickListener {
  void onPodcastClick(Podcast podcast);
}

/*
 * Holds the dialog's episode; attach and detach come from BasePresenter.
 */
package io.wellenor.castpod.modules.episodedialog;

import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.modules.presenters.BasePresenter;

public class EpisodeDetailsPresenter extends BasePresenter<Object> {

  private Episode episode;

  public void setEpisode(Episode e) {
    episode = e;
  }
}

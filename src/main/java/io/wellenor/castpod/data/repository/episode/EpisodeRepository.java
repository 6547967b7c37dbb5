/*
 * Contract for storing episodes and fanning out changes: write methods persist a change and report
 * it to registered DataListener objects, while loadEpisodes returns pages lazily through an
 * Observable.
 */
package io.wellenor.castpod.data.repository.episode;

import io.wellenor.castpod.data.models.Episode;
import io.reactivex.Observable;

import java.util.List;

public interface EpisodeRepository {

    void replaceEpisode(Episode oldEpisode, Episode newEpisode);

    void updateEpisodeState(Episode episode, boolean inPlayQueue);

    void addListener(DataListener<Episode> listener);

    void updateEpisodesState(List<Episode> episodes, boolean inPlayQueue);

    void removeListener(DataListener<Episode> listener);

    Observable<List<Episode>> loadEpisodes(int offset);

    void deleteEpisode(Episode episode);
}

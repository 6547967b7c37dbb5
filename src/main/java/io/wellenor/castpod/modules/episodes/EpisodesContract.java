/*
 * Declares what an episodes screen must handle: a loaded episode list, an error message and,
 * through NetworkStateListener, network state changes.
 */
package io.wellenor.castpod.modules.episodes;

import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.repository.networkMonitor.NetworkStateListener;

import java.util.List;

public interface EpisodesContract {
    interface View extends NetworkStateListener {

        void showEpisodes(List<Episode> episodes);
        void showError(String error);

    }
}

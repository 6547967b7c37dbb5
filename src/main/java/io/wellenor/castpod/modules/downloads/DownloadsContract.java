/*
 * Declares what the downloads presenter calls on its screen: turning loading on and off, showing
 * an error or the loaded episodes, and receiving network-state updates.
 */
package io.wellenor.castpod.modules.downloads;

import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.repository.networkMonitor.NetworkStateListener;

import java.util.List;

public interface DownloadsContract {
    interface View extends NetworkStateListener {

        void showLoading();

        void showError(String message);

        void showEpisodes(List<Episode> episodes);

        void hideLoading();

    }
}

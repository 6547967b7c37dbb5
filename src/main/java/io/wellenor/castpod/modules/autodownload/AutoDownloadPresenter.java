/*
 * Persists auto-download changes and reports the resulting mode to analytics. Single changes go
 * straight to the podcast DAO. Bulk changes are wrapped in onResult(true) and onResult(false) so
 * the attached view can show progress.
 */
package io.wellenor.castpod.modules.autodownload;

import io.wellenor.castpod.data.analytics.events.CustomEvent;
import io.wellenor.castpod.data.db.DatabaseManager;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.data.repository.AnalyticsRepository;
import io.wellenor.castpod.modules.presenters.BasePresenter;

import java.util.List;

public class AutoDownloadPresenter extends BasePresenter<AutoDownloadContract.ProgressListener> {

    AutoDownloadPresenter() {
    }

    private String getAutoDownloadMode(final AutoDownloadAdapter adapter) {
        // Gives all when the header flag is set, few when at least one podcast is selected, and
        // disabled otherwise; e.g. 2 of 5 selected gives few.
        String autoDownload;
        if (adapter.getAutoDownloadEnabledState().get()) {
            autoDownload = "all";
        } else if (adapter.getSelectedItems().size() > 0) {
            autoDownload = "few";
        } else {
            autoDownload = "disabled";
        }
        return autoDownload;
    }

    public void updatePodcast(final Podcast podcast) {
        DatabaseManager.getInstance().getPodcastDao().toggleAutoDownload(podcast);
    }

    public void trackAutoDownloadSetting(final AutoDownloadAdapter adapter) {

        final String autoDownload = getAutoDownloadMode(adapter);

        AnalyticsRepository.getInstance().track(CustomEvent.builder()
                .setName("change_settings")
                .putParam("auto_download", autoDownload)
                .build());
    }

    public void updatePodcasts(final List<Podcast> podcasts, final boolean flag) {

        if (getView() != null) {
            // Running is signalled before the write and cleared after it; each call checks for a
            // view because the view may have detached.
            getView().onResult(true);
        }
        DatabaseManager.getInstance().getPodcastDao().setAutoDownload(podcasts, flag);
        if (getView() != null) {
            getView().onResult(false);
        }
    }
}

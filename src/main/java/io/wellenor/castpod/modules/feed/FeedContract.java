/*
 * Declares the calls a feed presenter makes on its views: loading start and end, errors, the
 * subscribed podcast list, and the feed, new and auto-download episode lists.
 */
package io.wellenor.castpod.modules.feed;

import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.models.Podcast;

import java.util.List;

public interface FeedContract {

    interface View {
        void hideLoading();
        void showError(Throwable error);
        void showPodcasts(List<Podcast> mSubscribedPodcasts);
        void showLoading();
        void showFeedEpisodes(List<Episode> list);
        void showNewEpisodes(List<Episode> list);
        void showAutoDownloads(List<Episode> list);
    }
}

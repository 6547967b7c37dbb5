/*
 * Bundles the results of one feed load: subscribed podcasts, feed episodes, new episodes and
 * episodes to download automatically. Only the feed episode list can be replaced after
 * construction.
 */
package io.wellenor.castpod.data.models;

import java.util.List;

public class FeedContent {
    private List<Podcast> mSubscribedPodcastList;
    private List<Episode> mFeedEpisodeList;
    private List<Episode> mNewEpisodeList;
    private List<Episode> mAutoDownloadList;

    public FeedContent(List<Podcast> subscribedPodcastList,
                       List<Episode> feedEpisodeList,
                       List<Episode> newEpisodeList,
                       List<Episode> autoDownloadList) {
        mSubscribedPodcastList = subscribedPodcastList;
        mFeedEpisodeList = feedEpisodeList;
        mNewEpisodeList = newEpisodeList;
        mAutoDownloadList = autoDownloadList;
    }

    public List<Episode> getAutoDownloadList() {
        return mAutoDownloadList;
    }

    public List<Episode> getFeedEpisodeList() {
        return mFeedEpisodeList;
    }

    public List<Episode> getNewEpisodeList() {
        return mNewEpisodeList;
    }

    public List<Podcast> getSubscribedPodcastList() {
        return mSubscribedPodcastList;
    }

    /**
     * Null and empty lists both count as having none, so callers can test these before reading the
     * list.
     */
    public boolean hasAutoDownloads() {
        return (null != mAutoDownloadList) && !mAutoDownloadList.isEmpty();
    }

    public boolean hasNewEpisodes() {
        return (null != mNewEpisodeList) && !mNewEpisodeList.isEmpty();
    }

    /**
     * Replaces only the feed list; the other three lists keep what the constructor received.
     */
    public void setFeedEpisodeList(List<Episode> feedEpisodeList) {
        mFeedEpisodeList = feedEpisodeList;
    }
}

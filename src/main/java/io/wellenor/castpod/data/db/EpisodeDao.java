package io.wellenor.castpod.data.db;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import io.wellenor.castpod.data.media.interfaces.MediaItem;
import io.wellenor.castpod.data.models.ApplicationSettings;
import io.wellenor.castpod.data.models.DownloadQueueItem;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.models.PlayHistoryQueue;
import io.wellenor.castpod.data.models.PlayQueue;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.data.repository.sync.SyncListener;
import io.wellenor.castpod.util.DownloadFiles;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Reads and writes episodes. A stored row is found by episode id (Episode.equals); write methods
 * apply the change to the given instance and to its stored row, inserting the given instance when
 * there is no row yet. Lists are ordered newest first.
 */
public class EpisodeDao {
    /**
     * Rows per page of the paged reads, as the screens that page them expect.
     */
    private final int pageSize = 20;

    /**
     * Newest first; the episode id breaks ties so offset pages do not overlap.
     */
    private final String newestFirst = Episode.COLUMN_DATE + " DESC, " + Episode.COLUMN_EPISODE_ID + " DESC";

    /**
     * Saves the episode's state when the instance is a stored row.
     *
     * @return false for an episode that was never stored or has been deleted; nothing is written
     */
    public boolean updateEpisode(Episode episode) {
        if (episode == null || episode.getId() == null) {
            return false;
        }
        episode.save();
        return true;
    }

    /**
     * Same as updateEpisode for each episode, in one transaction.
     */
    public void updateEpisodes(List<Episode> episodes) {
        ActiveAndroid.beginTransaction();
        try {
            for (Episode episode : episodes) {
                updateEpisode(episode);
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Swaps the two queued episodes' places in the play queue (their queue timestamps), as a drag
     * in the queue does. Nothing changes unless both are queued.
     */
    public void replaceEpisode(Episode oldEpisode, Episode newEpisode) {
        Episode oldStored = getStoredEpisode(oldEpisode);
        Episode newStored = getStoredEpisode(newEpisode);
        if (oldStored == null || newStored == null || !oldStored.isFromPlayQueue()
                || !newStored.isFromPlayQueue() || oldEpisode.equals(newEpisode)) {
            return;
        }
        long oldTimestamp = oldStored.getPlayQueueTimestamp();
        setPlayQueue(oldEpisode, oldStored.getPlayQueue(), newStored.getPlayQueueTimestamp());
        setPlayQueue(newEpisode, newStored.getPlayQueue(), oldTimestamp);
    }

    /**
     * true adds the episode to the play queue, stamped with the current time; false removes it.
     */
    public void updateEpisodeState(Episode episode, boolean inPlayQueue) {
        if (inPlayQueue) {
            setPlayQueue(episode, getPlayQueue(), System.currentTimeMillis());
        } else {
            setPlayQueue(episode, null, 0);
        }
    }

    /**
     * Deletes the stored row and its download (file and record).
     *
     * @return false when the episode is not stored
     */
    public boolean deleteEpisode(Episode episode) {
        Episode stored = getStoredEpisode(episode);
        if (stored == null) {
            return false;
        }
        deleteDownload(episode);
        stored.delete();
        return true;
    }

    public Episode getEpisodeById(int episodeId) {
        return new Select()
                .from(Episode.class)
                .where(Episode.COLUMN_EPISODE_ID + " = ?", episodeId)
                .executeSingle();
    }

    /**
     * A page of the play queue, pageSize episodes from offset, the latest queued first (a drag
     * swaps queue timestamps, so this order follows it).
     */
    public List<Episode> getPlayQueuePage(int offset) {
        return new Select()
                .from(Episode.class)
                .where(Episode.COLUMN_PLAY_QUEUE + " IS NOT NULL")
                .orderBy(Episode.COLUMN_ADD_PLAY_QUEUE_TIME + " DESC, " + Episode.COLUMN_EPISODE_ID + " DESC")
                .limit(pageSize)
                .offset(Math.max(offset, 0))
                .execute();
    }

    /**
     * One page of the podcast's active episodes, the same page the server returns for its "time"
     * parameter: those dated before beforeDate (-1 for the newest).
     */
    public List<Episode> getPodcastEpisodesPage(int podcastId, long beforeDate) {
        Podcast podcast = findPodcast(podcastId);
        if (podcast == null) {
            return new ArrayList<>();
        }
        From query = selectEpisodesOf(podcast);
        if (beforeDate != -1L) {
            query.and(Episode.COLUMN_DATE + " < ?", beforeDate);
        }
        return query
                .orderBy(newestFirst)
                .limit(pageSize)
                .execute();
    }

    /**
     * Stores the episodes received for the podcast and replaces each list item with its stored
     * instance. Stored rows keep their state (favourite, queue, position, download).
     */
    public void saveEpisodesOfPodcast(List<Episode> episodes, int podcastId) {
        mergeEpisodes(episodes, findPodcast(podcastId), false);
    }

    /**
     * Stores one episode received for the podcast with the given id.
     *
     * @return the stored instance, or null for a null episode
     */
    public Episode saveEpisodeAt(Episode episode, int podcastId) {
        if (episode == null) {
            return null;
        }
        return mergeEpisode(episode, findPodcast(podcastId), false);
    }

    /**
     * Stores the podcast's episode list (podcast.getEpisodesList()) as saveEpisodesOfPodcast does,
     * except that episodes seen for the first time are marked new. The podcast must be stored.
     * globalAutoDownloadOn is not used here: countNewEpisodes picks auto-downloads from each
     * podcast's own settings.
     */
    public void syncPodcastEpisodes(Podcast podcast, boolean globalAutoDownloadOn) {
        mergeEpisodes(podcast.getEpisodesList(), podcast, true);
    }

    /**
     * Counts the new episodes of the list. When outAutoDownload is given, it also receives the new
     * episodes of podcasts with auto-download on that are not downloaded yet.
     */
    public int countNewEpisodes(List<Episode> episodes, List<Episode> outAutoDownload) {
        int count = 0;
        if (episodes == null) {
            return count;
        }
        for (Episode episode : episodes) {
            if (!episode.getIsNew()) {
                continue;
            }
            count++;
            if (outAutoDownload != null && episode.getPodcast() != null
                    && episode.getPodcast().isAutoDownloadEnabled() && !episode.isLocalFile()) {
                outAutoDownload.add(episode);
            }
        }
        return count;
    }

    /**
     * Marks the episodes seen (not new), storing those not stored yet, in one transaction.
     */
    public void insertEpisodes(Collection<Episode> episodes) {
        if (episodes == null) {
            return;
        }
        ActiveAndroid.beginTransaction();
        try {
            for (Episode episode : episodes) {
                episode.setIsNew(false);
                Episode stored = storeEpisode(episode);
                stored.setIsNew(false);
                stored.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Deactivates the stored active episodes of the podcast whose ids the server no longer lists
     * (null serverIds changes nothing), removes them from mediaItems, then passes them to every
     * listener.
     */
    public void syncMedia(int podcastId, List<String> serverIds, List<MediaItem> mediaItems,
                          Set<SyncListener> listeners) {
        if (serverIds == null) {
            return;
        }
        List<Episode> removed = new ArrayList<>();
        Podcast podcast = findPodcast(podcastId);
        if (podcast != null) {
            Set<String> ids = new HashSet<>(serverIds);
            List<Episode> episodes = selectEpisodesOf(podcast).execute();
            ActiveAndroid.beginTransaction();
            try {
                for (Episode episode : episodes) {
                    if (!ids.contains(String.valueOf(episode.getEpisodeId()))) {
                        episode.setIsActive(false);
                        episode.save();
                        removed.add(episode);
                    }
                }
                ActiveAndroid.setTransactionSuccessful();
            } finally {
                ActiveAndroid.endTransaction();
            }
        }
        if (mediaItems != null) {
            mediaItems.removeAll(removed);
        }
        if (listeners != null) {
            for (SyncListener listener : listeners) {
                if (listener != null) {
                    listener.onSynced(removed);
                }
            }
        }
    }

    /**
     * A page of the play history, pageSize episodes from offset (-1 for the first page).
     */
    public List<Episode> getHistoryPage(int offset) {
        return new Select()
                .from(Episode.class)
                .where(Episode.COLUMN_HISTORY + " IS NOT NULL")
                .orderBy(newestFirst)
                .limit(pageSize)
                .offset(Math.max(offset, 0))
                .execute();
    }

    /**
     * Marks the episode seen (not new) and adds it to the play history.
     */
    public void markSeen(Episode episode) {
        PlayHistoryQueue history = getPlayHistoryQueue();
        episode.setIsNew(false);
        episode.setPlayHistoryQueue(history);
        Episode stored = storeEpisode(episode);
        stored.setIsNew(false);
        stored.setPlayHistoryQueue(history);
        stored.save();
    }

    public void setSavedPlayerPosition(Episode episode, long position) {
        episode.setSavedPlayerPosition(position);
        Episode stored = storeEpisode(episode);
        stored.setSavedPlayerPosition(position);
        stored.save();
    }

    public List<Episode> getFavoriteEpisodes() {
        return new Select()
                .from(Episode.class)
                .where(Episode.COLUMN_IS_FAVORITE + " = ?", true)
                .orderBy(newestFirst)
                .execute();
    }

    public void insertFavorite(Episode episode) {
        episode.setFavorite(true);
        Episode stored = storeEpisode(episode);
        stored.setFavorite(true);
        stored.save();
    }

    public void deleteFavorite(Episode episode) {
        episode.setFavorite(false);
        Episode stored = getStoredEpisode(episode);
        if (stored != null) {
            stored.setFavorite(false);
            stored.save();
        }
    }

    public void setLastPlayedEpisode(Episode episode) {
        ApplicationSettings settings = getApplicationSettings();
        settings.setLastPlayedEpisode(episode != null ? storeEpisode(episode) : null);
        settings.save();
    }

    /**
     * @return null when none was saved, or its row has been deleted since
     */
    public Episode getLastPlayedEpisode() {
        return getApplicationSettings().getLastPlayedEpisode();
    }

    /**
     * The episode's download record, created, saved and linked to the episode (stored if needed)
     * when it has none. Never null.
     */
    public DownloadQueueItem getDownloadQueueItem(Episode episode) {
        Episode stored = storeEpisode(episode);
        DownloadQueueItem item = episode.getDownloadQueueItem();
        if (item == null) {
            item = stored.getDownloadQueueItem();
        }
        if (item == null) {
            item = new DownloadQueueItem();
        }
        if (item.getId() == null) {
            item.save();
        }
        episode.setDownloadQueueItem(item);
        if (stored.getDownloadQueueItem() != item) {
            stored.setDownloadQueueItem(item);
            stored.save();
        }
        return item;
    }

    public void saveDownloadQueueItem(Episode episode, DownloadQueueItem item) {
        item.save();
        episode.setDownloadQueueItem(item);
        Episode stored = storeEpisode(episode);
        stored.setDownloadQueueItem(item);
        stored.save();
    }

    /**
     * Deletes the downloaded file and the download record; the episode stays stored.
     */
    public void deleteDownload(Episode episode) {
        Episode stored = getStoredEpisode(episode);
        DownloadQueueItem item = episode.getDownloadQueueItem();
        if (item == null && stored != null) {
            item = stored.getDownloadQueueItem();
        }
        if (item == null) {
            return;
        }
        DownloadFiles.deleteDownload(item);
        // The row's foreign keys are set to null by the database.
        item.delete();
        episode.setDownloadQueueItem(null);
        if (stored != null) {
            stored.setDownloadQueueItem(null);
        }
    }

    /**
     * Episodes whose download is complete (Episode.isLocalFile).
     */
    public List<Episode> getDownloadedEpisodes() {
        List<Episode> episodes = new Select()
                .from(Episode.class)
                .where(Episode.COLUMN_DOWNLOAD_QUEUE_ITEM + " IS NOT NULL")
                .orderBy(newestFirst)
                .execute();
        Iterator<Episode> iterator = episodes.iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().isLocalFile()) {
                iterator.remove();
            }
        }
        return episodes;
    }

    /**
     * Sets the queue link and timestamp on the episode and on its stored row; a row is created
     * only when adding to the queue.
     */
    private void setPlayQueue(Episode episode, PlayQueue playQueue, long timestamp) {
        episode.setPlayQueue(playQueue);
        episode.setPlayQueueTimestamp(timestamp);
        Episode stored = playQueue != null ? storeEpisode(episode) : getStoredEpisode(episode);
        if (stored != null) {
            stored.setPlayQueue(playQueue);
            stored.setPlayQueueTimestamp(timestamp);
            stored.save();
        }
    }

    /**
     * Replaces each list item with its stored instance, in one transaction.
     */
    private void mergeEpisodes(List<Episode> episodes, Podcast podcast, boolean markNew) {
        if (episodes == null) {
            return;
        }
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < episodes.size(); i++) {
                episodes.set(i, mergeEpisode(episodes.get(i), podcast, markNew));
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Stores an episode received from the server. A stored row keeps its state and takes the
     * incoming active flag; otherwise the incoming episode is inserted, new when markNew. Either
     * way it is linked to the podcast when one is given.
     *
     * @return the stored instance
     */
    private Episode mergeEpisode(Episode incoming, Podcast podcast, boolean markNew) {
        Episode stored = getStoredEpisode(incoming);
        if (stored == null) {
            stored = incoming;
            stored.setIsNew(markNew);
        } else if (stored != incoming) {
            stored.setIsActive(incoming.isActive());
        }
        if (podcast != null) {
            stored.setPodcast(podcast);
        }
        stored.save();
        return stored;
    }

    /**
     * The stored row of the episode; the episode itself is inserted when there is none.
     */
    private Episode storeEpisode(Episode episode) {
        Episode stored = getStoredEpisode(episode);
        if (stored == null) {
            episode.save();
            stored = episode;
        }
        return stored;
    }

    /**
     * The episode itself when it is a stored row, else the row with its episode id, or null.
     */
    private Episode getStoredEpisode(Episode episode) {
        if (episode.getId() != null) {
            return episode;
        }
        return getEpisodeById(episode.getEpisodeId());
    }

    private From selectEpisodesOf(Podcast podcast) {
        return new Select()
                .from(Episode.class)
                .where(Episode.COLUMN_PODCAST + " = ?", podcast.getId())
                .and(Episode.COLUMN_IS_ACTIVE + " = ?", Episode.EPISODE_ACTIVE);
    }

    private Podcast findPodcast(int podcastId) {
        return new Select()
                .from(Podcast.class)
                .where("podcast_id = ?", podcastId)
                .executeSingle();
    }

    /**
     * The single play queue row, created on first use.
     */
    private PlayQueue getPlayQueue() {
        PlayQueue playQueue = new Select().from(PlayQueue.class).executeSingle();
        if (playQueue == null) {
            playQueue = new PlayQueue();
            playQueue.save();
        }
        return playQueue;
    }

    /**
     * The single play history row, created on first use.
     */
    private PlayHistoryQueue getPlayHistoryQueue() {
        PlayHistoryQueue history = new Select().from(PlayHistoryQueue.class).executeSingle();
        if (history == null) {
            history = new PlayHistoryQueue();
            history.save();
        }
        return history;
    }

    /**
     * The app_settings row, or a new unsaved one when there is none yet.
     */
    private ApplicationSettings getApplicationSettings() {
        ApplicationSettings settings = new Select().from(ApplicationSettings.class).executeSingle();
        if (settings == null) {
            settings = new ApplicationSettings();
        }
        return settings;
    }
}

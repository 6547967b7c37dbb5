/*
 * Gives the app one shared entry point to its ActiveAndroid database. It exposes lazily created
 * DAO objects, thin wrappers around ActiveAndroid transactions, and a bulk wipe of the app's
 * tables. getPodcastDao builds its PodcastDao from getEpisodeDao, so both DAOs use the same
 * EpisodeDao instance.
 */
package io.wellenor.castpod.data.db;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;

import io.wellenor.castpod.data.models.DownloadQueueItem;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.models.PlayHistoryQueue;
import io.wellenor.castpod.data.models.PlayQueue;
import io.wellenor.castpod.data.models.Podcast;

public class DatabaseManager {
    private static DatabaseManager instance;
    private EpisodeDao episodeDao;
    private PodcastDao podcastDao;
    private SearchQueryDao searchQueryDao;

    private DatabaseManager() {}

    public static DatabaseManager getInstance() {
        // Double-checked creation: the outer check skips locking once the instance exists, and the
        // inner check stops two threads that both passed the outer check from each creating one.
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must be paired with commitTransaction() or endTransaction() on the same thread.
     */
    public void beginTransaction() {
        ActiveAndroid.beginTransaction();
    }

    public void commitTransaction() {
        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();
    }

    /**
     * Ends the open transaction without marking it successful, so its writes are rolled back.
     */
    public void endTransaction() {
        ActiveAndroid.endTransaction();
    }

    public EpisodeDao getEpisodeDao() {
        if (episodeDao == null) {
            episodeDao = new EpisodeDao();
        }
        return episodeDao;
    }

    public PodcastDao getPodcastDao() {
        if (podcastDao == null) {
            // Going through getEpisodeDao, rather than calling new, makes the PodcastDao share the
            // manager's cached EpisodeDao.
            podcastDao = new PodcastDao(getEpisodeDao());
        }
        return podcastDao;
    }

    public SearchQueryDao getSearchQueryDao() {
        if (searchQueryDao == null) {
            searchQueryDao = new SearchQueryDao();
        }
        return searchQueryDao;
    }

    public void clearAllTables() {
        // All five deletes run in one transaction. Each delete has its own try, so a failure on
        // one table does not stop the others. Exceptions are discarded.
        ActiveAndroid.beginTransaction();
        try {
            new Delete().from(Podcast.class).execute();
        } catch (Exception e) {
        }
        try{
            new Delete().from(Episode.class).execute();
        } catch (Exception e) {
        }
        try {
            new Delete().from(PlayHistoryQueue.class).execute();
        } catch (Exception e) {
        }
        try {
            new Delete().from(DownloadQueueItem.class).execute();
        } catch (Exception e) {
        }
        try {
            new Delete().from(PlayQueue.class).execute();
        } catch (Exception e) {
        }
        // The transaction is marked successful even if some deletes threw, so every delete that
        // did succeed is committed.
        ActiveAndroid.setTransactionSuccessful();
        ActiveAndroid.endTransaction();
    }

}

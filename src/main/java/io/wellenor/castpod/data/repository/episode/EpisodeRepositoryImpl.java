/*
 * Keeps one shared repository that writes episode changes through the episode DAO and then tells
 * each registered listener what changed. Each write method holds the instance lock across both the
 * DAO call and the listener loop, so listeners hear about changes in the order the writes
 * happened. Another thread registering or removing a listener waits until a running loop ends.
 * replaceEpisode writes without notifying anyone, and deleteEpisode notifies only when the DAO
 * reports a deletion. Reads go through loadEpisodes, which defers the query until something
 * subscribes.
 */
package io.wellenor.castpod.data.repository.episode;

import android.support.v4.util.ArraySet;

import io.wellenor.castpod.data.db.DatabaseManager;
import io.wellenor.castpod.data.models.Episode;
import io.reactivex.Observable;

import java.util.List;
import java.util.Set;

public class EpisodeRepositoryImpl implements EpisodeRepository {

    private static EpisodeRepositoryImpl instance;

    public static EpisodeRepositoryImpl getInstance() {
        if (instance == null) {
            synchronized (EpisodeRepositoryImpl.class) {
                if (instance == null) {
                    instance = new EpisodeRepositoryImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Created on first use by getListeners; as a set it ignores a listener added twice, so each
     * listener gets one call per change.
     */
    private Set<DataListener<Episode>> listeners;

    private EpisodeRepositoryImpl() {

    }

    private Set<DataListener<Episode>> getListeners() {
        if (listeners == null) {
            listeners = new ArraySet<>();
        }

        return listeners;
    }

    /**
     * Listeners are always told inPlayQueue is true here, whatever state the episode had before.
     */
    public void saveEpisode(Episode e) {
        synchronized (this) {
            DatabaseManager.getInstance().getEpisodeDao().updateEpisode(e);

            for (DataListener<Episode> listener : getListeners()) {
                if (listener != null) {
                    listener.onItemStateChanged(e, true);
                }
            }
        }
    }

    @Override
    public void replaceEpisode(Episode oldEpisode, Episode newEpisode) {
        synchronized (this) {
            DatabaseManager.getInstance().getEpisodeDao().replaceEpisode(oldEpisode, newEpisode);
        }
    }

    @Override
    public void updateEpisodeState(Episode e, boolean inPlayQueue) {
        synchronized (this) {
            DatabaseManager.getInstance().getEpisodeDao().updateEpisodeState(e, inPlayQueue);

            for (DataListener<Episode> listener : getListeners()) {
                if (listener != null) {
                    listener.onItemStateChanged(e, inPlayQueue);
                }
            }
        }
    }

    @Override
    public synchronized void addListener(DataListener<Episode> listener) {
        getListeners().add(listener);
    }

    /**
     * Persists only the element at index but hands listeners the whole list; an out-of-range index
     * throws from get before anything is written or announced.
     */
    public void saveEpisodeAt(List<Episode> episodes, int index) {
        synchronized (this) {
            DatabaseManager.getInstance().getEpisodeDao().updateEpisode(episodes.get(index));

            for (DataListener<Episode> listener : getListeners()) {
                if (listener != null) {
                    listener.onItemsUpdated(episodes);
                }
            }
        }
    }

    @Override
    public void updateEpisodesState(List<Episode> episodes, boolean inPlayQueue) {
        // A null list is refused before the lock is taken, so nothing is written or announced.
        if (episodes == null) {
            throw new IllegalArgumentException();
        }

        synchronized (this) {
            // The DAO receives only the list; the inPlayQueue flag is passed to listeners alone.
            DatabaseManager.getInstance().getEpisodeDao().updateEpisodes(episodes);

            for (DataListener<Episode> listener : getListeners()) {
                if (listener != null) {
                    listener.onItemsStateChanged(episodes, inPlayQueue);
                }
            }
        }
    }

    @Override
    public synchronized void removeListener(DataListener<Episode> listener) {
        getListeners().remove(listener);
    }

    @Override
    public Observable<List<Episode>> loadEpisodes(int offset) {
        // The query runs only when something subscribes, on the subscribing thread since no
        // scheduler is applied, and runs again for each new subscription.
        return Observable.create(e -> {
            try {
                // Any exception from the DAO query is caught and handed to e.onError, not thrown to
                // the subscriber's caller.
                e.onNext(DatabaseManager.getInstance().getEpisodeDao().getPlayQueuePage(offset));
                e.onComplete();
            } catch (Exception ex) {
                e.onError(ex);
            }
        });
    }

    @Override
    public void deleteEpisode(Episode episode) {
        synchronized (this) {
            // Listeners hear about the deletion only when the DAO returns true; a false result
            // leaves them uncalled.
            if (DatabaseManager.getInstance().getEpisodeDao().deleteEpisode(episode)) {
                for (DataListener<Episode> listener : getListeners()) {
                    if (listener != null) {
                        listener.onItemDeleted(episode);
                    }
                }
            }
        }
    }
}

/*
 * Keeps a list of episode listeners and serves pages of history episodes from the episode DAO. It
 * broadcasts an episode to every registered listener only after the DAO reports that it updated
 * it. The listener list is created on first use.
 */
package io.wellenor.castpod.data.repository.episodes;

import io.wellenor.castpod.data.db.DatabaseManager;
import io.wellenor.castpod.data.models.Episode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EpisodeListenerRegistry implements EpisodeListeners {
    private List<EpisodeListener<Episode>> listeners;

    private List<EpisodeListener<Episode>> getListeners() {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }

        return listeners;
    }

    public List<Episode> getEpisodes(int offset) {
        // The offset is passed through unchanged, and the page size is set by the DAO query.
        return DatabaseManager.getInstance().getEpisodeDao().getHistoryPage(offset);
    }

    public void notifyEpisode(Episode episode) {
        synchronized (this) {
            // Listeners are told only when updateEpisode returns true; a false result drops the
            // notification.
            if (DatabaseManager.getInstance().getEpisodeDao().updateEpisode(episode)) {
                for (EpisodeListener<Episode> listener : getListeners()) {
                    // add accepts null, so null entries can be in the list; they are skipped here.
                    if (listener != null) {
                        listener.onEpisode(episode);
                    }
                }
            }
        }
    }

    @Override
    public void addListener(EpisodeListener<Episode> listener) {
        getListeners().add(listener);
    }

    @Override
    public void loadEpisodes(EpisodeListener<Episode> listener, int offset) {
        // Runs the query on the caller's thread and delivers the result at once; the listener does
        // not need to be registered.
        listener.onEpisodes(getEpisodes(offset));
    }

    @Override
    public void removeListener(EpisodeListener<Episode> listener) {
        getListeners().remove(listener);
    }

    @Override
    public void addListeners(Collection<EpisodeListener<Episode>> listeners) {
        getListeners().addAll(listeners);
    }
}

/*
 * Keeps an in-memory set of favorite episodes loaded from the episode DAO at construction. Each
 * add or remove is mirrored into the database and reported to registered listeners, and adding
 * also records an analytics event. Add and remove hold the instance lock, so the contains check,
 * set change, database write and notifications run as one step.
 */
package io.wellenor.castpod.data.repository.favorites;

import io.wellenor.castpod.data.analytics.events.CustomEvent;
import io.wellenor.castpod.data.db.DatabaseManager;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.repository.AnalyticsRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class FavoritesRepository {
    private static final Object lock = new Object();
    private static FavoritesRepository instance;
    /**
     * Membership relies on how Episode defines equals and hashCode, which decide both duplicates
     * and lookups.
     */
    private CopyOnWriteArraySet<Episode> favorites;
    private List<FavoritesListener<Episode>> listeners;

    private FavoritesRepository() {
        // Construction queries the database, so the first getInstance call reads the database on
        // the calling thread.
        loadFavorites();
    }

    public static FavoritesRepository getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new FavoritesRepository();
            }
        }
        return instance;
    }

    private void loadFavorites() {
        favorites = new CopyOnWriteArraySet<>(DatabaseManager
                .getInstance()
                .getEpisodeDao()
                .getFavoriteEpisodes());
    }

    private List<FavoritesListener<Episode>> getListeners() {
        if (listeners == null)
            listeners = new CopyOnWriteArrayList<>();

        return listeners;
    }

    /**
     * With forceReload the set is replaced from the database. Either way the caller gets a new
     * list copy that it can change without touching the set.
     */
    public List<Episode> getFavorites(boolean forceReload) {
        if (forceReload)
            loadFavorites();

        return new ArrayList<>(favorites);
    }

    public boolean isFavorite(Episode episode) {
        if (favorites == null)
            loadFavorites();

        return favorites.contains(episode);
    }

    public boolean addListener(FavoritesListener<Episode> listener) {
        return getListeners().add(listener);
    }

    public void addFavorite(Episode episode) {
        synchronized (this) {
            // Adding an episode that is already a favorite does nothing: no event, no database
            // write and no notification.
            if (!favorites.contains(episode)) {
                AnalyticsRepository.getInstance().track(CustomEvent.builder()
                        .setName("add_to_favorites")
                        .build());

                favorites.add(episode);

                DatabaseManager
                        .getInstance()
                        .getEpisodeDao()
                        .insertFavorite(episode);

                // Listeners run on the caller's thread while the instance lock is held.
                for (FavoritesListener<Episode> listener : getListeners()) {
                    if (listener != null) {
                        listener.onAdded(episode);
                    }
                }
            }
        }
    }

    public boolean removeListener(FavoritesListener<Episode> listener) {
        return getListeners().remove(listener);
    }

    public void removeFavorite(Episode episode) {
        synchronized (this) {
            // Removing an episode that is not a favorite does nothing, and unlike adding, removal
            // sends no analytics event.
            if (favorites.contains(episode)) {
                favorites.remove(episode);

                DatabaseManager
                        .getInstance()
                        .getEpisodeDao()
                        .deleteFavorite(episode);

                for (FavoritesListener<Episode> listener : getListeners()) {
                    if (listener != null) {
                        listener.onRemoved(episode);
                    }
                }
            }
        }
    }
}

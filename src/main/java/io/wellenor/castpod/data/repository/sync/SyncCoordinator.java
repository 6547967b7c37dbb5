/*
 * Hands a podcast's media ids and items to the episode DAO's sync, together with the set of sync
 * listeners.
 */
package io.wellenor.castpod.data.repository.sync;

import android.support.v4.util.ArraySet;

import io.wellenor.castpod.data.db.DatabaseManager;
import io.wellenor.castpod.data.media.interfaces.MediaItem;

import java.util.List;
import java.util.Set;

public class SyncCoordinator {
    private Set<SyncListener> listeners;

    private Set<SyncListener> getListeners() {
        if (listeners == null) {
            listeners = new ArraySet<>();
        }

        return listeners;
    }

    public void syncMedia(List<String> mediaIDs, int podcastID, List<MediaItem> mediaItems) {
        // Locks on the class rather than the instance, so syncs from separate coordinators never
        // overlap.
        synchronized (SyncCoordinator.class) {
            DatabaseManager.getInstance().getEpisodeDao().syncMedia(podcastID, mediaIDs, mediaItems, getListeners());
        }
    }
}

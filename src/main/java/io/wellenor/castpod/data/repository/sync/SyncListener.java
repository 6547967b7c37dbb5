/*
 * Callback handed the episodes produced by a media sync.
 */
package io.wellenor.castpod.data.repository.sync;

import io.wellenor.castpod.data.models.Episode;

import java.util.List;

public interface SyncListener {
    void onSynced(List<Episode> episodes);
}

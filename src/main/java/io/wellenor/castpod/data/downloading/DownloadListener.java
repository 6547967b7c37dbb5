/*
 * Callback notified with an episode and its DownloadQueueItem whenever that download's entry is
 * updated.
 */
package io.wellenor.castpod.data.downloading;

import io.wellenor.castpod.data.models.DownloadQueueItem;
import io.wellenor.castpod.data.models.Episode;

public interface DownloadListener {
    void onDownloadUpdated(Episode episode, DownloadQueueItem downloadQueueItem);
}

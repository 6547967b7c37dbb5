/*
 * Contract for queueing, cancelling and deleting episode downloads. It also manages two kinds of
 * observers, DownloadListener and DownloadStateListener, which can be added or removed one at a
 * time or as a collection. DownloadService implements it.
 */
package io.wellenor.castpod.data.downloading;

import android.content.Context;

import io.wellenor.castpod.data.models.Episode;

import java.util.Collection;

public interface DownloadManager {
    void enqueueDownload(Context context, Episode episode);

    void enqueueDownloads(Context context, Collection<Episode> episodes);

    void addListener(DownloadListener listener);

    void addStateListener(DownloadStateListener listener);

    void cancelDownload(Episode episode);

    void addStateListeners(Collection<DownloadStateListener> listeners);

    void removeListener(DownloadListener listener);

    void removeStateListener(DownloadStateListener listener);

    void deleteDownload(Episode episode);

    void removeListeners(Collection<DownloadListener> listeners);
}

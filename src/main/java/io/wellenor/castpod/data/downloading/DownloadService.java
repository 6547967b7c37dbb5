/*
 * Android bound service that offers the DownloadManager contract by forwarding every call to a
 * DefaultDownloadManager created in onCreate. Clients bind, receive the DownloadBinder, and call
 * getService for a direct reference. The forwarding methods rely on onCreate having run, which
 * Android does before onBind. When the last client unbinds, the manager's listeners are cleared.
 * When the service is destroyed or its task is removed, running downloads are disposed.
 */
package io.wellenor.castpod.data.downloading;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import io.wellenor.castpod.data.models.Episode;

import java.util.Collection;

public class DownloadService extends Service implements DownloadManager {

    private DefaultDownloadManager downloadManager;
    /**
     * The same binder instance is returned to every client that binds.
     */
    private final IBinder binder = new DownloadBinder();

    /**
     * Disposes every running download.
     */
    public void release() {
        // Guards against a call made before onCreate has created the manager.
        if (downloadManager != null) {
            downloadManager.disposeAll();
        }
    }

    @Override
    public void enqueueDownload(Context context, Episode episode) {
        downloadManager.enqueueDownload(context, episode);
    }

    @Override
    public void enqueueDownloads(Context context, Collection<Episode> episodes) {
        downloadManager.enqueueDownloads(context, episodes);
    }

    @Override
    public void addListener(DownloadListener listener) {
        downloadManager.addListener(listener);
    }

    @Override
    public void addStateListener(DownloadStateListener listener) {
        downloadManager.addStateListener(listener);
    }

    @Override
    public void cancelDownload(Episode episode) {
        downloadManager.cancelDownload(episode);
    }

    @Override
    public void addStateListeners(Collection<DownloadStateListener> listeners) {
        downloadManager.addStateListeners(listeners);
    }

    @Override
    public void removeListener(DownloadListener listener) {
        downloadManager.removeListener(listener);
    }

    @Override
    public void removeStateListener(DownloadStateListener listener) {
        downloadManager.removeStateListener(listener);
    }

    @Override
    public void deleteDownload(Episode episode) {
        downloadManager.deleteDownload(episode);
    }

    @Override
    public void removeListeners(Collection<DownloadListener> listeners) {
        downloadManager.removeListeners(listeners);
    }

    public class DownloadBinder extends Binder {
        /**
         * Hands bound clients in the same process the service object itself, so they call its
         * methods directly.
         */
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created once per service instance. Every forwarding method below uses it.
        downloadManager = new DefaultDownloadManager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (downloadManager != null) {
            downloadManager.disposeAll();
        }
        release();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Clearing listeners means the manager no longer holds on to observers registered by
        // clients that have unbound. The default onUnbind result is returned.
        if (downloadManager != null) {
            downloadManager.clearListeners();
        }
        return super.onUnbind(intent);
    }
}

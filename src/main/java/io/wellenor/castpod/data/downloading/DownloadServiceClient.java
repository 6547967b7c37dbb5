/*
 * Binds a caller to the download service and hands out the DownloadManager that its binder
 * exposes. prepareConnection builds the ServiceConnection and must run first, because
 * bindDownloadService does nothing while the connection is null. Once connected, the manager is
 * stored and passed to the ready callback; setReadyCallback can also invoke the callback at once
 * if binding has already finished. unbindDownloadService releases the binding and resets both
 * flags. Preparing and binding also start the music service.
 */
package io.wellenor.castpod.data.downloading;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import io.wellenor.castpod.data.media.MusicService;
import io.wellenor.castpod.data.media.interfaces.Receiver;

public class DownloadServiceClient {
    private boolean bound = false;
    /**
     * Set when a bind is requested and cleared on unbind, so unbinding without a prior bind is
     * skipped. bound alone tracks whether the connection has arrived.
     */
    private boolean bindRequested = false;
    private ServiceConnection serviceConnection;
    private Context context;
    private DownloadManager downloadManager;
    private Receiver<DownloadManager> callback;

    public DownloadServiceClient(Context context) {
        this.context = context;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    public void setReadyCallback(Receiver<DownloadManager> callback, boolean invokeIfBindingComplete)
    {
        this.callback = callback;
        if(invokeIfBindingComplete)
        {
            if(bound)
            {
                // When the flag is false, or binding has not finished, the callback waits for
                // onServiceConnected instead.
                this.callback.accept(downloadManager);
            }
        }
    }

    public void prepareConnection()
    {

        Intent intent = new Intent(context, MusicService.class);
        context.startService(intent);

        if (serviceConnection == null) {

            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // The binder is cast to the download service's own binder type, and getService
                    // returns the manager handed to callers.
                    DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;
                    downloadManager = binder.getService();
                    bound = true;
                    if(DownloadServiceClient.this.callback != null)
                    {
                        callback.accept(downloadManager);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Only the flag is reset: downloadManager keeps its last value, so
                    // getDownloadManager may still return it.
                    bound = false;
                }
            };
        }
    }

    public void bindDownloadService() {

        if (serviceConnection == null || context == null) {
            return;
        }

        Intent intent = new Intent(context, DownloadService.class);
        // BIND_AUTO_CREATE creates the download service if it is not already running.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        bindRequested = true;

        /* launch the main service regardless it`s state*/
        intent = new Intent(context, MusicService.class);
        intent.setAction("action_client_bind");
        context.startService(intent);
    }

    public void unbindDownloadService() {
        // Does nothing unless a bind has been requested, so repeated calls are harmless. The
        // connection may not have arrived yet, or may have been lost; it is released all the same.
        if (!bindRequested || serviceConnection == null || context == null) {
            return;
        }

        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("action_client_unbind");
        // The download service is told of the unbind through a start command with an action,
        // before the binding is dropped.
        context.startService(intent);
        context.unbindService(serviceConnection);
        bound = false;
        bindRequested = false;
    }
}

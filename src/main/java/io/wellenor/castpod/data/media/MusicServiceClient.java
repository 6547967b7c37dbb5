/*
 * Connects a component to `MusicService` and hands the service, as a `PlayQueueView`, to a
 * `Receiver` callback. `startService` must be called before `bindService`, because it creates the
 * `ServiceConnection` that `bindService` needs. `bindService` binds and then sends an
 * "action_client_bind" start intent. `unbindService` sends "action_client_unbind" before
 * unbinding. The base service's action handler matches neither string, so these intents only run
 * its start-command setup.
 */
package io.wellenor.castpod.data.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import io.wellenor.castpod.data.media.interfaces.PlayQueueView;
import io.wellenor.castpod.data.media.interfaces.Receiver;

public class MusicServiceClient {
    private ServiceConnection serviceConnection;
    private Receiver<PlayQueueView> callback;
    private Context context;
    /**
     * Mirrors the state the system reports through the connection callbacks, and is also cleared
     * on unbind.
     */
    private boolean connected;
    private boolean bindRequested;
    private PlayQueueView service;

    public MusicServiceClient(Context context) {
        connected = false;
        this.context = context;
    }

    public PlayQueueView getService() {
        return this.service;
    }

    /**
     * The callback fires at once only when `retrieveFromService` is true and a connection already
     * exists; otherwise it waits for `onServiceConnected`.
     */
    public void setCallback(Receiver<PlayQueueView> func, boolean retrieveFromService) {
        this.callback = func;

        if (retrieveFromService && connected) {
            this.callback.accept(this.service);
        }
    }


    /**
     * Starts the service so it can outlive the bindings, and builds the connection object only
     * once, without binding.
     */
    public void startService() {
        this.bindRequested = true;

        Intent intent = new Intent(this.context, MusicService.class);
        this.context.startService(intent);

        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder iBinder) {
                    // The cast holds because `MusicService.onBind` returns its `LocalBinder`
                    // within the same process.
                    MusicService.LocalBinder binder = (MusicService.LocalBinder) iBinder;
                    service = binder.getService();
                    connected = true;

                    if (callback != null) {
                        callback.accept(service);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Only the flag is cleared; `service` still holds the last instance.
                    connected = false;
                }
            };
        }
    }

    public void bindService() {
        // Without a prior `startService` there is no connection, so nothing is bound.
        if (this.serviceConnection == null || this.context == null) {
            return;
        }

        Intent intent = new Intent(this.context, MusicService.class);
        this.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        this.bindRequested = true;

        // The same intent is reused with an action so the service also receives a start command.
        intent.setAction("action_client_bind");
        this.context.startService(intent);
    }


    public void unbindService() {
        // Skipped when no bind was requested; a bind whose connection has not arrived yet, or was
        // lost, is released all the same.
        if (!this.bindRequested || this.serviceConnection == null || this.context == null) {
            return;
        }

        Intent intent = new Intent(this.context, MusicService.class);
        // The unbind action is delivered as a start command before the binding is released.
        intent.setAction("action_client_unbind");
        this.context.startService(intent);

        this.context.unbindService(serviceConnection);
        this.connected = false;
        this.bindRequested = false;
    }
}

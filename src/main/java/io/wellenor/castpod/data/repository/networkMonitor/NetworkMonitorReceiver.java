/*
 * Turns connectivity broadcasts into NetworkState values and passes each one to every registered
 * listener. Broadcasts without an action, or with any action other than the connectivity change,
 * are dropped.
 */
package io.wellenor.castpod.data.repository.networkMonitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;

import java.util.Set;

public class NetworkMonitorReceiver extends BroadcastReceiver implements NetworkMonitor {

    private Set<NetworkStateListener> listeners = new ArraySet<>();

    /**
     * Listeners run synchronously, one after another, on the thread that delivers the broadcast.
     */
    private void notifyListeners(NetworkState networkState) {
        for (NetworkStateListener listener : listeners) {
            listener.onNetworkStateChanged(networkState);
        }
    }

    @Override
    public void addListener(NetworkStateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(NetworkStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        // Also guards the switch below, since switching on a null string throws
        // NullPointerException.
        if (TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        switch (intent.getAction()) {
            case ConnectivityManager.CONNECTIVITY_ACTION:
                // The extra defaults to false, so a broadcast lacking it reports CONNECTED; only
                // an explicit true gives NO_CONNECTION.
                NetworkState networkState = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false) ?
                        NetworkState.NO_CONNECTION :
                        NetworkState.CONNECTED;

                notifyListeners(networkState);
                break;
            default:
                return;
        }
    }
}

package io.wellenor.castpod.modules.common;

import io.wellenor.castpod.data.repository.networkMonitor.NetworkState;

/**
 * Notified with the new NetworkState whenever it changes.
 */
public interface NetworkStateListener {
    void onNetworkStateChanged(NetworkState networkState);
}

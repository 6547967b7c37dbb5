package io.wellenor.castpod.modules.common;

import io.wellenor.castpod.data.repository.networkMonitor.NetworkState;

/**
 * Notified with the new NetworkState whenever it changes.
 */
public interface NetworkStateListener extends io.wellenor.castpod.data.repository.networkMonitor.NetworkStateListener {
    void onNetworkStateChanged(NetworkState networkState);
}

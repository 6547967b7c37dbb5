/*
 * Callback that receives each connectivity state derived from broadcasts.
 */
package io.wellenor.castpod.data.repository.networkMonitor;

public interface NetworkStateListener {

    void onNetworkStateChanged(NetworkState state);

}

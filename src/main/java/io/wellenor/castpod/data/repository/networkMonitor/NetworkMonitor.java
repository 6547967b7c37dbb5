/*
 * Registration point for objects that want connectivity change callbacks.
 */
package io.wellenor.castpod.data.repository.networkMonitor;

public interface NetworkMonitor {

    void addListener(NetworkStateListener listener);

    void removeListener(NetworkStateListener listener);
}

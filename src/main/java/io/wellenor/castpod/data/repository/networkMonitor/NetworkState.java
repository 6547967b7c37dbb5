/*
 * The two connectivity outcomes the broadcast receiver reports to its listeners.
 */
package io.wellenor.castpod.data.repository.networkMonitor;

public enum  NetworkState {
    CONNECTED,
    NO_CONNECTION
}

/*
 * Presenter that, between start and stop, is registered with the host MainView as a network
 * listener. It passes each state change to its attached view and drops the change when no view is
 * attached. stop() also disposes the base presenter's subscriptions.
 */
package io.wellenor.castpod.modules.presenters;

import io.wellenor.castpod.callbacks.MainView;
import io.wellenor.castpod.data.repository.networkMonitor.NetworkState;
import io.wellenor.castpod.data.repository.networkMonitor.NetworkStateListener;

public class NetworkAwarePresenter<View extends NetworkStateListener> extends BasePresenter<View> implements NetworkStateListener {

    public void start(MainView mainView) {
        super.onStart();
        if (mainView != null) {
            mainView.addListener(this);
        }
    }

    @Override
    public void onNetworkStateChanged(NetworkState state) {
        if (getView() != null) {
            getView().onNetworkStateChanged(state);
        }
    }

    public void stop(MainView mainView) {
        super.onStop();
        if (mainView != null) {
            mainView.removeListener(this);
        }
    }
}

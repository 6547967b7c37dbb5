/*
 * Tells a view when a bulk subscription update starts and ends.
 */
package io.wellenor.castpod.modules.pushsubscription;

public interface PushSubscriptionContract {
    interface SelectAllListener {
        void onSelectAllChanged(boolean running);
    }
}

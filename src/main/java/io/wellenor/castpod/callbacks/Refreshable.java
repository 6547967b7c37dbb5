/*
 * Lets a screen start a refresh and be told when it has finished.
 */
package io.wellenor.castpod.callbacks;

public interface Refreshable {
    void refresh();
    void onRefreshFinished();
}

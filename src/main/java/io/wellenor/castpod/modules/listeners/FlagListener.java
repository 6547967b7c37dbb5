/*
 * Reports a changed boolean; CategorySetupFragment treats it as whether the selection is empty.
 */
package io.wellenor.castpod.modules.listeners;

public interface FlagListener {
    void onFlagChanged(boolean flag);
}

/*
 * Callbacks that let the settings view show when a save or load finishes.
 */
package io.wellenor.castpod.modules.settings;

public interface SettingsContract {

    interface SettingsListener {

        void onSavingChanged(boolean done);

        void onLoadingChanged(boolean done);
    }
}

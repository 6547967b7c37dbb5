/*
 * Stores the non-stop playback and Wi-Fi-only download settings in UserSession and sends an
 * analytics event for each change. Each write is bracketed by view callbacks, false before and
 * true after, and is skipped entirely while no view is attached. The two readers return the stored
 * values that initialize the view's switches.
 */
package io.wellenor.castpod.modules.settings;

import io.wellenor.castpod.data.UserSession;
import io.wellenor.castpod.data.analytics.events.CustomEvent;
import io.wellenor.castpod.data.analytics.events.Event;
import io.wellenor.castpod.data.repository.AnalyticsRepository;
import io.wellenor.castpod.modules.presenters.BasePresenter;

public class SettingsPresenter extends BasePresenter<SettingsContract.SettingsListener> {

    private String toSettingValue(boolean value) {
        // Maps the flag to the enabled or disabled value sent in analytics events.
        return value ? "enabled" : "disabled";
    }

    public void trackEvent(Event event) {
        AnalyticsRepository.getInstance().track(event);
    }

    public void setNonStopPlaying(final boolean enabled) {
        // With no attached view, the setting is neither stored nor tracked.
        if (getView() != null) {
            getView().onLoadingChanged(false);
            UserSession.getInstance().setNonStopPlaying(enabled);
            getView().onLoadingChanged(true);
            trackEvent(CustomEvent.builder()
                        .setName("change_settings")
                        .putParam("non_stop_playing", toSettingValue(enabled))
                        .build());
        }
    }

    public void setWifiOnlyDownloading(final boolean enabled) {

        if (getView() != null) {
            // This write reports through onSavingChanged, while setNonStopPlaying reports through
            // onLoadingChanged.
            getView().onSavingChanged(false);
            UserSession.getInstance().setDownloadOnlyOnWifi(enabled);
            getView().onSavingChanged(true);
            trackEvent(CustomEvent.builder()
                    .setName("change_settings")
                    .putParam("only_wifi_downloading", toSettingValue(enabled))
                    .build());
        }
    }

    public boolean isNonStopPlaying() {
        return UserSession.getInstance().isNonStopPlaying();
    }

    public boolean isWifiOnlyDownloading() {
        return UserSession.getInstance().isDownloadOnlyOnWifi();
    }
}

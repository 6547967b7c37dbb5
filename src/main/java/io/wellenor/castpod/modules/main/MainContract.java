/*
 * Declares the calls a presenter can make on the main screen's view: showing media, toasts and
 * alerts, showing or hiding the playback controls, and checking whether the full-screen player is
 * shown.
 */
package io.wellenor.castpod.modules.main;

import io.wellenor.castpod.data.media.interfaces.MediaItem;

/**
 * Activity - Presenter contract
 */
public interface MainContract
{
    interface View
    {
        void showMedia(MediaItem data, int playState);

        void showToast(String message);

        void showAlert(String title, String message);

        void hideFullScreenPlayer();

        void hideCollapsedControls();

        void showCollapsedControls();

        boolean isFullScreenPlayerShown();
    }
}

/*
 * Receives progress ticks in milliseconds, item state changes and volume changes from Player.
 */
package io.wellenor.castpod.data.media.playback;

import io.wellenor.castpod.data.media.interfaces.MediaItem;

public interface PlaybackListener {

    void onProgressChanged(int currentPosition, int duration);

    void onItemStateChanged(int state, MediaItem track);

    void onVolumeChanged(int volume);
}

/*
 * Callbacks Player makes to its owner: saving a position, pausing, marking an item played, and
 * storing, reading and announcing the session PlaybackStateCompat.
 */
package io.wellenor.castpod.data.media.playback;

import android.support.v4.media.session.PlaybackStateCompat;

import io.wellenor.castpod.data.media.interfaces.MediaItem;

public interface PlaybackControl {

    void savePosition(MediaItem currentPlayItem, long position);

    void pause();

    void markPlayed(MediaItem currentPlayItem);

    void setPlaybackState(PlaybackStateCompat playbackState);

    PlaybackStateCompat getPlaybackState();

    void notifyStateChanged();
}

/*
 * Keeps the PlaybackParams last given to a MediaPlayer and returns them on read, so speed set by
 * the player can be read back in tests.
 */
package io.wellenor.castpod;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * MediaPlayer's speed calls are native; Robolectric's shadow leaves them out.
 */
@Implements(MediaPlayer.class)
public class SpeedMediaPlayerShadow extends ShadowMediaPlayer {
    /**
     * Starts at speed 1, matching normal playback before any setting.
     */
    private PlaybackParams params = new PlaybackParams().setSpeed(1f);

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return params;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        this.params = params;
    }
}

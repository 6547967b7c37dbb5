package io.wellenor.castpod.data.media.playback;

import android.support.v4.media.session.PlaybackStateCompat;

public class PlaybackStateMapper {

    /**
     * Maps the internal state 101 to STATE_ERROR; every other value is returned unchanged.
     */
    public static int mapErrorCode(int playbackState) {
        switch (playbackState) {
            // Собственное состояние «нет сети» передаётся в сессию как ошибка
            case 101:
                return PlaybackStateCompat.STATE_ERROR;
            default:
                return playbackState;
        }
    }
}

package io.wellenor.castpod.data.media.interfaces;

import android.view.KeyEvent;

import io.wellenor.castpod.data.media.playback.PlaybackListener;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.repository.episodes.EpisodeListeners;

import java.util.Collection;
import java.util.List;

/**
 * Play queue contract; it extends EpisodeListeners, so any implementation also receives episode
 * events.
 */
public interface PlayQueueView extends EpisodeListeners {

    void addEpisode(MediaItem episode);

    List<MediaItem> getQueue();

    boolean containsItem(MediaItem item);

    void addToTail(List<MediaItem> newQueue, int position);

    boolean isCurrentAt(List<MediaItem> items, int position);

    void rewind(long seconds);

    boolean isCurrent(MediaItem item);

    void play();

    void pause();

    void addEpisodes(Collection<Episode> episodes, int position, int count);

    boolean isSameList(List<MediaItem> items);

    void pausePlayback();

    void skipToPrevious();

    void addListener(PlaybackListener mListener);

    void addPlaybackListeners(Collection<PlaybackListener> listeners);

    void removeListener(PlaybackListener listener);

    void notifyListener(PlaybackListener listener);

    void setPlaybackSpeed(float playbackSpeed);

    void seekTo(int position);

    void fastForward(long seconds);

    /**
     * Returns whether the key event was handled, as in the Android onKeyDown convention.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);
}

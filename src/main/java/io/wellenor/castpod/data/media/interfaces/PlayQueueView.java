/*
 * Contract for the play queue controller. It covers starting one item or a list at a position, and
 * checking whether an item or list position is current. It also covers transport controls (pause,
 * stop, seek, rewind, fast forward, skip to previous, speed), reordering episodes, forwarding key
 * events and managing PlaybackListener registrations. It also takes episode callbacks through
 * EpisodeListeners.
 */
package io.wellenor.castpod.data.media.interfaces;

import android.view.KeyEvent;

import io.wellenor.castpod.data.media.playback.PlaybackListener;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.data.repository.episodes.EpisodeListeners;

import java.util.Collection;
import java.util.List;

public interface PlayQueueView extends EpisodeListeners {

    void playItem(MediaItem item);

    List<MediaItem> getQueue();

    boolean containsItem(MediaItem item);

    void playItems(List<MediaItem> items, int position);

    boolean isCurrentAt(List<MediaItem> items, int position);

    void rewind(long seconds);

    boolean isCurrent(MediaItem item);

    void stop();

    void pause();

    void swapItems(Collection<Episode> episodes, int fromPosition, int toPosition);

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

    boolean onKeyDown(int keyCode, KeyEvent event);
}

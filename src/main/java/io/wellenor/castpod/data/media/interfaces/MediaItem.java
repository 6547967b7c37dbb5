/*
 * Describes one playable entry: display text, images, audio URI, owning podcast, several status
 * flags and a setter for its playing state.
 */
package io.wellenor.castpod.data.media.interfaces;

import android.net.Uri;

import io.wellenor.castpod.data.models.Podcast;

public interface MediaItem {

    boolean hasDescription();

    String getTitle();

    String getSubtitle();

    Uri getImageBig();

    Uri getImageSmall();

    CharSequence getEpisodeHtmlDescription();

    Uri getAudioSource();

    Podcast getPodcast();

    boolean isFavorite();

    /**
     * Local items skip Player's network check and are logged with a local track source.
     */
    boolean isLocalFile();

    String getPodcastName();

    int countOfEpisodesInPodcast();

    void setPlayingItemState(int playingItemState);

    String getHumanReadableDuration();

    String getFormattedTimestamp();

    /**
     * Player passes an item to PlaybackControl.markPlayed only when this returns true.
     */
    boolean isFromPlayQueue();
}

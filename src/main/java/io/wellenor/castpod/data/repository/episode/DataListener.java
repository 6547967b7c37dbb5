package io.wellenor.castpod.data.repository.episode;

import java.util.Collection;
import java.util.List;

/**
 * Callback for changes to items of type T; EpisodeRepositoryImpl calls it only after the database
 * call for the change has returned.
 */
public interface DataListener<T> {

    void onItemDeleted(T item);

    /**
     * inPlayQueue is passed through unchanged from the caller, except saveEpisode, which always
     * passes true.
     */
    void onItemStateChanged(T item, boolean inPlayQueue);

    /**
     * The list may hold more items than were written, because saveEpisodeAt writes one item but
     * passes the whole list.
     */
    void onItemsUpdated(List<T> items);
    void onItemsStateChanged(Collection<T> items, boolean inPlayQueue);
}

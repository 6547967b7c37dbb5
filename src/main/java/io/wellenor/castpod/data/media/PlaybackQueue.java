package io.wellenor.castpod.data.media;

import io.wellenor.castpod.data.media.interfaces.MediaItem;
import io.wellenor.castpod.data.models.Episode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * items is null until first filled and again after clear(). position survives clear(); only
 * setSingleItem and setItems reset it. getItems hands out the live list, so resetItems empties it
 * for every holder.
 */
public class PlaybackQueue {

    private List<MediaItem> items;
    private int position;

    public PlaybackQueue() {

    }

    private boolean isValidIndex(int indx) {
        int size = getItems() != null ? getItems().size() : 0;
        return getItems() != null && indx >= 0 && indx < size;
    }

    private List<MediaItem> resetItems() {
        if (this.items != null) {
            this.items.clear();
        } else {
            this.items = new ArrayList<>();
        }

        return this.items;
    }

    private boolean hasItems() {
        return items != null && !items.isEmpty();
    }

    /**
     * Moves only when the next index exists; otherwise returns the unchanged position. With 3
     * items at position 2, it returns 2.
     */
    private int advanceIndex() {
        int cur = position;

        if (isValidIndex(position + 1)) {
            cur = ++position;
        }

        return cur;
    }

    private int retreatIndex() {
        int cur = position;

        if (isValidIndex(position - 1)) {
            cur = --position;
        }

        return cur;
    }

    public int getPosition() {
        return position;
    }

    public synchronized void setSingleItem(MediaItem item) {
        position = 0;
        items = resetItems();
        items.add(item);
    }

    synchronized void swapItems(Collection<Episode> items, int fromPosition, int toPosition) {
        // Swaps only when the given collection equals the queue's list. position is not adjusted,
        // so swapping the current index changes which item is current.
        if (items.equals(this.items)) {
            Collections.swap(this.items, fromPosition, toPosition);
        }
    }

    /**
     * Checks if a list of items is the same as the one in the playback queue
     */
    boolean isSameList(List<MediaItem> items) {
        return this.items != null && this.items.equals(items);
    }

    /**
     * Checks if the item on the startPosition passed as an argument is the same as the current one in the list
     */
    boolean isCurrentAt(List<MediaItem> items, int startPosition) {
        // An empty items list always throws, because no index is valid.
        if (startPosition < 0 || startPosition >= items.size()) {
            throw new IllegalArgumentException("Invalid start position - " + startPosition);
        }

        MediaItem currentItem = getCurrentItem();
        MediaItem startItem = items.get(startPosition);

        return currentItem != null && startItem != null && currentItem.equals(startItem);
    }

    public List<MediaItem> getItems() {
        return this.items;
    }

    /**
     * Adds items to the play queue if not the same as current and moves position to the provided start position
     */
    synchronized void setItems(List<MediaItem> items, int startPosition) {
        if (startPosition < 0 || startPosition >= items.size()) {
            throw new IllegalArgumentException("Invalid start position");
        }

        // position moves even when the list is unchanged. The same-list check must come before
        // resetItems: when the caller passes the queue's own list, clearing it first would leave
        // nothing to copy.
        this.position = startPosition;

        if (isSameList(items)) return;

        this.items = resetItems();
        this.items.addAll(items);
    }

    /**
     * Checks if the item is contained in the playback queue
     */
    public boolean containsItem(MediaItem item) {
        return items != null && items.contains(item);
    }

    /**
     * Retrieves the current item in the play queue
     */
    public MediaItem getCurrentItem() {
        if (!hasItems()) return null;
        if (!isValidIndex(position)) return null;

        return items.get(position);
    }

    /**
     * Checks if the provided item is the same as the current one
     */
    boolean isCurrent(MediaItem item) {
        final MediaItem current = getCurrentItem();
        return current != null && item != null && current.equals(item);
    }

    /**
     * Checks and returns previous item
     */
    MediaItem getPreviousItem() {
        if (!hasPrevious()) return null;

        int previousIndex = retreatIndex();

        return items.get(previousIndex);
    }


    /**
     * Checks and returns next item
     */
    MediaItem getNextItem() {
        // hasNext guarantees that advanceIndex moves, so this returns the item after the old
        // position.
        if (!hasNext()) return null;

        int nextIndex = advanceIndex();

        return items.get(nextIndex);
    }


    /**
     * Checks if the queue has a next item
     */
    public boolean hasNext() {
        return getItems() != null && isValidIndex(position + 1);
    }

    public boolean hasPrevious() {
        return getItems() != null && isValidIndex(position - 1);
    }

    void clear() {
        if (this.items != null) {
            this.items.clear();
            this.items = null;
        }
    }
}

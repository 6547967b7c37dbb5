/*
 * Value callback for media items that also accepts any MediaItem and can be told to clear.
 */
package io.wellenor.castpod.modules.listeners;

import io.wellenor.castpod.data.media.interfaces.MediaItem;

public interface MediaCallback<T extends MediaItem> extends ValueCallback<T> {
    void onMediaItem(MediaItem item);

    void clear();
}

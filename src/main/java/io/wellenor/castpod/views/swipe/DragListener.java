/*
 * View holder callbacks fired when ItemTouchCallback selects or releases an item.
 */
package io.wellenor.castpod.views.swipe;

public interface DragListener {
    void onDragStart();
    void onDragEnd();
}

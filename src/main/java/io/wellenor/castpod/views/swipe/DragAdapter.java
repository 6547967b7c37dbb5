/*
 * Callbacks through which ItemTouchCallback reports item moves and dismissals by adapter position.
 */
package io.wellenor.castpod.views.swipe;

public interface DragAdapter {
    boolean onItemMove(int fromPosition, int toPosition);
    void onItemDismiss(int position);
}

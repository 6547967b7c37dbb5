/*
 * Connects RecyclerView's ItemTouchHelper to a DragAdapter and to view holders that implement
 * DragListener. A long press starts a drag, and each step of it reports the from and to adapter
 * positions to the adapter. Holders are told when a gesture selects them. They are told again in
 * clearView, when it ends, after their alpha is reset.
 */
package io.wellenor.castpod.views.swipe;

import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemTouchCallback extends ItemTouchHelper.Callback {
    private final DragAdapter adapter;

    public ItemTouchCallback(DragAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        adapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells the helper that the move happened, so it keeps tracking the dragged
        // item at its new position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags;
        final int swipeFlags;
        // GridLayoutManager extends LinearLayoutManager, so grids also take this first branch.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // drag in all four directions, no swipe
            dragFlags = 15;
            swipeFlags = 0;
        } else {
            // drag up and down, swipe towards start or end
            dragFlags = 3;
            swipeFlags = 48;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // 0 is the idle action state
        if (actionState != 0) {
            // Any non-idle state, drag or swipe, counts as a start for the holder.
            if (viewHolder instanceof DragListener) {
                ((DragListener) viewHolder).onDragStart();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Restores the alpha that onChildDraw lowers during a swipe, since a recycled item view
        // would otherwise keep it.
        viewHolder.itemView.setAlpha(1.0f);
        if (viewHolder instanceof DragListener) {
            ((DragListener) viewHolder).onDragEnd();
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // 1 is the swipe action state: fade the item out while it is swiped away
        if (actionState == 1) {
            // Alpha falls linearly with distance: width 400 and dX -100 give 0.75, and a full
            // width gives 0.
            float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            // Translation is set here directly because this branch skips the default handler that
            // would otherwise move the view.
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }
}

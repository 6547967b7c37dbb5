package io.wellenor.castpod.views.swipe;

import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Forwards moves and dismissals to the DragAdapter and tells DragListener holders when an action
 * starts and ends.
 */
public class ItemTouchCallback extends android.support.v7.widget.a.a.a_2 {
    private final DragAdapter adapter;

    public ItemTouchCallback(DragAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean a() {
        return true;
    }

    @Override
    public boolean b() {
        return false;
    }

    @Override
    public boolean b(RecyclerView recyclerView, RecyclerView.x viewHolder, RecyclerView.x target) {
        // The result of onItemMove is ignored, so this method always returns true.
        adapter.onItemMove(viewHolder.e(), target.e());
        return true;
    }

    @Override
    public void a(RecyclerView.x viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.e());
    }

    @Override
    public int a(RecyclerView recyclerView, RecyclerView.x viewHolder) {
        final int dragFlags;
        final int swipeFlags;
        // GridLayoutManager extends LinearLayoutManager, so grids also take this branch.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // drag in all four directions, no swipe
            dragFlags = 15;
            swipeFlags = 0;
        } else {
            // drag up and down, swipe towards start or end
            dragFlags = 3;
            swipeFlags = 48;
        }
        return b(dragFlags, swipeFlags);
    }

    @Override
    public void b(RecyclerView.x viewHolder, int actionState) {
        // 0 is the idle action state
        if (actionState != 0) {
            // Any non-idle state counts here, so a swipe also calls onDragStart. Holders without
            // DragListener are skipped.
            if (viewHolder instanceof DragListener) {
                ((DragListener) viewHolder).onDragStart();
            }
        }
        super.b(viewHolder, actionState);
    }

    @Override
    public void d(RecyclerView recyclerView, RecyclerView.x viewHolder) {
        super.d(recyclerView, viewHolder);
        // Undo the fade applied while swiping, so a reused holder is drawn opaque again.
        viewHolder.a.setAlpha(1.0f);
        if (viewHolder instanceof DragListener) {
            ((DragListener) viewHolder).onDragEnd();
        }
    }

    @Override
    public void a(Canvas c, RecyclerView recyclerView, RecyclerView.x viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // 1 is the swipe action state: fade the item out while it is swiped away
        if (actionState == 1) {
            // Alpha falls linearly with distance; for a width of 400, dX = -100 gives 0.75, and a
            // full width gives 0.
            float alpha = 1 - Math.abs(dX) / viewHolder.a.getWidth();
            viewHolder.a.setAlpha(alpha);
            // The super drawing call is skipped for swipes, so the view has to be moved here.
            viewHolder.a.setTranslationX(dX);
        } else {
            super.a(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }
}

package io.wellenor.castpod.views.stack_recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns a tap on a stacked card into an item click. The card drawn on top at the tap point gets it.
 */
public final class StackItemClickHelper {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView recyclerView, StackLayoutManager stackLayoutManager, View view);
    }

    private StackItemClickHelper() {
    }

    public static void attach(final OnItemClickListener listener, final RecyclerView recyclerView,
                              final StackLayoutManager layoutManager) {
        final GestureDetector detector = new GestureDetector(recyclerView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // Searches from the last child, which is the one drawn on top.
                        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                        if (child == null) {
                            return false;
                        }
                        listener.onItemClick(recyclerView, layoutManager, child);
                        return true;
                    }
                });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Only watches: the touch still reaches the cards and the scrolling.
                detector.onTouchEvent(e);
                return false;
            }
        });
    }
}

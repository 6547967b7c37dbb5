package io.wellenor.castpod.views.stack_recyclerview;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the items out as a stack of overlapping cards: each card starts one stack offset after the
 * one before and is drawn over it, so every card shows a strip and the last one shows whole.
 * Scrolling moves the whole stack.
 */
public class StackLayoutManager extends RecyclerView.LayoutManager {

    private static final String KEY_SCROLL_OFFSET = "stack_scroll_offset";

    private final int orientation;
    private final boolean reverseLayout;
    private final StackDefaultConfig config;

    private int stackOffset = -1;
    private int maxVisibleItems = -1;

    /**
     * Distance the stack has been scrolled, from 0 (first card at the start) to getMaxScroll().
     */
    private int scrollOffset;
    private int pendingScrollOffset = -1;
    /**
     * Decorated length of a card along the stack, taken from the first card.
     */
    private int cardSize;

    /**
     * @param orientation   RecyclerView.VERTICAL or RecyclerView.HORIZONTAL
     * @param reverseLayout true to stack from the end (bottom or right) instead of the start
     */
    public StackLayoutManager(int orientation, boolean reverseLayout, StackDefaultConfig config) {
        this.orientation = orientation;
        this.reverseLayout = reverseLayout;
        this.config = config;
    }

    /**
     * Distance in pixels from one card's start to the next; negative uses the config's share of
     * the card length.
     */
    public void setStackOffset(int stackOffset) {
        this.stackOffset = stackOffset;
        requestLayout();
    }

    /**
     * Most cards laid out at once; zero or negative lays out every card in view.
     */
    public void setMaxVisibleItems(int maxVisibleItems) {
        this.maxVisibleItems = maxVisibleItems;
        requestLayout();
    }

    public Parcelable getScrollState() {
        Bundle state = new Bundle();
        state.putInt(KEY_SCROLL_OFFSET, scrollOffset);
        return state;
    }

    /**
     * Applies a state from getScrollState at the next layout.
     */
    public void restoreScrollState(Parcelable state) {
        if (state instanceof Bundle) {
            pendingScrollOffset = ((Bundle) state).getInt(KEY_SCROLL_OFFSET, 0);
            requestLayout();
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        if (orientation == RecyclerView.VERTICAL) {
            return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == RecyclerView.VERTICAL;
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == RecyclerView.HORIZONTAL;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            scrollOffset = 0;
            return;
        }
        if (pendingScrollOffset >= 0) {
            scrollOffset = pendingScrollOffset;
            pendingScrollOffset = -1;
        }
        cardSize = 0;
        fill(recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || delta == 0) {
            return 0;
        }
        // Reversed, the later cards lie towards the start, so the stack moves the other way.
        int change = reverseLayout ? -delta : delta;
        int newOffset = Math.max(0, Math.min(scrollOffset + change, getMaxScroll(state.getItemCount())));
        int consumed = newOffset - scrollOffset;
        scrollOffset = newOffset;
        fill(recycler, state);
        return reverseLayout ? -consumed : consumed;
    }

    /**
     * Lays out the cards that are in view, in adapter order, so a later card is drawn over (and
     * touched before) the one before it.
     */
    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int itemCount = state.getItemCount();
        if (cardSize == 0) {
            View first = recycler.getViewForPosition(0);
            addView(first);
            measureChildWithMargins(first, 0, 0);
            cardSize = getMainSize(first);
            detachAndScrapView(first, recycler);
        }
        scrollOffset = Math.max(0, Math.min(scrollOffset, getMaxScroll(itemCount)));

        int extent = getMainExtent();
        int step = getStep();
        int laidOut = 0;
        for (int position = 0; position < itemCount; position++) {
            int start = position * step - scrollOffset;
            if (start >= extent) {
                break;
            }
            if (start + cardSize <= 0) {
                continue;
            }
            if (maxVisibleItems > 0 && laidOut >= maxVisibleItems) {
                break;
            }
            View child = recycler.getViewForPosition(position);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            layoutCard(child, start);
            laidOut++;
        }

        // Cards that went out of view go back to the pool.
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            recycler.recycleView(holder.itemView);
        }
    }

    private void layoutCard(View child, int start) {
        int size = getMainSize(child);
        int mainStart = reverseLayout ? getMainExtent() - start - size : start;
        if (orientation == RecyclerView.VERTICAL) {
            int top = getPaddingTop() + mainStart;
            int left = getPaddingLeft();
            layoutDecoratedWithMargins(child, left, top, left + getDecoratedMeasuredWidth(child), top + size);
        } else {
            int left = getPaddingLeft() + mainStart;
            int top = getPaddingTop();
            layoutDecoratedWithMargins(child, left, top, left + size, top + getDecoratedMeasuredHeight(child));
        }
    }

    private int getMainSize(View child) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        if (orientation == RecyclerView.VERTICAL) {
            return getDecoratedMeasuredHeight(child) + params.topMargin + params.bottomMargin;
        }
        return getDecoratedMeasuredWidth(child) + params.leftMargin + params.rightMargin;
    }

    private int getMainExtent() {
        if (orientation == RecyclerView.VERTICAL) {
            return getHeight() - getPaddingTop() - getPaddingBottom();
        }
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getStep() {
        if (stackOffset >= 0) {
            return stackOffset;
        }
        return Math.max(1, Math.round(cardSize * config.stackOffsetRatio));
    }

    /**
     * Scrolled to the end, the last card ends at the end of the view.
     */
    private int getMaxScroll(int itemCount) {
        return Math.max(0, (itemCount - 1) * getStep() + cardSize - getMainExtent());
    }
}

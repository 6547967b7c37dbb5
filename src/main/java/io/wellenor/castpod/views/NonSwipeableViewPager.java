/*
 * A ViewPager whose swipe paging stays off unless it is enabled in code. While disabled it neither
 * intercepts nor handles touches, but pages can still be changed with setCurrentItem.
 */
package io.wellenor.castpod.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NonSwipeableViewPager extends ViewPager {
    /**
     * Starts false with both constructors, so swiping is disabled until setEnableViewPager(true).
     */
    private boolean swipeEnabled;

    public NonSwipeableViewPager(Context context) {
        super(context);
    }

    public NonSwipeableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Short-circuits, so while disabled the ViewPager's own logic never sees the event.
        // Returning false leaves the touch to children and parents.
        return swipeEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same gate for touches sent straight to the pager; false reports them as unhandled.
        return swipeEnabled && super.onTouchEvent(event);
    }

    public void setEnableViewPager(boolean enabled) {
        this.swipeEnabled = enabled;
    }
}

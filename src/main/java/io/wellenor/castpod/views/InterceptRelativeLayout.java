/*
 * A RelativeLayout that can take every touch away from its children. When the intercept flag is
 * true, each event is routed to the layout's own touch handling instead of the child views. The
 * flag comes from the intercept XML attribute or from setIntercept.
 */
package io.wellenor.castpod.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import io.wellenor.castpod.R;

public class InterceptRelativeLayout extends RelativeLayout {
    /**
     * Defaults to false, so children receive touches unless interception is switched on.
     */
    private boolean intercept;

    public InterceptRelativeLayout(Context context) {
        this(context, null);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * RelativeLayout has the four-argument constructor only from API 21, hence the target-API
     * annotation. It reads the same attribute as the other constructors.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public InterceptRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Skipped in the layout editor, where intercept keeps its false default.
        if (!isInEditMode()) {
            TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.InterceptRelativeLayout);
            intercept = styledAttributes.getBoolean(R.styleable.InterceptRelativeLayout_intercept, false);
            styledAttributes.recycle();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns the flag for every event regardless of its type, so a change applies from the
        // next event.
        return intercept;
    }

    /**
     * Changes interception at runtime, replacing the value read from XML.
     */
    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }
}

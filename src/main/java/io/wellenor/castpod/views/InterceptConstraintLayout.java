/*
 * A ConstraintLayout that can take every touch away from its children. When the intercept flag is
 * true, each event goes to the layout's own touch handling instead of the child views. The flag
 * comes from the intercept XML attribute and can also be set in code.
 */
package io.wellenor.castpod.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

import io.wellenor.castpod.R;

public class InterceptConstraintLayout extends ConstraintLayout {
    /**
     * Defaults to false, so touches reach children unless the attribute or setIntercept enables
     * interception.
     */
    private boolean intercept;

    public InterceptConstraintLayout(Context context) {
        this(context, null);
    }

    public InterceptConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterceptConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // In the layout editor the attribute is not read, so intercept stays false there.
        if (!isInEditMode()) {
            TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.InterceptConstraintLayout);
            intercept = styledAttributes.getBoolean(R.styleable.InterceptConstraintLayout_intercept, false);
            styledAttributes.recycle();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Ignores the event itself and answers every event with the flag, so changes apply from
        // the next event.
        return intercept;
    }

    /**
     * Lets code switch interception on or off at runtime, overriding the XML value.
     */
    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }
}

/*
 * Progress bar kept square by measuring both dimensions with the spec of one chosen side, which is
 * read from the mainSide attribute.
 */
package io.wellenor.castpod.views.square_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import io.wellenor.castpod.R;

public class SquareProgressbarView extends ProgressBar {

    private enum MainSide {
        WIDTH, HEIGHT
    }

    private MainSide mainSide = MainSide.HEIGHT;

    public SquareProgressbarView(Context context) {
        this(context, null);
    }

    public SquareProgressbarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareProgressbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (!isInEditMode()) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SquareProgressbarView);
            // The attribute is taken as an enum ordinal and defaults to 1, HEIGHT. Values of 2 or
            // more stop construction with a RuntimeException, and in the layout editor HEIGHT is
            // used without reading anything.
            int mainSide = a.getInt(R.styleable.SquareProgressbarView_mainSide, 1);
            a.recycle();
            if (mainSide >= MainSide.values().length) {
                throw new RuntimeException();
            }
            this.mainSide = MainSide.values()[mainSide];
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int size = mainSide == MainSide.WIDTH ? widthMeasureSpec : heightMeasureSpec;

        // Both mode and size of the chosen spec are passed, so with HEIGHT the width is measured
        // as if it had the height's spec.
        super.onMeasure(size, size);
    }
}

/*
 * Drawee image view kept square by measuring both dimensions with one spec, chosen by the mainSide
 * attribute as the width's, the height's or whichever is smaller.
 */
package io.wellenor.castpod.views.square_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

import io.wellenor.castpod.R;

public class SquareSimpleDraweeView extends SimpleDraweeView {

    private enum MainSide {
        WIDTH, HEIGHT, DYNAMIC
    }

    /**
     * HEIGHT holds only in the layout editor; otherwise the attribute default of 0 makes it WIDTH.
     */
    private MainSide mainSide = MainSide.HEIGHT;

    public SquareSimpleDraweeView(Context context) {
        this(context, null);
    }

    public SquareSimpleDraweeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareSimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (!isInEditMode()) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SquareSimpleDraweeView);
            int mainSide = a.getInt(R.styleable.SquareSimpleDraweeView_mainSide, 0);
            a.recycle();
            // Ordinals of 3 and above throw, so the attribute must stay within the three enum
            // values.
            if (mainSide >= MainSide.values().length) {
                throw new RuntimeException();
            }
            this.mainSide = MainSide.values()[mainSide];
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = 0;
        switch (mainSide) {
            case WIDTH:
                size = widthMeasureSpec;
                break;
            case HEIGHT:
                size = heightMeasureSpec;
                break;
            // Width 300 and height 200 make both sides use the height spec; equal sizes pick the
            // width spec.
            case DYNAMIC:
                // The spec with the smaller size wins; the specs' mode bits take no part.
                size = MeasureSpec.getSize(widthMeasureSpec) <= MeasureSpec.getSize(heightMeasureSpec)
                        ? widthMeasureSpec : heightMeasureSpec;
                break;
        }

        // The mode bits travel with the chosen spec, so the other side takes on its EXACTLY or
        // AT_MOST constraint too.
        super.onMeasure(size, size);
    }
}

package io.wellenor.parallaxlayerlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import io.wellenor.castpod.R;

/**
 * FrameLayout whose children are parallax layers: as the updater reports a tilt, each child shifts
 * by it, the later (front) children more than the earlier ones.
 */
public class ParallaxLayerLayout extends FrameLayout {

    /**
     * Shift of the front layer at full tilt, in pixels.
     */
    private final float maxOffset;
    private ParallaxTranslationUpdater translationUpdater;

    public ParallaxLayerLayout(Context context) {
        this(context, null);
    }

    public ParallaxLayerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ParallaxLayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxOffset = getResources().getDimension(R.dimen.parallax_max_offset);
    }

    public void setTranslationUpdater(ParallaxTranslationUpdater translationUpdater) {
        if (this.translationUpdater != null) {
            this.translationUpdater.setLayout(null);
        }
        this.translationUpdater = translationUpdater;
        if (translationUpdater != null) {
            translationUpdater.setLayout(this);
        }
    }

    /**
     * Moves the layers for a tilt of x and y, each from -1 to 1.
     */
    void updateTranslations(float x, float y) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            float depth = (float) (i + 1) / count;
            child.setTranslationX(x * maxOffset * depth);
            child.setTranslationY(y * maxOffset * depth);
        }
    }
}

/*
 * A FrameLayout that paints a white rounded card with a soft shadow behind its children, inset by
 * the shadow radius on each side. Unlike a square card, it keeps whatever width and height the
 * normal layout pass measures. Selecting it swaps the shadow for an outline, and deselecting
 * brings the shadow back. One Paint is shared by fill and stroke, so onDraw resets it each frame.
 */
package io.wellenor.castpod.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import io.wellenor.castpod.R;

public class FeaturedPodcastContainerView extends FrameLayout {

    private int width;
    private int height;

    private float cornerRadius;
    /**
     * For example, a 600 px wide view gets corners of 600 × 0.025 = 15 px.
     */
    private final float cornerRadiusRatio = 0.025f;

    /**
     * Serves both as the shadow blur radius and as the card's inset, so the blur fits inside the
     * view bounds.
     */
    private int shadowRadius;
    private Paint shadowPaint;

    public FeaturedPodcastContainerView(Context context) {
        this(context, null);
    }

    public FeaturedPodcastContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeaturedPodcastContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Puts the blur back and redraws when the view is deselected.
     */
    private void showShadow() {
        if (getContext() != null) {
            shadowPaint.setShadowLayer(shadowRadius, 0, 0, ContextCompat.getColor(getContext(), R.color.colorDefaultShadow));
            invalidate();
        }
    }

    /**
     * Drops the blur and redraws when the view is selected.
     */
    private void hideShadow() {
        if (getContext() != null) {
            shadowPaint.clearShadowLayer();
            invalidate();
        }
    }

    public void init(Context context, AttributeSet attrs) {
        // Uses a software layer, which shadow layers on shapes depend on under hardware
        // acceleration on older Android versions.
        setLayerType(LAYER_TYPE_SOFTWARE, shadowPaint);
        // A FrameLayout skips onDraw by default. Clearing the flag lets the card be painted, and
        // the children are drawn on top of it.
        setWillNotDraw(false);
        if (!isInEditMode() && attrs != null) {
            TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.FeaturedPodcastContainerView);
            try {
                shadowRadius = styledAttributes.getDimensionPixelSize(R.styleable.FeaturedPodcastContainerView_shadowRadius, 0);
            } finally {
                styledAttributes.recycle();
            }
        }
        // Starts with the shadow shown, which matches the default unselected state.
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setShadowLayer(shadowRadius, 0, 0, ContextCompat.getColor(context, R.color.colorDefaultShadow));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Restores fill style and white color, because a selected frame leaves the paint set up
        // for the outline.
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorWhite));

        // With shadowRadius 10 and a 300 x 180 view, the card spans x 10 to 290 and y 10 to 170.
        int left = shadowRadius;
        int top = shadowRadius;
        int right = width - shadowRadius;
        int bottom = height - shadowRadius;

        canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, shadowPaint);

        // The outline is drawn over the fill on the same rectangle. setSelected has already
        // removed the shadow.
        if (isSelected()) {
            shadowPaint.setStyle(Paint.Style.STROKE);
            shadowPaint.setStrokeWidth(getContext().getResources().getDimension(R.dimen.item_category_stroke_width));
            shadowPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorCategoryItemStroke));

            canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, shadowPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Sets again the sizes that FrameLayout already measured, so the children and the specs
        // still decide both dimensions.
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;

        // Recomputed on every size change so the corner radius stays proportional to the width.
        cornerRadius = width * cornerRadiusRatio;
    }

    @Override
    public void setSelected(boolean selected) {
        // invert hide-show shadow
        if (selected) {
            hideShadow();
        } else {
            showShadow();
        }
        super.setSelected(selected);
    }
}

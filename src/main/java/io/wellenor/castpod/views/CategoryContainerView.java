/*
 * Draws a white rounded card with a soft shadow, inset by the shadow radius on every side. It
 * makes itself square by using its measured width as its height. Selecting the view removes the
 * shadow and adds an outline; deselecting restores the shadow. One Paint serves both fill and
 * stroke, so onDraw resets its style and color every frame.
 */
package io.wellenor.castpod.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import io.wellenor.castpod.R;

public class CategoryContainerView extends View {

    private int width;
    private int height;

    private float cornerRadius;
    /**
     * The corner radius is this fraction of the width and is recomputed in onSizeChanged. For
     * example, a 400 px wide view gets 10 px corners.
     */
    private final float cornerRadiusRatio = 0.025f;

    /**
     * Comes from the shadowRadius attribute. It is both the blur radius and the card's inset from
     * each edge, which leaves room inside the view for the blur.
     */
    private int shadowRadius;
    private Paint shadowPaint;

    public CategoryContainerView(Context context) {
        this(context, null);
    }

    public CategoryContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CategoryContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Restores the blur and redraws. setSelected(false) calls this.
     */
    private void showShadow() {
        if (getContext() != null) {
            shadowPaint.setShadowLayer(shadowRadius, 0, 0, ContextCompat.getColor(getContext(), R.color.colorDefaultShadow));
            invalidate();
        }
    }

    /**
     * Removes the blur and redraws. setSelected(true) calls this.
     */
    private void hideShadow() {
        if (getContext() != null) {
            shadowPaint.clearShadowLayer();
            invalidate();
        }
    }

    public void init(Context context, AttributeSet attrs) {
        // Uses a software layer, which setShadowLayer on shapes relies on under hardware
        // acceleration on older Android versions.
        setLayerType(LAYER_TYPE_SOFTWARE, shadowPaint);
        if (!isInEditMode() && attrs != null) {
            TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.CategoryContainerView);
            try {
                // Index into R.styleable.CategoryContainerView. The default of 0 gives no shadow and
                // no inset.
                shadowRadius = styledAttributes.getDimensionPixelSize(R.styleable.CategoryContainerView_shadowRadius, 0);
            } finally {
                styledAttributes.recycle();
            }
        }
        // The shadow is on from the start, which matches the unselected state.
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setShadowLayer(shadowRadius, 0, 0, ContextCompat.getColor(context, R.color.colorDefaultShadow));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Reset every frame because a selected draw leaves the paint in stroke style with the
        // outline color.
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorWhite));

        // With shadowRadius 8 in a 200 x 200 view, the card spans 8 to 192 on both axes.
        int left = shadowRadius;
        int top = shadowRadius;
        int right = width - shadowRadius;
        int bottom = height - shadowRadius;

        canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, shadowPaint);

        // The outline reuses the same rectangle and is drawn over the fill; setSelected has
        // already cleared the shadow.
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

        // Forces the height to equal the measured width, so the view is square whatever the height
        // spec says.
        int measuredWidth = getMeasuredWidth();
        setMeasuredDimension(measuredWidth, measuredWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;

        // Recomputed whenever the size changes, so the corners scale with the width.
        cornerRadius = width * cornerRadiusRatio;
    }

    /**
     * Updates the shadow before calling super. Super's state change then redraws with or without
     * the outline.
     */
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

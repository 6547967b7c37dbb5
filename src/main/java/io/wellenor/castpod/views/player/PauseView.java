/*
 * Large white pause button with a shadowed disc behind it. The shadow radius is read from the
 * shadowRadius attribute during the base constructor and shrinks the circle through
 * getCircleRadius. The shadow paint is built afterwards, so it sees the value that was read.
 */
package io.wellenor.castpod.views.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import io.wellenor.castpod.R;

public class PauseView extends CircleIconView {
    private Paint shadowPaint;

    /**
     * Has no initializer; one would run after the base constructor and overwrite the value
     * readAttributes stored.
     */
    private float shadowRadius;

    public PauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        shadowPaint = new Paint();
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorBlack10));
        shadowPaint.setAntiAlias(true);
        // The vertical offset is the base class default of 20 pixels.
        shadowPaint.setShadowLayer(getShadowSize(), 0, getShadowOffset(),
                ContextCompat.getColor(getContext(), R.color.colorBlack10));
    }

    @Override
    protected Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
        return paint;
    }

    @Override
    protected float getShadowSize() {
        return shadowRadius;
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        // Drawn under the white circle and smaller by shadowRadius / 2.5, which is 6 pixels for a
        // radius of 15.
        canvas.drawCircle(getCenterX(), getCenterY(), (float) (getCircleRadius() - shadowRadius / 2.5), shadowPaint);
    }

    @Override
    protected void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = null;
        try {
            attributes = context.obtainStyledAttributes(attrs, R.styleable.PauseView);
            // The default 15 is in pixels and applies only when the attribute is absent; in the
            // layout editor this method is not called and the radius stays 0.
            shadowRadius = attributes.getDimension(R.styleable.PauseView_shadowRadius, 15);

        } finally {
            if (attributes != null) {
                attributes.recycle();
            }
        }
    }

    @Override
    protected int getInnerIconHeight() {
        // Sized from the full width less the shadow rather than from the radius: width 120 and
        // shadow 15 give 27 by 14 pixels.
        return (int) ((getWidth() - getShadowSize()) * 0.26);
    }

    @Override
    protected int getInnerIconWidth() {
        return (int) ((getWidth() - getShadowSize()) * 0.14);
    }

    @Override
    protected Drawable getInnerPlayDrawable() {
        return getResources().getDrawable(R.drawable.ic_pause_small);
    }
}

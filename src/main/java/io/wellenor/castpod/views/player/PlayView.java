/*
 * Large purple play button made of a shadowed purple disc, the base circle over it, a transparent
 * circle whose only visible part is its glow, and the play drawable on top. Like PauseView, it
 * reads its shadow radius from attributes during the base constructor. It builds its shadow paints
 * afterwards so they see that value.
 */
package io.wellenor.castpod.views.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import io.wellenor.castpod.R;

public class PlayView extends CircleIconView {
    private Paint innerPaint;
    private Paint circlePaint;

    /**
     * Has no initializer; one would run after the base constructor and overwrite the value
     * readAttributes stored.
     */
    private float shadowRadius;

    public PlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setStyle(Paint.Style.FILL);
        innerPaint.setColor(Color.TRANSPARENT);
        innerPaint.setAntiAlias(true);
        // The transparent fill leaves only the 15 pixel glow, centred with no offset, to show
        // around the icon.
        innerPaint.setShadowLayer(15, 0, 0, ContextCompat.getColor(getContext(), R.color.colorInnerPlayShadow));

        circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(ContextCompat.getColor(getContext(), R.color.colorMainPurple));
        circlePaint.setAntiAlias(true);
        // Uses the attribute radius, the base downward offset of 20 pixels and a second purple
        // colour for the shadow.
        circlePaint.setShadowLayer(getShadowSize(), 0, getShadowOffset(), ContextCompat.getColor(getContext(), R.color.colorMainPurple_50));
    }

    @Override
    protected Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorMainPurple));
        return paint;
    }

    @Override
    protected float getShadowSize() {
        return shadowRadius;
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        // Drawn first, under the base circle, and smaller by shadowRadius / 2.5.
        canvas.drawCircle(getCenterX(), getCenterY(), (float) (getCircleRadius() - shadowRadius / 2.5), circlePaint);
    }

    @Override
    protected void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = null;
        try {
            attributes = context.obtainStyledAttributes(attrs, R.styleable.PlayView);
            shadowRadius = attributes.getDimension(R.styleable.PlayView_shadowRadius, 15);

        } finally {
            if (attributes != null) {
                attributes.recycle();
            }
        }
    }

    @Override
    protected void drawForeground(Canvas canvas) {
        // Uses a quarter of the icon width, with integer division, as the radius: circle radius 50
        // gives an icon width of 60 and a glow circle of 15.
        canvas.drawCircle(getCenterX(), getCenterY(), getInnerIconWidth() / 4, innerPaint);
    }

    @Override
    protected int getInnerIconHeight() {
        return (int) (getCircleRadius() * 1.2);
    }

    @Override
    protected int getInnerIconWidth() {
        return (int) (getCircleRadius() * 1.2);
    }

    @Override
    protected Drawable getInnerPlayDrawable() {
        return getResources().getDrawable(R.drawable.ic_play_small);
    }
}

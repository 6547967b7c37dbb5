/*
 * Round play button for list rows: a white disc with no shadow, a coloured ring drawn over the
 * icon, and a play drawable.
 */
package io.wellenor.castpod.views.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import io.wellenor.castpod.R;

public class ListPlayView extends CircleIconView {
    private Paint strokePaint;
    /**
     * These initializers run after the base constructor has finished, so initPaint can use them
     * but createPaint cannot.
     */
    private int strokeColor = ContextCompat.getColor(getContext(), R.color.colorBtnPlayPauseStroke);
    private float strokeWidth = getResources().getDimensionPixelSize(R.dimen.item_episode_in_podcast_details_btn_play_pause_stroke);

    public ListPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
        // Reads the dimension itself because strokeWidth is not yet set when the base constructor
        // calls this; with FILL_AND_STROKE the disc reaches half a stroke beyond the radius,
        // meeting the ring's outer edge.
        paint.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.item_episode_in_podcast_details_btn_play_pause_stroke));
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorWhite));
        return paint;
    }

    @Override
    protected float getShadowSize() {
        // Zero shadow makes the circle radius half the width less padding.
        return 0;
    }

    @Override
    protected float getShadowOffset() {
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw, so the ring lies over the icon.
        canvas.drawCircle(getCenterX(), getCenterY(), getCircleRadius(), strokePaint);
    }

    @Override
    protected int getInnerIconHeight() {
        // Circle radius 40 gives a 48 pixel square icon.
        return (int) (getCircleRadius() * 1.2);
    }

    @Override
    protected int getInnerIconWidth() {
        return (int) (getCircleRadius() * 1.2);
    }

    @Override
    protected Drawable getInnerPlayDrawable() {
        return getResources().getDrawable(R.drawable.ic_play_inner_black);
    }
}

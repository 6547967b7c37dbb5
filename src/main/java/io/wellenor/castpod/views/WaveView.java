/*
 * Draws a sine curve through the padded content area and animates it by shifting the phase on each
 * frame. setPaused(false) invalidates the view. Every onDraw while not paused then advances the
 * phase and schedules the next frame, so the animation drives itself until setPaused(true). The
 * view starts paused.
 */
package io.wellenor.castpod.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import io.wellenor.castpod.R;

/**
 * Sine wave across the view. It flows while playing and stands still when paused.
 */
public class WaveView extends View {

    /**
     * Phase advance per frame, in radians.
     */
    private static final float PHASE_STEP = 0.08f;
    /**
     * Number of full sine periods across the content width.
     */
    private static final float WAVES_PER_WIDTH = 2f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private float phase;
    private boolean paused = true;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDimension(R.dimen.wave_stroke_width));
        paint.setColor(ContextCompat.getColor(context, R.color.colorMainPurple));
    }

    /**
     * True stops the wave where it is; false starts it moving.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // With no room inside the padding nothing is drawn, and because this returns early no
        // further frames are scheduled.
        if (width <= 0 || height <= 0) {
            return;
        }

        float centerY = getPaddingTop() + height / 2f;
        // Half the height, less the stroke, so the crests are not cut off.
        float amplitude = (height - paint.getStrokeWidth()) / 2f;
        // Radians per pixel. A 400 px width gives 2 * pi * 2 / 400, about 0.031, so x = 400
        // reaches 4 pi, which is two full waves.
        double step = 2 * Math.PI * WAVES_PER_WIDTH / width;

        path.reset();
        path.moveTo(getPaddingLeft(), centerY + amplitude * (float) Math.sin(phase));
        // One line segment per pixel column, from the left padding edge to the right one.
        for (int x = 1; x <= width; x++) {
            path.lineTo(getPaddingLeft() + x, centerY + amplitude * (float) Math.sin(x * step + phase));
        }
        canvas.drawPath(path, paint);

        if (!paused) {
            // Lowering the phase moves each crest toward larger x, so the wave flows right. The
            // remainder keeps phase within (-2 pi, 0], so it never grows without bound.
            phase = (float) ((phase - PHASE_STEP) % (2 * Math.PI));
            postInvalidateOnAnimation();
        }
    }
}

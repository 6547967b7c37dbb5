/*
 * Measures and paints its text range as a pill. getSize reserves the text width plus padding on
 * both sides, and draw paints a rounded rectangle behind that text, with the letters shifted right
 * by the padding.
 */
package io.wellenor.castpod.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.text.style.ReplacementSpan;

import io.wellenor.castpod.R;

/**
 * Draws the spanned text as a badge: white letters on a rounded purple background.
 */
public class EpisodeBadgeSpan extends ReplacementSpan {

    private final int backgroundColor;
    private final int textColor;
    private final float padding;
    private final float cornerRadius;
    /**
     * Reused on every draw instead of being allocated per call.
     */
    private final RectF rect = new RectF();

    public EpisodeBadgeSpan(Context context) {
        backgroundColor = ContextCompat.getColor(context, R.color.colorMainPurple);
        textColor = ContextCompat.getColor(context, R.color.colorWhite);
        padding = context.getResources().getDimension(R.dimen.episode_badge_padding);
        cornerRadius = context.getResources().getDimension(R.dimen.episode_badge_corner_radius);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            // Copies the paint's own metrics so the span leaves the line height unchanged.
            paint.getFontMetricsInt(fm);
        }
        return Math.round(paint.measureText(text, start, end) + 2 * padding);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Matches the width getSize reserved, before rounding. With ascent -30, descent 8 and
        // padding 8, the box below spans y - 34 to y + 12.
        float width = paint.measureText(text, start, end) + 2 * padding;
        // The badge hugs the letters around the baseline, a little taller than the text.
        rect.set(x, y + metrics.ascent - padding / 2, x + width, y + metrics.descent + padding / 2);

        // The paint is shared with the surrounding text, so its color is put back after drawing.
        int oldColor = paint.getColor();
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding, y, paint);
        paint.setColor(oldColor);
    }
}

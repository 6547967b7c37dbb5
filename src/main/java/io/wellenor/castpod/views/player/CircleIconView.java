/*
 * Base for round button views that paint a circle with a drawable centred on it, leaving the
 * paint, the icon, their sizes and extra layers to subclasses. The constructor runs the attribute,
 * paint and icon hooks before any subclass field initializer or constructor body runs.
 * onSizeChanged records the size and centre, which stay zero until the first layout. onDraw then
 * paints the background hook, the base circle, the foreground hook and the icon, each over the
 * last.
 */
package io.wellenor.castpod.views.player;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public abstract class CircleIconView extends AppCompatImageView {
    private Drawable icon;
    private Paint basePaint;

    private float padding;
    private int centerY;
    private int centerX;
    private int viewHeight;
    private int viewWidth;

    public CircleIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
        // Subclasses put shadow layers on their circle paints, and hardware-accelerated canvases
        // on older platforms draw such shadows only for text, so the view renders in software.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void initialize(Context context, AttributeSet attrs) {
        // In the layout editor subclass attributes are not read, so any fields they set keep their
        // Java defaults.
        if (!isInEditMode() && attrs != null) {
            readAttributes(context, attrs);
        }

        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.padding});
        try {
            padding = a.getDimension(0, 0);
        } finally {
            a.recycle();
        }
        basePaint = createPaint();
        icon = getInnerPlayDrawable();
    }

    protected abstract Paint createPaint();

    protected void readAttributes(Context context, AttributeSet attrs) {

    }

    public int getCenterY() {
        return centerY;
    }

    public int getCenterX() {
        return centerX;
    }

    protected abstract float getShadowSize();

    protected float getShadowOffset() {
        return 20;
    }

    protected float getCircleRadius() {
        // Halves the width with integer division, then subtracts shadow and padding: width 101,
        // shadow 15 and padding 4 give 31.
        return (getWidth() / 2) - getShadowSize() - padding;
    }

    protected void drawBackground(Canvas canvas) {
    }

    protected void drawForeground(Canvas canvas) {
    }

    protected abstract int getInnerIconHeight();

    protected abstract int getInnerIconWidth();

    protected abstract Drawable getInnerPlayDrawable();

    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        canvas.drawCircle(centerX, centerY, getCircleRadius(), basePaint);
        drawForeground(canvas);

        int iconWidth = getInnerIconWidth();
        int iconHeight = getInnerIconHeight();
        // Centres the icon with integer halves: width 100 and a 36 pixel icon give left 32.
        int left = viewWidth / 2 - iconWidth / 2;
        int top = viewHeight / 2 - iconHeight / 2;
        icon.setBounds(left, top, left + iconWidth, top + iconHeight);
        icon.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
    }
}

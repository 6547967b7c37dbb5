/*
 * A FrameLayout that paints a white rounded rectangle with a shadow behind its children. It takes
 * its width from the width spec and makes its height that width times an aspect ratio. The
 * rectangle is inset by the shadow radius, and the corner radius follows the width.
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

public class RoundRectView extends FrameLayout {

    private int width;
    private int height;

    private float cornerRadius;
    /**
     * Corners are 1 percent of the width, for example 3 px on a 300 px view.
     */
    private final float cornerRadiusRatio = 0.01f;

    private int shadowRadius;
    /**
     * The height-to-width ratio, read from the aspectRatio attribute or set to 0.86.
     */
    private float aspectRatio;
    private final float defaultAspectRatio = 0.86f;

    private Paint paint;

    public RoundRectView(Context context) {
        this(context, null);
    }

    public RoundRectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        // A FrameLayout would otherwise skip onDraw and the card would never be painted.
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, paint);
        aspectRatio = defaultAspectRatio;
        if (!isInEditMode() && attrs != null) {
            TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.RoundRectView);
            try {
                shadowRadius = styledAttributes.getDimensionPixelSize(R.styleable.RoundRectView_shadowRadius, 0);
                // When attributes are not read, in edit mode or with no attrs, aspectRatio keeps
                // the default.
                aspectRatio = styledAttributes.getFloat(R.styleable.RoundRectView_aspectRatio, defaultAspectRatio);
            } finally {
                styledAttributes.recycle();
            }
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(context, R.color.colorWhite));
        // The fill and shadow colors are set once here and never changed afterwards.
        paint.setShadowLayer(shadowRadius, 0, 0, ContextCompat.getColor(context, R.color.colorActionbarShadowStart));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Calls no super method and only paints the card. The children are drawn afterwards over
        // it.
        canvas.drawRoundRect(shadowRadius, shadowRadius, width - shadowRadius, height - shadowRadius, cornerRadius, cornerRadius, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Uses the spec's size directly, so under an AT_MOST spec the view takes the whole offered
        // width. A 300 px spec gives a height of (int) (300 × 0.86) = 258.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, (int) (size * aspectRatio));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;

        // Recomputed on every size change, so the corners scale with the width.
        cornerRadius = width * cornerRadiusRatio;
    }
}

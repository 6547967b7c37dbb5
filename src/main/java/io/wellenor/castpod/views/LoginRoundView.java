/*
 * Paints a near-opaque white shape with a strong shadow. It has straight sides and bottom, and a
 * top edge that curves up from both sides toward the top center. The path is rebuilt from the
 * current size on each draw.
 */
package io.wellenor.castpod.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import io.wellenor.castpod.R;

/**
 * Draw the background under the login form
 */
public class LoginRoundView extends View {
    private int width;
    private int height;

    /**
     * Serves both as the shadow blur and as the y of the curve's control point. It falls back to
     * 35 px when the attribute is missing.
     */
    private float shadowRadius;
    /**
     * Used only as the default shadow radius in readAttributes.
     */
    private final int cornerRadius =35;

    private Path path = new Path();
    private Paint paint = new Paint();

    /**
     * The curve's ends meet the sides at this fraction of the height.
     */
    private float curveRatio = 0.3f;

    public LoginRoundView(Context context) {
        this(context, null);
    }

    public LoginRoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginRoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);

        paint.setColor(Color.WHITE);
        // Alpha 250 out of 255 leaves the fill very slightly translucent.
        paint.setAlpha(250);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setShadowLayer(shadowRadius, 0, 0, ContextCompat.getColor(context, R.color.colorDefaultShadowStrong));

        setWillNotDraw(false);
        // Uses a software layer so the shadow layer set on this path paint is drawn under hardware
        // acceleration on older Android versions.
        setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoginRoundView);
        shadowRadius = a.getDimensionPixelSize(R.styleable.LoginRoundView_shadowRadius, cornerRadius);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Cleared each frame so the previous frame's segments do not pile up.
        path.reset();

        path.moveTo(0, height);
        path.lineTo(0, height * curveRatio);
        // The peak of a quadratic curve lies halfway between the ends' height and the control
        // point. With height 1000 and shadowRadius 35, the sides end at y 300 and the top is at
        // 0.15 × 1000 + 35 / 2 = 167.5.
        path.quadTo(getWidth() / 2, shadowRadius, getWidth(), height * curveRatio);
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }
}

package io.wellenor.castpod.views.styled;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import io.wellenor.castpod.R;

/**
 * TextView in the app font (R.string.font_gotham_pro_light, a path under assets).
 */
public class FontTextView extends TextView {

    private static Typeface font;

    public FontTextView(Context context) {
        super(context);
        applyFont();
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont();
    }

    private void applyFont() {
        if (!isInEditMode()) {
            // Keeps a bold or italic style set in the layout.
            int style = getTypeface() != null ? getTypeface().getStyle() : Typeface.NORMAL;
            setTypeface(getFont(getContext()), style);
        }
    }

    /**
     * The app font, loaded from assets once and shared by every styled view.
     */
    static synchronized Typeface getFont(Context context) {
        if (font == null) {
            font = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_gotham_pro_light));
        }
        return font;
    }
}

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
        applyFont(this);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(this);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(this);
    }

    /**
     * Sets the app font on a styled view, keeping a bold or italic style set in the layout.
     */
    static void applyFont(TextView view) {
        if (!view.isInEditMode()) {
            int style = view.getTypeface() != null ? view.getTypeface().getStyle() : Typeface.NORMAL;
            view.setTypeface(getFont(view.getContext()), style);
        }
    }

    /**
     * The app font, loaded from assets once and shared by every styled view.
     */
    private static synchronized Typeface getFont(Context context) {
        if (font == null) {
            font = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_gotham_pro_light));
        }
        return font;
    }
}

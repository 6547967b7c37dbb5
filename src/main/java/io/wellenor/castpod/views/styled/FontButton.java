/*
 * Button whose three constructors each hand the view to FontTextView.applyFont once the superclass
 * has set it up, so it draws in the shared loaded font and keeps any bold or italic style.
 */
package io.wellenor.castpod.views.styled;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button in the app font, the same one as FontTextView.
 */
public class FontButton extends Button {

    public FontButton(Context context) {
        super(context);
        FontTextView.applyFont(this);
    }

    public FontButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontTextView.applyFont(this);
    }

    public FontButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontTextView.applyFont(this);
    }
}

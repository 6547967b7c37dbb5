package io.wellenor.castpod.views.actionbar;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A toolbar view that a screen hands to its host, which shows it in its toolbar container.
 */
public abstract class PlayerSheet extends FrameLayout {

    public PlayerSheet(Context context) {
        super(context);
    }
}

/*
 * Pause variant of the list button that keeps the white disc and stroke ring and swaps in a pause
 * drawable shaped as an upright rectangle; circle radius 50 gives a 14 by 26 pixel icon.
 */
package io.wellenor.castpod.views.player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import io.wellenor.castpod.R;

public class ListPauseView extends ListPlayView {

    public ListPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getInnerIconHeight() {
        return (int) (getCircleRadius() * 0.52);
    }

    @Override
    protected int getInnerIconWidth() {
        return (int) (getCircleRadius() * 0.28);
    }

    @Override
    protected Drawable getInnerPlayDrawable() {
        return getResources().getDrawable(R.drawable.ic_pause_small);
    }
}

/*
 * Link movement for text views that opens a link only on a short tap. A down event records where
 * the finger landed and selects the link under it. An up event clicks that link only when the
 * finger has moved at most clickSlop pixels on each axis. Events that do not click a link go on to
 * Touch.onTouchEvent, which handles scrolling.
 */
package io.wellenor.castpod.modules.links;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * LinkMovementMethod that only clicks a link when the finger is lifted close to where it went down.
 */
public class TapAwareLinkMovement extends LinkMovementMethod {
    /**
     * Compared per axis: a down at (10,10) and an up at (90,150) gives diffs of 80 and 140, and
     * 140 exceeds 100, so there is no click.
     */
    private int clickSlop = 100;
    private float downX;
    private float downY;

    private boolean isTap(float fromX, float toX, float fromY, float toY) {
        final float xDiff = Math.abs(fromX - toX);
        final float yDiff = Math.abs(fromY - toY);
        // A move of exactly clickSlop still counts as a tap.
        return !(xDiff > clickSlop || yDiff > clickSlop);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        final int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // falls through so the link under the finger gets selected
            case MotionEvent.ACTION_UP:
                // On a down event these equal downX and downY, but the action check below stops a
                // click on down.
                final float upX = event.getX();
                final float upY = event.getY();

                int x = (int) event.getX();
                int y = (int) event.getY();

                // Removing padding and adding scroll turns view coordinates into layout
                // coordinates, so the line and offset lookups hit the character under the finger.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // Only spans covering that exact character offset are found, and only the first
                // one is used.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP && isTap(downX, upX, downY, upY)) {
                        link[0].onClick(widget);
                        return true;
                    } else {
                        // Reached on a down event, or on an up event after a drag, so the link is
                        // highlighted instead of opened.
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                    }
                } else {
                    // A touch away from any link clears the highlight left by an earlier down
                    // event.
                    Selection.removeSelection(buffer);

                }
                break;
        }

        return Touch.onTouchEvent(widget, buffer, event);
    }
}

/*
 * A ScrollView that also works as pull-down-to-dismiss. When its content is at the top and the
 * finger drags down, the view itself moves with the finger instead of scrolling. On release, if it
 * was dragged more than a fifth of its height, it slides fully down and reports onCollapsed;
 * otherwise it slides back to 0. Scroll offsets are forwarded through onScrolled.
 */
package io.wellenor.castpod.modules.fullscreen_player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ScrollView;

public class PlayerParentScrollView extends ScrollView {
    private float touchOffset;
    private float touchDownY;
    private boolean pulling;
    /**
     * The fraction of the view's own height that a pull must pass for the release to collapse the
     * view.
     */
    private final float collapseThreshold = 0.2f;
    private final int animationDuration = 200;

    public PlayerParentScrollView(Context context) {
        this(context, null);
    }

    public PlayerParentScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerParentScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (collapseCallback != null) {
            collapseCallback.onScrolled(t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // touchOffset stores the gap between the view's top and the finger, so later moves can
            // place the view at finger position plus offset.
            case MotionEvent.ACTION_DOWN: {
                touchOffset = getY() - ev.getRawY();
                touchDownY = ev.getRawY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float newY = ev.getRawY() + touchOffset;
                float delta = ev.getRawY() - touchDownY;

                // A pull starts only when the content cannot scroll further up and the finger is
                // below its anchor. The first such move only re-anchors the offset, so the view
                // does not jump; later moves follow the finger, clamped at 0. Returning false
                // keeps the ScrollView from scrolling as well.
                if (!canScrollVertically(-1) && delta > 0) {
                    if (!pulling) {
                        touchOffset = getY() - ev.getRawY();
                        pulling = true;
                        return false;
                    } else {
                        setY(newY > 0 ? newY : 0.0f);
                        return false;
                    }

                } else {
                    // Otherwise the anchor follows the finger, so a later pull is measured from
                    // the point where scrolling reached the top, and the ScrollView handles the
                    // move.
                    pulling = false;
                    touchDownY = ev.getRawY();
                    break;
                }
            }
            case MotionEvent.ACTION_UP: {
                pulling = false;
                // The *100 and /100 cancel, leaving Y / height. At height 1000, Y 250 gives 0.25,
                // which passes 0.2 and collapses; Y 150 gives 0.15 and snaps back.
                float completion = (getY() * 100) / getHeight() / 100;
                boolean collapse = completion > collapseThreshold;
                ViewPropertyAnimator animator = animate().y(collapse ? getHeight() : 0).setDuration(animationDuration);
                if (collapse) {
                    animator.withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if (collapseCallback != null) {
                                collapseCallback.onCollapsed();
                            }
                            setVisibility(View.INVISIBLE);
                            // Y is reset after hiding, so the view starts at the top the next time
                            // it is made visible.
                            setY(0);
                        }
                    });
                }
                animator.start();
                break;
            }
            default: {
                return super.onTouchEvent(ev);
            }
        }
        return super.onTouchEvent(ev);
    }

    public void setCollapseCallback(CollapseCallback collapseCallback) {
        this.collapseCallback = collapseCallback;
    }

    private CollapseCallback collapseCallback;

    public interface CollapseCallback {
        void onCollapsed();

        void onScrolled(int scrollY);
    }
}

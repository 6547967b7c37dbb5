/*
 * Draws one dot per page of the attached ViewPager in a centred horizontal row, with a filled dot
 * over them. Registering as the pager's page-change listener keeps the current page and scroll
 * fraction in two fields, and every callback redraws. The page count is read from the pager's
 * adapter on each measure and draw, so it is zero while no pager or adapter is set.
 */
package io.wellenor.castpod.views.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import io.wellenor.castpod.R;

/**
 * A row of dots, one per page of a ViewPager; the filled dot follows the pager as it scrolls.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * Paints every dot; fillPaint is drawn afterwards, on top of the dot of the current page.
     */
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius and gap come from dimension resources and stay fixed for the view's life.
     */
    private final float radius;
    private final float gap;

    private ViewPager viewPager;
    private int currentPage;
    /**
     * Fraction from 0 to 1 that the pager has moved from currentPage towards the next page.
     */
    private float pageOffset;

    /**
     * The shorter constructors pass on to the three-argument one, so paints and sizes are set up
     * in one place.
     */
    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = getResources().getDimension(R.dimen.page_indicator_radius);
        gap = getResources().getDimension(R.dimen.page_indicator_gap);
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(ContextCompat.getColor(context, R.color.colorPageIndicator));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.colorMainPurple));
    }

    /**
     * Shows the pages of the given pager, which must already have its adapter.
     */
    public void setViewPager(ViewPager viewPager) {
        // Returning on the same pager keeps this view from being added twice as its listener.
        if (this.viewPager == viewPager) {
            return;
        }
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(this);
        }
        this.viewPager = viewPager;
        // The pager must not be null here, as its listener list is used directly.
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        pageOffset = 0;
        // Width depends on the page count, so the view is measured again as well as redrawn.
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        if (viewPager == null) {
            return 0;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter != null ? adapter.getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Example: 3 pages, radius 4, gap 8, no padding gives a wanted width of 3*8 + 2*8 = 40 and
        // height 8; resolveSize then fits these to the parent's measure specs.
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * gap);
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // Distance between the centres of neighbouring dots.
        float step = 2 * radius + gap;
        float rowWidth = count * 2 * radius + (count - 1) * gap;
        int innerWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The row is centred in the view.
        float firstX = getPaddingLeft() + (innerWidth - rowWidth) / 2 + radius;
        float centerY = getPaddingTop() + innerHeight / 2f;

        for (int i = 0; i < count; i++) {
            canvas.drawCircle(firstX + i * step, centerY, radius, pagePaint);
        }
        // Example: step 16, currentPage 1 and pageOffset 0.5 put the filled dot 24 px past the
        // first centre, halfway between the second and third dots.
        canvas.drawCircle(firstX + (currentPage + pageOffset) * step, centerY, radius, fillPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag position is the page on the left and positionOffset grows towards the next
        // page, so the filled dot slides smoothly.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Clears the fraction, so the filled dot snaps onto the chosen page.
        currentPage = position;
        pageOffset = 0;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

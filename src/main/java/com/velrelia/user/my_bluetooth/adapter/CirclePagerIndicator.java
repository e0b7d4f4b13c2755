/*
 * Draws a centred row of dots, one for each page of the attached pager's adapter. The dot at
 * currentPage is filled and the others are outlined. setViewPager must come before setCurrentItem,
 * which goes straight to the pager. Once it is attached, page events from the pager update
 * currentPage on selection and are passed on to the optional listener. Both the measured size and
 * the drawn positions come from radius and gap, which scale with screen density.
 */
package com.velrelia.user.my_bluetooth.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.velrelia.user.my_bluetooth.listener.BasicViewPagerIndicator;

/**
 * One dot per page of a ViewPager, the current page's dot filled. It follows the pager through
 * addOnPageChangeListener, so the pager's other listeners stay in place.
 */
public class CirclePagerIndicator extends View implements BasicViewPagerIndicator {
    private ViewPager viewPager = null;
    private ViewPager.OnPageChangeListener listener = null;
    private int currentPage = 0;
    private final float radius;
    private final float gap;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At density 2 the radius is 6 px, the gap 12 px and the outline 2 px wide.
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 6 * density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(0x99FFFFFF);
    }

    @Override
    public void setViewPager(ViewPager view) {
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        // The new pager may have a different page count, so layout is requested again as well as a
        // redraw.
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // viewPager is null until setViewPager has run.
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        // A changed page count changes the measured width, so this triggers a new layout, not only
        // a redraw.
        requestLayout();
        invalidate();
    }

    /**
     * The given listener receives the page events that this indicator gets from its pager.
     */
    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        listener = onPageChangeListener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    /**
     * Without a pager the count is 0. onDraw then draws nothing, and the width is only padding
     * plus 2.
     */
    private int getPageCount() {
        if (viewPager == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Example at density 2 with 3 pages and no padding: 3*12 + 2*12 + 2 = 62 px wide, and 12 +
        // 2 = 14 px high. resolveSize keeps these values unless the parent's spec fixes or caps
        // them.
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + count * 2 * radius
                + Math.max(0, count - 1) * gap + 2);
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + 2 * radius + 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        // The row of dots is centred in the view.
        float rowWidth = count * 2 * radius + (count - 1) * gap;
        // Example: width 100, no padding, 3 pages at density 2 gives a row of 60. The first centre
        // is at (100 - 60) / 2 + 6 = 26, then 50 and 74.
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // If currentPage is outside 0..count-1, every dot is outlined.
            canvas.drawCircle(x, y, radius, i == currentPage ? fillPaint : strokePaint);
            x += 2 * radius + gap;
        }
    }
}

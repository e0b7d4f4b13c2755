/*
 * Contract for a page indicator tied to a ViewPager. The indicator receives the pager's
 * page-change events itself and can be attached to a pager, optionally at a starting page.
 */
package com.velrelia.user.my_bluetooth.listener;

import android.support.v4.view.ViewPager;

public interface BasicViewPagerIndicator extends ViewPager.OnPageChangeListener {

    void notifyDataSetChanged();

    void setCurrentItem(int item);

    void setOnPageChangeListener(
	    ViewPager.OnPageChangeListener onPageChangeListener);
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);
    
}

package com.velrelia.user.my_bluetooth.parallax;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView with one header that scrolls in parallax: while the header is scrolled off the top,
 * its content moves down by half that distance, so it appears to scroll at half speed.
 */
public class ParallaxListView extends ListView implements ParallaxScrollEvent {
    private View parallaxView = null;

    public ParallaxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The header is only on screen while it is the first visible item.
                if (parallaxView != null && firstVisibleItem == 0 && parallaxView.getHeight() > 0) {
                    ParallaxListView.this.onScroll(0, -parallaxView.getTop() / (double) parallaxView.getHeight(), parallaxView);
                }
            }
        });
    }

    /**
     * Adds the view as the list's only header. Call once, before setAdapter.
     */
    public void setParallaxView(View header) {
        parallaxView = header;
        addHeaderView(header);
    }

    /**
     * @param progressY the part of the header's height scrolled off the top, 0 to 1
     * @param view      the header; its first child (or itself when it has none) is moved
     */
    @Override
    public void onScroll(double progressX, double progressY, View view) {
        View content = view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0
                ? ((ViewGroup) view).getChildAt(0) : view;
        content.setTranslationY((float) (progressY * view.getHeight() / 2));
    }
}

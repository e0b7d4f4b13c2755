package com.velrelia.user.my_bluetooth.parallax;

import android.view.View;

/**
 * Implement this interface to listen for scroll events of the area moving in
 * parallax to the scrolling subject.
 * 
 */
public interface ParallaxScrollEvent {
	/**
	 * To be implemented for listening to scroll events.
	 * 
	 * @param progressX
	 *            The scroll progress in the horizontal axis.
	 * @param progressY
	 *            The scroll progress in the vertical axis.
	 * @param view
	 *            The view that is being scrolled.
	 */
	public void onScroll(double progressX, double progressY, View view);
}

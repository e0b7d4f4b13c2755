/*
 * Click handler that flips a ViewPager between its first two pages.
 */
package com.velrelia.user.my_bluetooth.listener;

import android.support.v4.view.ViewPager;
import android.view.View;

public class RideInfoOnClickListener implements View.OnClickListener {
	
	private View view;
	
	public RideInfoOnClickListener(View view){
		this.view = view;	
		}

	public void onClick(View v) {
  		ViewPager viewPager = (ViewPager) view;
  		int index = viewPager.getCurrentItem();
  		// Any page other than 0 jumps to 0, so a click while on page 2 also returns to page 0.
  		viewPager.setCurrentItem(index==0 ? 1:0 );
	}
}

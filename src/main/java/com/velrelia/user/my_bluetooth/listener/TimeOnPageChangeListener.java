/*
 * Forwards page selection on a ViewPager to SettingsHandle. Each selected page calls
 * changeTimeMode once, whatever the position, while the scroll and scroll-state callbacks do
 * nothing.
 */
package com.velrelia.user.my_bluetooth.listener;

import android.support.v4.view.ViewPager;

import com.velrelia.user.my_bluetooth.speedometerui.SettingsHandle;

public class TimeOnPageChangeListener implements ViewPager.OnPageChangeListener {

	// Handler notified when the time page changes
	private SettingsHandle settingsHandle = null;
	
	public TimeOnPageChangeListener (SettingsHandle settingsHandle){
		this.settingsHandle = settingsHandle;
	}
	
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	public void onPageSelected(int position) {
		
		settingsHandle.changeTimeMode();
	}

	public void onPageScrollStateChanged(int state) {
		
	}
}

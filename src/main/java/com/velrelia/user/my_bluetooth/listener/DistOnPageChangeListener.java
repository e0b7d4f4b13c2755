/*
 * Relays page changes of the distance pager to SettingsHandle. Every page selection calls
 * changeDistanceMode once, without passing which position was chosen, and scroll events do
 * nothing.
 */
package com.velrelia.user.my_bluetooth.listener;

import android.support.v4.view.ViewPager;

import com.velrelia.user.my_bluetooth.speedometerui.SettingsHandle;

public class DistOnPageChangeListener implements ViewPager.OnPageChangeListener {

	// Handler for DistanceViewPager
	private SettingsHandle settingsHandle = null;

	public DistOnPageChangeListener(SettingsHandle settingsHandle) {
		this.settingsHandle = settingsHandle;
	}

	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	public void onPageSelected(int position) {

		settingsHandle.changeDistanceMode();
	}

	public void onPageScrollStateChanged(int state) {

	}
}

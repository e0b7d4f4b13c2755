/*
 * Callback through which a battery level is delivered as an int.
 */
package com.velrelia.user.my_bluetooth.listener;

public interface SpeedoBatteryListener {

	// Battery callback
	public void SettingBatteryValue(int batteryLevel);
}

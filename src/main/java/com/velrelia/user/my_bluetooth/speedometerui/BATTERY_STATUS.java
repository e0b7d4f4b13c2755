/*
 * Enumerates three battery status choices, NONE, BATTERY_CAP and VOL, carrying no data.
 */
package com.velrelia.user.my_bluetooth.speedometerui;

public enum BATTERY_STATUS {
    NONE,
    BATTERY_CAP,
    VOL
    ;
}

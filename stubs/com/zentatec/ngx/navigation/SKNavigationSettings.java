// Stand-in for the map SDK engine (com.zentatec.ngx): how to navigate the current route (real or simulated,
// speed warnings, day and night styles).
package com.zentatec.ngx.navigation;

import com.zentatec.ngx.map.SKMapViewStyle;

/**
 * Holds the options for a navigation, with REAL as the default type; SKNavigationManager reads
 * only the navigation type and ignores the other options.
 */
public class SKNavigationSettings {

    private SKNavigationType navigationType = SKNavigationType.REAL;
    private double speedWarningThresholdInCity;
    private double speedWarningThresholdOutsideCity;
    private boolean automaticDayNight;
    private SKMapViewStyle dayStyle;
    private SKMapViewStyle nightStyle;

    public void setNavigationType(SKNavigationType navigationType) {
        this.navigationType = navigationType;
    }

    public SKNavigationType getNavigationType() {
        return navigationType;
    }

    public void setSpeedWarningThresholdInCity(double speedWarningThresholdInCity) {
        this.speedWarningThresholdInCity = speedWarningThresholdInCity;
    }

    public void setSpeedWarningThresholdOutsideCity(double speedWarningThresholdOutsideCity) {
        this.speedWarningThresholdOutsideCity = speedWarningThresholdOutsideCity;
    }

    public void setAutomaticDayNight(boolean automaticDayNight) {
        this.automaticDayNight = automaticDayNight;
    }

    public void setDayStyle(SKMapViewStyle dayStyle) {
        this.dayStyle = dayStyle;
    }

    public void setNightStyle(SKMapViewStyle nightStyle) {
        this.nightStyle = nightStyle;
    }

    public enum SKNavigationType {
        REAL, SIMULATION
    }
}

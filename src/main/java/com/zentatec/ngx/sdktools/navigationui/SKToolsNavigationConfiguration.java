/*
 * Holds the settings that SKToolsLogicManager reads when it calculates a route and starts
 * navigation. calculateRoute copies the coordinates, route mode and avoid flags into
 * SKRouteSettings, and startNavigation copies the navigation type, speed thresholds, day/night
 * switch and styles into SKNavigationSettings. Some values are also read later through the kept
 * reference: the continue flag when the destination is reached, and the unit each time
 * SKToolsNavigationUIManager formats a distance.
 */
package com.zentatec.ngx.sdktools.navigationui;

import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.map.SKMapViewStyle;
import com.zentatec.ngx.navigation.SKNavigationSettings;
import com.zentatec.ngx.routing.SKRouteSettings;

/**
 * Settings for one route calculation and the navigation that follows it. Fields that are never
 * set keep the defaults below.
 */
public class SKToolsNavigationConfiguration {

    private SKNavigationSettings.SKNavigationType navigationType = SKNavigationSettings.SKNavigationType.REAL;
    /**
     * Route mode that calculateRoute passes to setRouteMode.
     */
    private SKRouteSettings.SKRouteMode routeType = SKRouteSettings.SKRouteMode.BICYCLE_FASTEST;
    /**
     * Read on every formatDistance call, so changing it affects the next distance shown.
     * KILOMETER_METERS takes the metric branch; any other value takes the miles branch, which
     * shows feet only for MILES_FEET and yards otherwise.
     */
    private SKMaps.SKDistanceUnitType distanceUnitType = SKMaps.SKDistanceUnitType.DISTANCE_UNIT_KILOMETER_METERS;
    /**
     * Both thresholds are passed unchanged to SKNavigationSettings by startNavigation; no range is
     * checked here.
     */
    private int speedWarningThresholdInCity = 5;
    private int speedWarningThresholdOutsideCity = 5;
    private boolean automaticDayNight = true;
    /**
     * The three avoid flags go into SKRouteSettings, so they only take effect on the next
     * calculateRoute.
     */
    private boolean ferriesAvoided = false;
    private boolean tollRoadsAvoided = false;
    private boolean highWaysAvoided = false;
    /**
     * With true, onDestinationReached clears the route and calls startNavigation again in free
     * drive; with false it calls stopNavigation(false), which ends navigation and hands the buffer
     * back.
     */
    private boolean continueFreeDriveAfterNavigationEnd = true;
    // Null until set.
    private SKCoordinate startCoordinate;
    /**
     * calculateRoute copies both coordinates into the route settings as they are, including null
     * when never set.
     */
    private SKCoordinate destinationCoordinate;
    /**
     * Both styles go to SKNavigationSettings in startNavigation, together with the automatic
     * day/night flag.
     */
    private SKMapViewStyle nightStyle;
    private SKMapViewStyle dayStyle;

    public void setNavigationType(SKNavigationSettings.SKNavigationType navigationType) {
        this.navigationType = navigationType;
    }

    public SKNavigationSettings.SKNavigationType getNavigationType() {
        return navigationType;
    }

    public void setRouteType(SKRouteSettings.SKRouteMode routeType) {
        this.routeType = routeType;
    }

    public SKRouteSettings.SKRouteMode getRouteType() {
        return routeType;
    }

    /**
     * No check on the value; a change made during navigation shows up in the next distance update.
     */
    public void setDistanceUnitType(SKMaps.SKDistanceUnitType distanceUnitType) {
        this.distanceUnitType = distanceUnitType;
    }

    public SKMaps.SKDistanceUnitType getDistanceUnitType() {
        return distanceUnitType;
    }

    public void setSpeedWarningThresholdInCity(int speedWarningThresholdInCity) {
        this.speedWarningThresholdInCity = speedWarningThresholdInCity;
    }

    public int getSpeedWarningThresholdInCity() {
        return speedWarningThresholdInCity;
    }

    public void setSpeedWarningThresholdOutsideCity(int speedWarningThresholdOutsideCity) {
        this.speedWarningThresholdOutsideCity = speedWarningThresholdOutsideCity;
    }

    public int getSpeedWarningThresholdOutsideCity() {
        return speedWarningThresholdOutsideCity;
    }

    public void setAutomaticDayNight(boolean automaticDayNight) {
        this.automaticDayNight = automaticDayNight;
    }

    public boolean isAutomaticDayNight() {
        return automaticDayNight;
    }

    public void setFerriesAvoided(boolean ferriesAvoided) {
        this.ferriesAvoided = ferriesAvoided;
    }

    public boolean isFerriesAvoided() {
        return ferriesAvoided;
    }

    public void setTollRoadsAvoided(boolean tollRoadsAvoided) {
        this.tollRoadsAvoided = tollRoadsAvoided;
    }

    public boolean isTollRoadsAvoided() {
        return tollRoadsAvoided;
    }

    public void setHighWaysAvoided(boolean highWaysAvoided) {
        this.highWaysAvoided = highWaysAvoided;
    }

    public boolean isHighWaysAvoided() {
        return highWaysAvoided;
    }

    public void setContinueFreeDriveAfterNavigationEnd(boolean continueFreeDriveAfterNavigationEnd) {
        this.continueFreeDriveAfterNavigationEnd = continueFreeDriveAfterNavigationEnd;
    }

    public boolean isContinueFreeDriveAfterNavigationEnd() {
        return continueFreeDriveAfterNavigationEnd;
    }

    public void setStartCoordinate(SKCoordinate startCoordinate) {
        this.startCoordinate = startCoordinate;
    }

    public SKCoordinate getStartCoordinate() {
        return startCoordinate;
    }

    public void setDestinationCoordinate(SKCoordinate destinationCoordinate) {
        this.destinationCoordinate = destinationCoordinate;
    }

    public SKCoordinate getDestinationCoordinate() {
        return destinationCoordinate;
    }

    public void setNightStyle(SKMapViewStyle nightStyle) {
        this.nightStyle = nightStyle;
    }

    public SKMapViewStyle getNightStyle() {
        return nightStyle;
    }

    public void setDayStyle(SKMapViewStyle dayStyle) {
        this.dayStyle = dayStyle;
    }

    public SKMapViewStyle getDayStyle() {
        return dayStyle;
    }
}

// Stand-in for the map SDK engine (com.zentatec.ngx): the settings of one map view (recorded; the style can be read back).
package com.zentatec.ngx.map;

/**
 * Interaction and display settings of a map view.
 */
public class SKMapSettings {

    /**
     * Records map view settings in fields without applying any of them. Only the map style can be
     * read back, so every other setter has no visible effect, and SKHeadingMode offers only NONE.
     */
    private boolean mapRotationEnabled;
    private boolean mapZoomingEnabled;
    private boolean mapPanningEnabled;
    private boolean zoomWithAnchorEnabled;
    private boolean inertiaRotatingEnabled;
    private boolean inertiaZoomingEnabled;
    private boolean inertiaPanningEnabled;
    private SKHeadingMode headingMode;
    private SKMapInternationalizationSettings internationalizationSettings;
    private boolean cityPoisShown;
    private boolean importantPoisShown;
    private boolean mapPoiIconsShown;
    private boolean showBicycleLanes;
    private boolean oneWayArrows;
    private boolean houseNumbersShown;
    private SKMapViewStyle mapStyle;

    public void setMapRotationEnabled(boolean enabled) {
        mapRotationEnabled = enabled;
    }

    public void setMapZoomingEnabled(boolean enabled) {
        mapZoomingEnabled = enabled;
    }

    public void setMapPanningEnabled(boolean enabled) {
        mapPanningEnabled = enabled;
    }

    public void setZoomWithAnchorEnabled(boolean enabled) {
        zoomWithAnchorEnabled = enabled;
    }

    public void setInertiaRotatingEnabled(boolean enabled) {
        inertiaRotatingEnabled = enabled;
    }

    public void setInertiaZoomingEnabled(boolean enabled) {
        inertiaZoomingEnabled = enabled;
    }

    public void setInertiaPanningEnabled(boolean enabled) {
        inertiaPanningEnabled = enabled;
    }

    public void setHeadingMode(SKHeadingMode headingMode) {
        this.headingMode = headingMode;
    }

    public void setMapInternationalizationSettings(SKMapInternationalizationSettings settings) {
        internationalizationSettings = settings;
    }

    public void setCityPoisShown(boolean shown) {
        cityPoisShown = shown;
    }

    public void setImportantPoisShown(boolean shown) {
        importantPoisShown = shown;
    }

    public void setMapPoiIconsShown(boolean shown) {
        mapPoiIconsShown = shown;
    }

    public void setShowBicycleLanes(boolean shown) {
        showBicycleLanes = shown;
    }

    public void setOneWayArrows(boolean shown) {
        oneWayArrows = shown;
    }

    public void setHouseNumbersShown(boolean shown) {
        houseNumbersShown = shown;
    }

    public void setMapStyle(SKMapViewStyle mapStyle) {
        this.mapStyle = mapStyle;
    }

    public SKMapViewStyle getMapStyle() {
        return mapStyle;
    }

    public enum SKHeadingMode {
        NONE
    }
}

/*
 * Builds the route calculation screen, the route overview and the navigation panel by inflating
 * layouts into the activity's controls layout, and removes them again. Each screen field doubles
 * as an "is shown" flag, so show methods do nothing when the screen is already there, and remove
 * methods null it. setActivity must run first because addScreen and the text lookups use the
 * stored activity and layout id. Values come from SKToolsLogicManager (route info, configuration,
 * e-bike buffer), and button clicks call back into it, so both singletons share state.
 */
package com.zentatec.ngx.sdktools.navigationui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zentatec.ngx.R;
import com.zentatec.ngx.SKMaps;
import com.zentatec.ngx.routing.SKRouteInfo;
import com.zentatec.ngx.sdktools.ebike.EbikeBuffer;

/**
 * Shows the sdktools screens inside the activity's controls layout: the route calculation
 * screen, the route overview and the navigation panel. Button presses go to SKToolsLogicManager.
 */
public class SKToolsNavigationUIManager {

    /**
     * Used only by formatDistance. For example, 500 m is about 0.31 miles, while 100 m is about
     * 0.062 miles, which falls to feet (328) or yards (109).
     */
    private static final double METERS_PER_MILE = 1609.344;
    private static final double FEET_PER_METER = 3.2808;
    private static final double YARDS_PER_METER = 1.0936;

    private static SKToolsNavigationUIManager instance;

    private Activity currentActivity;
    /**
     * Looked up again on every addScreen, so it must name a ViewGroup in the current activity.
     */
    private int controlsFrameLayoutID;
    // Each screen is null while it is not shown.
    private View calculationScreen;
    private View routeOverview;
    private View navigationPanel;
    /**
     * Remembered so notifyOrientationChanged can rebuild the panel in the same mode.
     */
    private boolean freeDrive;
    /**
     * Kept while the panel is rebuilt, so the new panel shows the last distance; emptied only by
     * removeNavigationPanel.
     */
    private String distanceText = "";
    /**
     * Switched by the bike connect and disconnect events, and applied to the light and assist
     * buttons.
     */
    private boolean ebikeControlsEnabled = true;

    private SKToolsNavigationUIManager() {
    }

    public static SKToolsNavigationUIManager getInstance() {
        if (instance == null) {
            instance = new SKToolsNavigationUIManager();
        }
        return instance;
    }

    void setActivity(Activity activity, int controlsFrameLayoutID) {
        currentActivity = activity;
        this.controlsFrameLayoutID = controlsFrameLayoutID;
    }

    /**
     * Shows the overview of the calculated route, with its length, time and a button that starts
     * the navigation.
     */
    public void show_navigation_all_route() {
        // Needs a route: getRouteInfo is null before onRouteCalculationCompleted and after the
        // route is left, and the lines below dereference it.
        if (routeOverview == null) {
            routeOverview = addScreen(R.layout.sktools_route_overview);
            SKRouteInfo routeInfo = SKToolsLogicManager.getInstance().getRouteInfo();
            ((TextView) routeOverview.findViewById(R.id.sktools_route_distance)).setText(formatDistance(routeInfo.getDistance()));
            ((TextView) routeOverview.findViewById(R.id.sktools_route_time)).setText(formatTime(routeInfo.getEstimatedTime()));
            routeOverview.findViewById(R.id.sktools_start_navigation_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SKToolsLogicManager logicManager = SKToolsLogicManager.getInstance();
                    // startNavigation closes this overview itself before showing the navigation
                    // panel.
                    logicManager.startNavigation(logicManager.getConfiguration(), logicManager.getMapHolder(), false);
                }
            });
        }
    }

    /**
     * Hides the route overview.
     */
    public void close_navigation_all_route() {
        // removeScreen ignores a null view, so calling this while no overview is shown only keeps
        // the field null.
        removeScreen(routeOverview);
        routeOverview = null;
    }

    void showRouteCalculationScreen() {
        if (calculationScreen == null) {
            calculationScreen = addScreen(R.layout.sktools_route_calculation);
            calculationScreen.findViewById(R.id.sktools_calculation_close_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only reports the quit to the listener; the screen stays until
                    // removeRouteCalculationScreen is called.
                    SKToolsLogicManager.getInstance().quitRouteCalculation();
                }
            });
        }
    }

    void removeRouteCalculationScreen() {
        removeScreen(calculationScreen);
        calculationScreen = null;
    }

    /**
     * Shows the navigation panel: distance to the destination (not in free drive), the bike's
     * battery, light and assist buttons and a stop button.
     */
    void showNavigationPanel(boolean freeDrive) {
        // Set even when the panel already exists. When the destination is reached, startNavigation
        // runs again in free drive, and the existing panel is kept with only the distance hidden.
        this.freeDrive = freeDrive;
        if (navigationPanel == null) {
            navigationPanel = addScreen(R.layout.sktools_navigation_panel);
            ((TextView) navigationPanel.findViewById(R.id.sktools_distance_to_destination)).setText(distanceText);
            navigationPanel.findViewById(R.id.sktools_light_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SKToolsLogicManager.getInstance().toggleLight();
                }
            });
            navigationPanel.findViewById(R.id.sktools_assist_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SKToolsLogicManager.getInstance().nextTorqueLevel();
                }
            });
            navigationPanel.findViewById(R.id.sktools_stop_navigation_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SKToolsLogicManager.getInstance().stopNavigation(true);
                }
            });
            // Fills battery, light and assist from the buffer, since no update may have arrived
            // yet.
            updateEbikeViews();
        }
        navigationPanel.findViewById(R.id.sktools_distance_to_destination)
                .setVisibility(freeDrive ? View.GONE : View.VISIBLE);
    }

    void removeNavigationPanel() {
        removeScreen(navigationPanel);
        navigationPanel = null;
        distanceText = "";
    }

    void setDistanceToDestination(double distanceToDestination) {
        // Stored even when no panel is shown, so a panel created later starts with this text.
        distanceText = formatDistance(distanceToDestination);
        if (navigationPanel != null) {
            ((TextView) navigationPanel.findViewById(R.id.sktools_distance_to_destination)).setText(distanceText);
        }
    }

    /**
     * Shows the battery, light and assist level from the EbikeBuffer on the navigation panel.
     */
    void updateEbikeViews() {
        // Does nothing without a panel, and otherwise needs the buffer set through setEbikeBuffer.
        if (navigationPanel != null) {
            EbikeBuffer ebikeBuffer = SKToolsLogicManager.getInstance().getEbikeBuffer();
            // The battery text stays null until the first battery value arrives.
            String batteryText = ebikeBuffer.getbatteryValueStr() != null ? ebikeBuffer.getbatteryValueStr()
                    : currentActivity.getString(R.string.sktools_no_value);
            ((TextView) navigationPanel.findViewById(R.id.sktools_battery_text))
                    .setText(currentActivity.getString(R.string.sktools_battery, batteryText));
            Button lightButton = (Button) navigationPanel.findViewById(R.id.sktools_light_button);
            lightButton.setText(ebikeBuffer.getLightEnable() ? R.string.sktools_light_on : R.string.sktools_light_off);
            lightButton.setEnabled(ebikeControlsEnabled);
            Button assistButton = (Button) navigationPanel.findViewById(R.id.sktools_assist_button);
            // The assist text shows the buffer's torque value, which nextTorqueLevel cycles.
            assistButton.setText(currentActivity.getString(R.string.sktools_assist_level, ebikeBuffer.getTorqueValue()));
            assistButton.setEnabled(ebikeControlsEnabled);
        }
    }

    /**
     * Light and assist can be used only while the bike is connected.
     */
    void setEbikeControlsEnabled(boolean enabled) {
        ebikeControlsEnabled = enabled;
        updateEbikeViews();
    }

    /**
     * Lays out again the screens that are shown.
     */
    void notifyOrientationChanged() {
        if (calculationScreen != null) {
            // Each shown screen is removed and inflated again, which also attaches its click
            // listeners again.
            removeRouteCalculationScreen();
            showRouteCalculationScreen();
        }
        if (routeOverview != null) {
            close_navigation_all_route();
            show_navigation_all_route();
        }
        if (navigationPanel != null) {
            // removeNavigationPanel is not used here because it would also clear distanceText.
            removeScreen(navigationPanel);
            navigationPanel = null;
            showNavigationPanel(freeDrive);
        }
    }

    private View addScreen(int layoutId) {
        ViewGroup controlsLayout = (ViewGroup) currentActivity.findViewById(controlsFrameLayoutID);
        // Passing the parent without attaching gives the view its layout parameters; addView then
        // puts it on top of the other children.
        View screen = currentActivity.getLayoutInflater().inflate(layoutId, controlsLayout, false);
        controlsLayout.addView(screen);
        return screen;
    }

    private void removeScreen(View screen) {
        if (screen != null && screen.getParent() != null) {
            ((ViewGroup) screen.getParent()).removeView(screen);
        }
    }

    /**
     * Distance in the unit chosen in the configuration.
     */
    private String formatDistance(double meters) {
        // Needs a configuration, which is set by calculateRoute or startNavigation.
        SKMaps.SKDistanceUnitType unitType = SKToolsLogicManager.getInstance().getConfiguration().getDistanceUnitType();
        if (unitType == SKMaps.SKDistanceUnitType.DISTANCE_UNIT_KILOMETER_METERS) {
            // For example, 850 m gives the meters text with 850, and 2500 m gives the kilometers
            // text with 2.5.
            if (meters < 1000) {
                return currentActivity.getString(R.string.sktools_distance_meters, Math.round(meters));
            }
            return currentActivity.getString(R.string.sktools_distance_kilometers, meters / 1000);
        }
        // Miles down to a tenth of a mile, then feet or yards.
        double miles = meters / METERS_PER_MILE;
        if (miles >= 0.1) {
            return currentActivity.getString(R.string.sktools_distance_miles, miles);
        }
        if (unitType == SKMaps.SKDistanceUnitType.DISTANCE_UNIT_MILES_FEET) {
            return currentActivity.getString(R.string.sktools_distance_feet, Math.round(meters * FEET_PER_METER));
        }
        return currentActivity.getString(R.string.sktools_distance_yards, Math.round(meters * YARDS_PER_METER));
    }

    private String formatTime(double seconds) {
        // For example, 4500 s rounds to 75 minutes, which is shown as 1 hour 15 minutes; 89 s
        // rounds to 1 minute.
        long minutes = Math.round(seconds / 60);
        if (minutes < 60) {
            return currentActivity.getString(R.string.sktools_time_minutes, minutes);
        }
        return currentActivity.getString(R.string.sktools_time_hours, minutes / 60, minutes % 60);
    }
}

package com.zentatec.ngx.sdktools.navigationui;

import android.app.Activity;

import com.zentatec.ngx.map.SKMapViewHolder;
import com.zentatec.ngx.navigation.SKNavigationListener;
import com.zentatec.ngx.navigation.SKNavigationManager;
import com.zentatec.ngx.navigation.SKNavigationSettings;
import com.zentatec.ngx.navigation.SKNavigationState;
import com.zentatec.ngx.routing.SKRouteInfo;
import com.zentatec.ngx.routing.SKRouteListener;
import com.zentatec.ngx.routing.SKRouteManager;
import com.zentatec.ngx.routing.SKRouteSettings;
import com.zentatec.ngx.sdktools.ebike.EbikeAlertDialog;
import com.zentatec.ngx.sdktools.ebike.EbikeBuffer;

/**
 * Drives route calculation and navigation. Results from the map engine go to the
 * SKToolsNavigationListener, the screens are shown by SKToolsNavigationUIManager, and the e-bike
 * state shown during navigation is kept in the EbikeBuffer.
 */
public class SKToolsLogicManager implements onEbikeStatusListener, SKRouteListener, SKNavigationListener {

    private static SKToolsLogicManager instance;

    private Activity currentActivity;
    // The activity as navigation listener, or null when it is none.
    private SKNavigationListener activityNavigationListener;
    private SKToolsNavigationConfiguration configuration;
    private SKMapViewHolder mapHolder;
    private SKToolsNavigationListener navigationListener;
    private EbikeBuffer ebikeBuffer;
    private onEbikeCmdListener ebikeCmdListener;
    // The last route calculated, shown by the route overview.
    private SKRouteInfo routeInfo;
    private boolean calculationInProgress;
    private boolean navigationInProgress;

    private SKToolsLogicManager() {
    }

    public static SKToolsLogicManager getInstance() {
        if (instance == null) {
            instance = new SKToolsLogicManager();
        }
        return instance;
    }

    /**
     * @param activity              the activity the UI is shown in
     * @param controlsFrameLayoutID id of the layout the calculation and navigation screens are added to
     */
    public void setActivity(Activity activity, int controlsFrameLayoutID) {
        currentActivity = activity;
        activityNavigationListener = activity instanceof SKNavigationListener ? (SKNavigationListener) activity : null;
        SKToolsNavigationUIManager.getInstance().setActivity(activity, controlsFrameLayoutID);
    }

    /**
     * Starts an asynchronous route calculation. The result arrives in onRouteCalculationCompleted
     * or onRouteCalculationFailed.
     */
    public void calculateRoute(SKToolsNavigationConfiguration configuration, SKMapViewHolder mapHolder) {
        this.configuration = configuration;
        this.mapHolder = mapHolder;
        routeInfo = null;
        calculationInProgress = true;
        navigationListener.onRouteCalculationStarted();
        SKToolsNavigationUIManager.getInstance().showRouteCalculationScreen();

        SKRouteSettings routeSettings = new SKRouteSettings();
        routeSettings.setStartCoordinate(configuration.getStartCoordinate());
        routeSettings.setDestinationCoordinate(configuration.getDestinationCoordinate());
        routeSettings.setRouteMode(configuration.getRouteType());
        routeSettings.setAvoidFerries(configuration.isFerriesAvoided());
        routeSettings.setTollRoadsAvoided(configuration.isTollRoadsAvoided());
        routeSettings.setHighWaysAvoided(configuration.isHighWaysAvoided());
        SKRouteManager.getInstance().setRouteListener(this);
        SKRouteManager.getInstance().calculateRoute(routeSettings);
    }

    /**
     * Removes the calculation screen. Before navigation starts this also leaves the route: a
     * calculation still running is dropped, the route and its overview are removed and the
     * listener gets the buffer back through onRouteCalculationCanceled.
     */
    public void removeRouteCalculationScreen() {
        SKToolsNavigationUIManager.getInstance().removeRouteCalculationScreen();
        if (!navigationInProgress) {
            calculationInProgress = false;
            routeInfo = null;
            SKToolsNavigationUIManager.getInstance().close_navigation_all_route();
            SKRouteManager.getInstance().clearCurrentRoute();
            navigationListener.onRouteCalculationCanceled(ebikeBuffer);
        }
    }

    /**
     * Starts navigation on the calculated route (or free drive) and shows the navigation panel.
     */
    public void startNavigation(SKToolsNavigationConfiguration configuration, SKMapViewHolder mapHolder,
                                boolean freeDrive) {
        this.configuration = configuration;
        this.mapHolder = mapHolder;
        navigationInProgress = true;
        SKToolsNavigationUIManager.getInstance().close_navigation_all_route();
        // The panel exists before the engine starts, so the first state update has a place to go.
        SKToolsNavigationUIManager.getInstance().showNavigationPanel(freeDrive);

        SKNavigationSettings navigationSettings = new SKNavigationSettings();
        navigationSettings.setNavigationType(configuration.getNavigationType());
        navigationSettings.setSpeedWarningThresholdInCity(configuration.getSpeedWarningThresholdInCity());
        navigationSettings.setSpeedWarningThresholdOutsideCity(configuration.getSpeedWarningThresholdOutsideCity());
        navigationSettings.setAutomaticDayNight(configuration.isAutomaticDayNight());
        navigationSettings.setDayStyle(configuration.getDayStyle());
        navigationSettings.setNightStyle(configuration.getNightStyle());
        SKNavigationManager.getInstance().setNavigationListener(this);
        SKNavigationManager.getInstance().startNavigation(navigationSettings);
        navigationListener.onNavigationStarted();
    }

    /**
     * Stops navigation, removes the navigation panel and the route and hands the buffer back.
     *
     * @param interrupted true if the user ended the navigation before the destination
     */
    public void stopNavigation(boolean interrupted) {
        navigationInProgress = false;
        SKNavigationManager.getInstance().stopNavigation();
        SKRouteManager.getInstance().clearCurrentRoute();
        routeInfo = null;
        SKToolsNavigationUIManager.getInstance().removeNavigationPanel();
        navigationListener.onNavigationEnded(interrupted, ebikeBuffer);
    }

    public void notifyOrientationChanged() {
        SKToolsNavigationUIManager.getInstance().notifyOrientationChanged();
    }

    public void setNavigationListener(SKToolsNavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    public void setEbikeBuffer(EbikeBuffer ebikeBuffer) {
        this.ebikeBuffer = ebikeBuffer;
    }

    public void setEbikeCmdListener(onEbikeCmdListener ebikeCmdListener) {
        this.ebikeCmdListener = ebikeCmdListener;
    }

    SKToolsNavigationConfiguration getConfiguration() {
        return configuration;
    }

    SKMapViewHolder getMapHolder() {
        return mapHolder;
    }

    SKRouteInfo getRouteInfo() {
        return routeInfo;
    }

    EbikeBuffer getEbikeBuffer() {
        return ebikeBuffer;
    }

    /**
     * Close button of the calculation screen.
     */
    void quitRouteCalculation() {
        navigationListener.onRouteCalculationQuit();
    }

    /**
     * Light button of the navigation panel: switches the light and sends the command.
     */
    void toggleLight() {
        boolean lightEnable = !ebikeBuffer.getLightEnable();
        ebikeBuffer.setLightEnable(lightEnable);
        ebikeCmdListener.setLightBtn(lightEnable);
        SKToolsNavigationUIManager.getInstance().updateEbikeViews();
    }

    /**
     * Assist button of the navigation panel: steps to the next of the bike's levels (after the
     * highest comes 0) and sends the command.
     */
    void nextTorqueLevel() {
        int torqueLevel = (ebikeBuffer.getTorqueValue() + 1) % ebikeBuffer.getTorqueLevels();
        ebikeBuffer.setTorqueValue(torqueLevel);
        ebikeCmdListener.setTorqueLevel(torqueLevel);
        SKToolsNavigationUIManager.getInstance().updateEbikeViews();
    }

    // SKRouteListener

    @Override
    public void onRouteCalculationCompleted(SKRouteInfo routeInfo) {
        // A result that arrives after the route was left is dropped.
        if (calculationInProgress) {
            calculationInProgress = false;
            this.routeInfo = routeInfo;
            SKToolsNavigationUIManager.getInstance().removeRouteCalculationScreen();
            SKRouteManager.getInstance().zoomToRoute(1, 1, 110, 8, 8, 8, 0);
            navigationListener.onRouteCalculationSucceed();
            navigationListener.onRouteCalculationCompleted();
        }
    }

    @Override
    public void onRouteCalculationFailed() {
        if (calculationInProgress) {
            calculationInProgress = false;
            SKToolsNavigationUIManager.getInstance().removeRouteCalculationScreen();
            navigationListener.onRouteCalculationFailed();
            navigationListener.onRouteCalculationCompleted();
        }
    }

    // SKNavigationListener: the panel is updated here, and every event is also passed on to the
    // activity when it is an SKNavigationListener itself, since the engine keeps one listener.

    @Override
    public void onDestinationReached() {
        if (activityNavigationListener != null) {
            activityNavigationListener.onDestinationReached();
        }
        if (configuration.isContinueFreeDriveAfterNavigationEnd()) {
            SKRouteManager.getInstance().clearCurrentRoute();
            routeInfo = null;
            startNavigation(configuration, mapHolder, true);
        } else {
            stopNavigation(false);
        }
    }

    @Override
    public void onUpdateNavigationState(SKNavigationState navigationState) {
        SKToolsNavigationUIManager.getInstance().setDistanceToDestination(navigationState.getDistanceToDestination());
        if (activityNavigationListener != null) {
            activityNavigationListener.onUpdateNavigationState(navigationState);
        }
    }

    @Override
    public void onReRoutingStarted() {
        if (activityNavigationListener != null) {
            activityNavigationListener.onReRoutingStarted();
        }
    }

    @Override
    public void onFreeDriveUpdated(String countryCode, String streetName, String referenceName,
                                   SKNavigationState.SKStreetType streetType, double currentSpeed, double speedLimit) {
        if (activityNavigationListener != null) {
            activityNavigationListener.onFreeDriveUpdated(countryCode, streetName, referenceName, streetType,
                    currentSpeed, speedLimit);
        }
    }

    @Override
    public void onSpeedExceededWithAudioFiles(String[] adviceList, boolean speedExceeded) {
        if (activityNavigationListener != null) {
            activityNavigationListener.onSpeedExceededWithAudioFiles(adviceList, speedExceeded);
        }
    }

    @Override
    public void onSpeedExceededWithInstruction(String instruction, boolean speedExceeded) {
        if (activityNavigationListener != null) {
            activityNavigationListener.onSpeedExceededWithInstruction(instruction, speedExceeded);
        }
    }

    @Override
    public void onVisualAdviceChanged(boolean firstVisualAdviceChanged, boolean secondVisualAdviceChanged,
                                      SKNavigationState navigationState) {
        if (activityNavigationListener != null) {
            activityNavigationListener.onVisualAdviceChanged(firstVisualAdviceChanged, secondVisualAdviceChanged,
                    navigationState);
        }
    }

    @Override
    public void onTunnelEvent(boolean tunnelEntered) {
        if (activityNavigationListener != null) {
            activityNavigationListener.onTunnelEvent(tunnelEntered);
        }
    }

    @Override
    public void onSignalNewAdviceWithAudioFiles(String[] audioFiles, boolean specialSoundFile) {
        if (activityNavigationListener != null) {
            activityNavigationListener.onSignalNewAdviceWithAudioFiles(audioFiles, specialSoundFile);
        }
    }

    @Override
    public void onSignalNewAdviceWithInstruction(String instruction) {
        if (activityNavigationListener != null) {
            activityNavigationListener.onSignalNewAdviceWithInstruction(instruction);
        }
    }

    @Override
    public void onViaPointReached(int index) {
        if (activityNavigationListener != null) {
            activityNavigationListener.onViaPointReached(index);
        }
    }

    // onEbikeStatusListener

    @Override
    public void isBleConnect() {
        SKToolsNavigationUIManager.getInstance().setEbikeControlsEnabled(true);
    }

    @Override
    public void stopBleConnect() {
        SKToolsNavigationUIManager.getInstance().setEbikeControlsEnabled(false);
    }

    @Override
    public void changeAlert(String alertCode) {
        final EbikeAlertDialog alertDialog = new EbikeAlertDialog(currentActivity);
        alertDialog.setAlertCode(alertCode).setAlertClickListener(new EbikeAlertDialog.onEbikeAlertClickListener() {
            @Override
            public void onEbikeAlertDialogClick() {
                alertDialog.dismiss();
            }
        }).show();
    }

    @Override
    public void changeBatteryValue(int batteryValue) {
        ebikeBuffer.setbatteryValueStr(String.valueOf(batteryValue) + "%");
        SKToolsNavigationUIManager.getInstance().updateEbikeViews();
    }
}

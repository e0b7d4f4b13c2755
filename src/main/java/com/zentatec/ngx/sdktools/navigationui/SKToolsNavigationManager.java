package com.zentatec.ngx.sdktools.navigationui;

import android.app.Activity;

import com.zentatec.ngx.map.SKMapViewHolder;
import com.zentatec.ngx.sdktools.ebike.EbikeBuffer;

/**
 * The manager class for navigation related tasks 
 *
 */
public class SKToolsNavigationManager {

	/**
	 * Constructor 
	 * @param activity: the current activity
	 * @param controlsFrameLayoutID - layout id where the control interface is shown
	 */
	public SKToolsNavigationManager(Activity activity, int controlsFrameLayoutID) {
		// Every method forwards to the shared SKToolsLogicManager singleton, so all instances of
		// this class drive the same state.
		SKToolsLogicManager.getInstance().setActivity(activity, controlsFrameLayoutID);
	}

	/**
	 * Launches the route calculation.
	 * @param configuration - object holding all the configuration setting for the calculation and navigation
	 * @param mapHolder object holding the map surface and map view references
	 */
	public void launchRouteCalculation(SKToolsNavigationConfiguration configuration, SKMapViewHolder mapHolder) {
		SKToolsLogicManager.getInstance().calculateRoute(configuration, mapHolder);
	}

	/**
	 * Shows the navigation route interface.
	 */
	public void showRouteInterface() {
		SKToolsNavigationUIManager.getInstance().show_navigation_all_route();
	}

	public void hideRouteInterface() {
		SKToolsNavigationUIManager.getInstance().close_navigation_all_route();
	}

	/**
	 * Removes the calculation screen.
	 */
	public void removeRouteCalculationScreen() {
		SKToolsLogicManager.getInstance().removeRouteCalculationScreen();
	}

	/**
	 * Starts the navigation with the configuration parameters.
	 * 
	 * @param configuration - object holding all the configuration setting for the calculation and navigation
	 * @param mapHolder object holding the map surface and map view references
	 */
	public void startNavigation(SKToolsNavigationConfiguration configuration, SKMapViewHolder mapHolder) {
		// The last argument false means normal route navigation. startFreeDriveWithConfiguration
		// passes true for free drive.
		SKToolsLogicManager.getInstance().startNavigation(configuration, mapHolder, false);
	}

	/**
	 * Stops the navigation.
	 */
	public void stopNavigation(boolean IsInterrupt) {
		// The interrupt flag is passed through unchanged.
		SKToolsLogicManager.getInstance().stopNavigation(IsInterrupt);
	}

	/**
	 * Starts the free drive navigation with the configuration parameters.
	 * @param configuration - object holding all the configuration setting for the calculation and navigation
	 * @param mapHolder object holding the map surface and map view references
	 */
	public void startFreeDriveWithConfiguration(SKToolsNavigationConfiguration configuration, SKMapViewHolder mapHolder){
		SKToolsLogicManager.getInstance().startNavigation(configuration, mapHolder, true);
	}

	/**
	 * This method must be called on configuration changed
	 */
	public void notifyOrientationChanged(){
		SKToolsLogicManager.getInstance().notifyOrientationChanged();
	}

	public void setNavigationListener(SKToolsNavigationListener navigationListener) {
		SKToolsLogicManager.getInstance().setNavigationListener( navigationListener );
	}

	public void setEbikeBuffer(EbikeBuffer ebikeBuffer){
		SKToolsLogicManager.getInstance().setEbikeBuffer(ebikeBuffer);
	}
	public onEbikeStatusListener getEbikeStatusListener(){

		// The logic manager itself implements onEbikeStatusListener. The caller feeds BLE
		// connection, alert and battery changes into it through this reference.
		return SKToolsLogicManager.getInstance();
	}
	public void setEbikeCmdListener(onEbikeCmdListener ebikeCmdListener){
		// Registers the receiver for torque-level and light on/off commands.
		SKToolsLogicManager.getInstance().setEbikeCmdListener( ebikeCmdListener);
	}
}

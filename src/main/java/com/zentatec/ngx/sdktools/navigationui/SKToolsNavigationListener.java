package com.zentatec.ngx.sdktools.navigationui;

import com.zentatec.ngx.sdktools.ebike.EbikeBuffer;

/**
 * Callbacks from route calculation and navigation. The cancel and navigation-ended callbacks also
 * pass back an EbikeBuffer, so the listener can read torque, light and battery state at that
 * point.
 */
public interface SKToolsNavigationListener {

	/**
	 * This method is called when the route calculation starts.
	 */
	public void onRouteCalculationStarted();
	
	/**
	 * This method is called when the route calculation is completed.
	 */
	public void onRouteCalculationCompleted();

	/**
	 * This method is called when the route calculation succeeds.
	 */
	public void onRouteCalculationSucceed();
	/**
	 * This method is called when the route calculation fails.
	 */
	public void onRouteCalculationFailed();

	/**
	 * This method is called when the route calculation is cancelled.
	 */
	public void onRouteCalculationCanceled(EbikeBuffer ebikeBuffer);

	/**
	 * This method is called when the route calculation is quit.
	 */
	public void onRouteCalculationQuit();
	
	/**
	 * This method is called when the navigation starts.
	 */
	public void onNavigationStarted();
	
	/**
	 * This method is called when the navigation is ended.
	 * @param interrupted : TRUE if the navigation was interrupted, FALSE if not
	 */
	public void onNavigationEnded(boolean interrupted, EbikeBuffer ebikeBuffer);

	
}

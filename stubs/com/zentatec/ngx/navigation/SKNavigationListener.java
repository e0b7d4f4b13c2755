// Stand-in for the map SDK engine (com.zentatec.ngx): navigation callbacks (MapActivity and the sdktools implement them).
package com.zentatec.ngx.navigation;

/**
 * Callbacks a navigation reports through; SKNavigationManager calls only onUpdateNavigationState
 * and onDestinationReached, and sends the state update before the arrival.
 */
public interface SKNavigationListener {

    void onDestinationReached();

    void onReRoutingStarted();

    void onFreeDriveUpdated(String countryCode, String streetName, String referenceName,
                            SKNavigationState.SKStreetType streetType, double currentSpeed, double speedLimit);

    void onSpeedExceededWithAudioFiles(String[] adviceList, boolean speedExceeded);

    void onSpeedExceededWithInstruction(String instruction, boolean speedExceeded);

    void onUpdateNavigationState(SKNavigationState navigationState);

    void onVisualAdviceChanged(boolean firstVisualAdviceChanged, boolean secondVisualAdviceChanged,
                               SKNavigationState navigationState);

    void onTunnelEvent(boolean tunnelEntered);

    void onSignalNewAdviceWithAudioFiles(String[] audioFiles, boolean specialSoundFile);

    void onSignalNewAdviceWithInstruction(String instruction);

    void onViaPointReached(int index);
}

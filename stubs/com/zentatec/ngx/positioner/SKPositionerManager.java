// Stand-in for the map SDK engine (com.zentatec.ngx): the engine's positioner; remembers the last reported position.
package com.zentatec.ngx.positioner;

import com.zentatec.ngx.navigation.SKNavigationManager;

/**
 * The position the engine works with (centring on the current position, real navigation).
 */
public class SKPositionerManager {

    private static SKPositionerManager instance;

    private SKPosition currentGPSPosition;

    public static synchronized SKPositionerManager getInstance() {
        if (instance == null) {
            instance = new SKPositionerManager();
        }
        return instance;
    }

    /**
     * Makes the position the current one and passes it on to a running real navigation.
     */
    public void reportNewGPSPosition(SKPosition position) {
        currentGPSPosition = position;
        SKNavigationManager.getInstance().onNewPositionReported(position);
    }

    /**
     * The last reported position, or null.
     */
    public SKPosition getCurrentGPSPosition() {
        return currentGPSPosition;
    }
}

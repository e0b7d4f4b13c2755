// Stand-in for the map SDK engine (com.zentatec.ngx): how to navigate the current route (real or simulated).
package com.zentatec.ngx.navigation;

public class SKNavigationSettings {

    private SKNavigationType navigationType = SKNavigationType.REAL;

    public void setNavigationType(SKNavigationType navigationType) {
        this.navigationType = navigationType;
    }

    public SKNavigationType getNavigationType() {
        return navigationType;
    }

    public enum SKNavigationType {
        REAL, SIMULATION
    }
}

// Stand-in for the map SDK engine (com.zentatec.ngx): receives the outcome of SKRouteManager.calculateRoute.
package com.zentatec.ngx.routing;

public interface SKRouteListener {

    void onRouteCalculationCompleted(SKRouteInfo routeInfo);

    void onRouteCalculationFailed();
}

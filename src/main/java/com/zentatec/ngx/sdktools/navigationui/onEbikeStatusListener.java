package com.zentatec.ngx.sdktools.navigationui;

/**
 * Feeds BLE connection state, alert codes and battery value into navigation.
 */
public interface onEbikeStatusListener {
    //BLE connect Status
    public void isBleConnect();
    //BLE disconnect Status
    public void stopBleConnect();
    //BLE Alert change
    public void changeAlert(String AlertCode);
    //BLE battery change
    public void changeBatteryValue(int batteryValue);



}

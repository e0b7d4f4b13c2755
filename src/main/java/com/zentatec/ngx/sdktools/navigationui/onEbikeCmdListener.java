/*
 * Callbacks that send torque-level and light on/off commands to the bike.
 */
package com.zentatec.ngx.sdktools.navigationui;

public interface onEbikeCmdListener {

    //Torque
    public void setTorqueLevel(int torqueValue);
    //Light
    public void setLightBtn(boolean lightOnOff);



}

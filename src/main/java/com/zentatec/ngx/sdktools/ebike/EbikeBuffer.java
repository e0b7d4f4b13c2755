package com.zentatec.ngx.sdktools.ebike;

/**
 * Holds the e-bike torque level and level count, light flag and battery text passed to and from navigation. The
 * battery text stays null until setbatteryValueStr is called.
 */
public class EbikeBuffer {


    //Variable
    private boolean isLightEnable;
    private int torqueValue;
    private int torqueLevels;
    private String batteryValueStr;

    //constructor
    public EbikeBuffer(int torqueValue,boolean isLightEnable){
        this.torqueValue = torqueValue;
        this.isLightEnable = isLightEnable;
    }
    public void setTorqueValue(int torqueValue){
        this.torqueValue = torqueValue;
    }
    public int getTorqueValue(){
        return torqueValue;
    }

    public void setTorqueLevels(int torqueLevels){
        this.torqueLevels = torqueLevels;
    }
    public int getTorqueLevels(){
        return torqueLevels;
    }

    public void setLightEnable(boolean isLightEnable){
        this.isLightEnable = isLightEnable;
    }
    public boolean getLightEnable(){
        return isLightEnable;
    }

    public void setbatteryValueStr(String batteryValueStr){
        this.batteryValueStr = batteryValueStr;
    }
    public String getbatteryValueStr(){
        return batteryValueStr;
    }
}

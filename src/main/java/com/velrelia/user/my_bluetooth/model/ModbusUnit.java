/*
 * Holds one global flag, MileDisplayEnable, kept in a static field and false until some code sets
 * it.
 */
package com.velrelia.user.my_bluetooth.model;

public class ModbusUnit {
   public static boolean MileDisplayEnable = false;
}

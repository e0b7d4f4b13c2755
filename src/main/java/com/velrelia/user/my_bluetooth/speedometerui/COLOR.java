/*
 * Enumerates six named colors, RED through PURPLE, as plain constants without values.
 */
package com.velrelia.user.my_bluetooth.speedometerui;

public enum COLOR {
    RED, ORANGE, YELLOW, GREEN, BLUE, PURPLE
    ;
}

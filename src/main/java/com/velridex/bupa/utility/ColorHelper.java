/*
 * Turns a color int into a #RRGGBB string, dropping alpha: 0xFF00FF80 gives #00FF80.
 */
package com.velridex.bupa.utility;

public class ColorHelper {

    public static String getHexStringFromColorInt(int colorInt){

        return String.format("#%06X", (0xFFFFFF & colorInt));
    }
}

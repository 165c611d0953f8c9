// Stand-in for the chat SDK's helpers (com.evdedex.infra.utils.Utils).
package com.evdedex.infra.utils;

public class Utils {

    /** Parses a float, giving the default for null or unparseable text. */
    public static float tryParse(String value, float defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}

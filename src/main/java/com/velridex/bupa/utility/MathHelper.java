package com.velridex.bupa.utility;

import java.util.Random;

/**
 * Small numeric helpers.
 */
public final class MathHelper {

    private static final Random RANDOM = new Random();

    private MathHelper() {
    }

    /**
     * True when the text is a whole number that fits an int, so Integer.parseInt will not throw.
     */
    public static boolean tryParseInt(String value) {
        if (value == null) {
            return false;
        }
        try {
            // Trimmed, so " 42 " counts. Callers must trim too before parsing.
            Integer.parseInt(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Random number from min to max, both included. The bounds may be given in either order.
     */
    public static int getRandomNumberBetween(int min, int max) {
        int low = Math.min(min, max), high = Math.max(min, max);
        // Arguments (5, 3): low 3, high 5, nextInt(3) gives 0 to 2, so the result is 3, 4 or 5.
        return low + RANDOM.nextInt(high - low + 1);
    }
}

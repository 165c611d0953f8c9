/*
 * Treats a null, empty or case-insensitive "CustomDefault" goal string as custom.
 */
package com.velridex.bupa.utility;

import com.google.common.base.Strings;

public class GoalHelper {

    public static boolean isCustomGoal(String goal) {

        return Strings.isNullOrEmpty(goal) ||
                goal.equalsIgnoreCase("CustomDefault");
    }

}

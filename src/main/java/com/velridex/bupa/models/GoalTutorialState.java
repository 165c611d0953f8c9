/*
 * Stores one-time goal tutorial flags as booleans in shared preferences, one key per tip, each
 * with an is/set pair routed through getGoalStateOf and setGoalStateOf. The reminder, reminder
 * popup, reminder dialog and frequency popup checks also return true once GoalTutorialManager has
 * recorded a created goal, so those tips stop after the first goal whatever their own key holds;
 * the edit-day and popular-goals checks use only their key.
 */
package com.velridex.bupa.models;

import android.content.Context;

import com.velridex.bupa.utility.SharedPrefsManager;

import timber.log.Timber;

public class GoalTutorialState {

    public static boolean isGoalsEditDayShown(Context context) {
        return getGoalStateOf(context, "goalsEditDayPopupShown");
    }

    public static void setGoalsEditDayShown(Context context, boolean isShown) {
        setGoalStateOf(context, "goalsEditDayPopupShown", isShown);
    }

    /**
     * Setting this key to false does not make the check false again while the goal-created flag is
     * true.
     */
    public static boolean isGoalsRemindersShown(Context context) {
        return getGoalStateOf(context, "goalsReminderShown") || GoalTutorialManager.getGoalCreated(context);
    }

    public static void setGoalsRemindersShown(Context context, boolean isShown) {
        setGoalStateOf(context, "goalsReminderShown", isShown);
    }

    public static boolean isGoalsRemindersPopupShown(Context context) {
        return getGoalStateOf(context, "goalsReminderPopupShown") || GoalTutorialManager.getGoalCreated(context);
    }

    public static void setGoalsRemindersPopupShown(Context context, boolean isShown) {
        setGoalStateOf(context, "goalsReminderPopupShown", isShown);
    }

    public static boolean isGoalsRemindersDialogShown(Context context) {
        return getGoalStateOf(context, "goalsReminderDialogShown") || GoalTutorialManager.getGoalCreated(context);
    }

    public static void setGoalsRemindersDialogShown(Context context, boolean isShown) {
        setGoalStateOf(context, "goalsReminderDialogShown", isShown);
    }

    public static boolean isGoalsFrequencyPopupShown(Context context) {
        return getGoalStateOf(context, "goalsFrequencyPopupShown") || GoalTutorialManager.getGoalCreated(context);
    }

    public static void setGoalsFrequencyPopShown(Context context, boolean isShown) {
        setGoalStateOf(context, "goalsFrequencyPopupShown", isShown);
    }

    public static boolean isPopularGoalsShown(Context context) {
        return getGoalStateOf(context, "popularGoalsShown");
    }

    public static void setPopularGoalsShown(Context context, boolean isShown) {
        setGoalStateOf(context, "popularGoalsShown", isShown);
    }

    /**
     * Write failures are logged and swallowed, so the stored flag may simply stay unchanged.
     */
    private static void setGoalStateOf(Context context, String stateName, boolean isShown) {
        try {
            SharedPrefsManager.saveKeyValuePairBoolean(context, stateName, isShown);
        } catch (Exception e) {
            Timber.e(e, "setGoalStateOf");
        }
    }

    /**
     * A failed read counts as not shown, so the tip would be offered again.
     */
    private static boolean getGoalStateOf(Context context, String stateName) {
        try {
            return SharedPrefsManager.getBooleanValueOfKey(context, stateName);
        } catch (Exception e) {
            Timber.e(e, "setGoalStateOf");
            return false;
        }
    }
}

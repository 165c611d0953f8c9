/*
 * Decides whether the user has made a first goal and which goal picker to open. The created flag
 * is cached in shared preferences under "hasGoalCreated" and is also read by GoalTutorialState to
 * hide goal tips.
 */
package com.velridex.bupa.models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.velridex.bupa.GoalCategorySelectorActivity;
import com.velridex.bupa.GoalSelectorActivity;
import com.velridex.bupa.utility.SharedPrefsManager;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.UserGoal;

import java.util.Date;
import java.util.List;

public final class GoalTutorialManager {

    public static boolean hasCreatedFirstGoal(Context context) {
        boolean hasCreatedGoal = getGoalCreated(context);
        if (hasCreatedGoal) {
            return true;
        }
        // The database is queried only while the flag is unset; any goals found for the current
        // date latch the flag to true, and nothing here clears it.
        List<UserGoal> UserGoalList = T5DBHelper.getUserGoal(new Date());

        hasCreatedGoal = UserGoalList != null && !UserGoalList.isEmpty();
        if (hasCreatedGoal) {
            setGoalCreated(context, true);
        }
        return hasCreatedGoal;
    }

    static boolean getGoalCreated(Context context) {
        return SharedPrefsManager.getBooleanValueOfKey(context, "hasGoalCreated");
    }

    private static void setGoalCreated(Context context, boolean state) {
        SharedPrefsManager.saveKeyValuePairBoolean(context, "hasGoalCreated", state);
    }

    public static void startPopularGoalActivity(Activity activity) {
        // Until popular goals are marked shown, the goal selector opens in popular-goals mode with
        // request 504; after that the category selector opens with 501. This method only reads the
        // flag; GoalTutorialState.setPopularGoalsShown changes it.
        if (!GoalTutorialState.isPopularGoalsShown(activity)) {
            Intent intent = new Intent(activity, GoalSelectorActivity.class);
            intent.putExtra("showPopularGoals", true);
            activity.startActivityForResult(intent, 504);
        } else {
            Intent intent = new Intent(activity, GoalCategorySelectorActivity.class);
            activity.startActivityForResult(intent, 501);
        }
    }

    /**
     * Reads the extra set in startPopularGoalActivity; a null intent or a missing extra gives
     * false.
     */
    public static boolean isShowPopularGoals(Intent intent) {
        return intent != null && intent.getBooleanExtra("showPopularGoals", false);
    }

}

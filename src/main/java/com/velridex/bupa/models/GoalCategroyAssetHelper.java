/*
 * Maps goal categories to names, colours and icons. A category arrives either as a 1-based number,
 * turned into a name by getStringCategory, or as a name compared case-insensitively; unknown names
 * fall back to the custom-default colour or the generic icon. FAKE_GOAL gets the relaxation
 * colour, no drawable from getGoalCategoryIcon and the generic icon from getGoalCategoryPopUpIcon.
 */
package com.velridex.bupa.models;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.bupa.boost.R;
import com.google.common.base.Strings;

import timber.log.Timber;

public class GoalCategroyAssetHelper {


    /**
     * Order matters: getStringCategory indexes this array with category - 1.
     */
    private static final String CATEGORIES[] = {"Fitness", "Relaxation", "Nutrition", "Mindfulness", "CustomDefault", "FAKE_GOAL"};

    public static String getStringCategory(int category) {

        String stringCat = "CustomDefault";

        // Example: 1 gives "Fitness" and 6 gives "FAKE_GOAL"; 0, 7 or a negative number goes out
        // of bounds, which is caught and gives "CustomDefault".
        try {
            stringCat = CATEGORIES[category - 1];
        } catch (ArrayIndexOutOfBoundsException e) {
            stringCat = "CustomDefault";
        }

        return stringCat;

    }

    /**
     * Returns a resolved colour value from getColor, not a resource id. Null, empty and
     * unrecognised names keep goalCustomDefault; matching ignores case, so "fitness" and "FITNESS"
     * both give goalFitness.
     */
    public static int getGoalCategoryColorResourcesID(Context context, String category) {

        int goalCategoryColorResourcesID = R.color.goalCustomDefault;

        try {


            if (!(Strings.isNullOrEmpty(category))) {
                if (category.equalsIgnoreCase("Fitness"))
                    goalCategoryColorResourcesID = R.color.goalFitness;
                else if (category.equalsIgnoreCase("Relaxation"))
                    goalCategoryColorResourcesID = R.color.goalRelaxation;
                else if (category.equalsIgnoreCase("Nutrition"))
                    goalCategoryColorResourcesID = R.color.goalNutrition;
                else if (category.equalsIgnoreCase("Mindfulness"))
                    goalCategoryColorResourcesID = R.color.goalMindfulness;
                else if ((category.equalsIgnoreCase("CustomDefault"))) {
                    goalCategoryColorResourcesID = R.color.goalCustomDefault;
                } else if ((category.equalsIgnoreCase("FAKE_GOAL"))) {
                    goalCategoryColorResourcesID = R.color.goalRelaxation;
                }

            }
        } catch (Exception e) {
            Timber.e(e, "getGoalCategoryColorResourcesID");
        }

        // The colour lookup sits outside the try, so only the name matching is covered by the
        // catch.
        return context.getResources().getColor(goalCategoryColorResourcesID);
    }

    public static Drawable getGoalCategoryIcon(Context context, String category) {

        int goalCategoryResourcesID = R.drawable.ic_goal_category_generic_white;

        // A null category makes the first equalsIgnoreCase throw, which is caught below and
        // logged, and the method returns null.
        try {

            // The fake goal maps to no drawable, which ends up returning null.
            goalCategoryResourcesID = category
                .equalsIgnoreCase("Fitness") ? R.drawable.ic_goal_category_fitness_white
                : category.equalsIgnoreCase("Mindfulness") ? R.drawable.ic_goal_category_mindfulness_white
                : category.equalsIgnoreCase("Nutrition") ? R.drawable.ic_goal_category_nutrition_white
                : category.equalsIgnoreCase("Relaxation") ? R.drawable.ic_goal_category_relaxation_white
                : category.equalsIgnoreCase("FAKE_GOAL") ? 0
                : R.drawable.ic_goal_category_generic_white;
            return ContextCompat.getDrawable(context, goalCategoryResourcesID);
        } catch (Exception e) {
            Timber.e(e, "getGoalCategoryIcon");
            return null;
        }
    }

    public static Drawable getGoalCategoryPopUpIcon(Context context, String category) {

        int goalCategoryPopUpResourcesID = R.drawable.ic_goal_category_generic_white;

        try {

           // Same name matching as getGoalCategoryIcon but with the non-white drawables; FAKE_GOAL
           // is not special-cased here and gets the generic white icon, and a null category again
           // ends in the catch and returns null.
           goalCategoryPopUpResourcesID = category.equalsIgnoreCase("Fitness") ? R.drawable.ic_goal_category_fitness
                : category.equalsIgnoreCase("Mindfulness") ? R.drawable.ic_goal_category_mindfulness
                : category.equalsIgnoreCase("Nutrition") ? R.drawable.ic_goal_category_nutrition
                : category.equalsIgnoreCase("Relaxation") ? R.drawable.ic_goal_category_relaxation
                : R.drawable.ic_goal_category_generic_white;
           return ContextCompat.getDrawable(context, goalCategoryPopUpResourcesID);
        } catch (Exception e) {
            Timber.e(e, "getGoalCategoryIcon");
            return null;
        }
    }



}

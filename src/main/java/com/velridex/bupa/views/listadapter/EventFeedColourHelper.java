/*
 * Picks a colour resource for an event feed entry and applies it to a view. The server's grouping
 * colour name is used when present; when it is null or empty, the activity grouping name is mapped
 * instead. The TextView overload sets the text colour, while the View overload sets the background
 * colour from the same table; Java picks the TextView version for any argument statically typed as
 * TextView. Any exception inside is logged, and the view keeps its previous colour.
 */
package com.velridex.bupa.views.listadapter;

import android.view.View;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.utility.StringHelper;

import timber.log.Timber;

/**
 * Package-private, so only classes in this package can call it.
 */
class EventFeedColourHelper {
    /**
     * Sets the text colour from the grouping colour, or from the activity grouping
     * when no grouping colour is given.
     *
     * @param grouping - activity grouping text value
     * @param groupingColour - Colour value from the server to be used
     */
    public static void getTextColour(TextView tv, String grouping, String groupingColour) {
        // Final locals with literal values, which Java accepts as switch case labels; matched
        // exactly, including case.
        final String FITNESS = "Fitness";
        final String RELAXATION = "Relaxation";
        final String NUTRITION = "Nutrition";
        final String MINDFULNESS = "Mindfulness";
        final String DEFAULT = "CustomDefault";
        try {
            // A colour name takes precedence; for example, grouping "sleep" with colour name
            // "Nutrition" gives the nutrition colour.
            if (StringHelper.isNullOrEmpty(groupingColour)) {
                // Matching is case sensitive and the names mix cases: "Run" and "walk" match, but
                // "run" or "Walk" fall to the custom default colour. A null grouping makes this
                // switch throw NullPointerException, which the catch below logs.
                switch (grouping) {
                    case "Run":
                        tv.setTextColor(tv.getResources().getColor(R.color.goalFitness));
                        break;
                    case "Swim":
                        tv.setTextColor(tv.getResources().getColor(R.color.goalFitness));
                        break;
                    case "bike":
                        tv.setTextColor(tv.getResources().getColor(R.color.goalFitness));
                        break;
                    case "Gym Workout":
                        tv.setTextColor(tv.getResources().getColor(R.color.goalFitness));
                        break;
                    case "Moves":
                        tv.setTextColor(tv.getResources().getColor(R.color.goalFitness));
                        break;
                    case "walk":
                        tv.setTextColor(tv.getResources().getColor(R.color.goalFitness));
                        break;
                    // "sleep" is the only activity name mapped to the relaxation colour; every
                    // other listed name gets the fitness colour.
                    case "sleep":
                        tv.setTextColor(tv.getResources().getColor(R.color.goalRelaxation));
                        break;
                    default:
                        tv.setTextColor(tv.getResources().getColor(R.color.goalCustomDefault));
                }
            } else {
                switch (groupingColour) {
                    case FITNESS:
                        tv.setTextColor(tv.getResources().getColor(R.color.goalFitness));
                        break;
                    case RELAXATION:
                        tv.setTextColor(tv.getResources().getColor(R.color.goalRelaxation));
                        break;
                    case NUTRITION:
                        tv.setTextColor(tv.getResources().getColor(R.color.goalNutrition));
                        break;
                    case MINDFULNESS:
                        tv.setTextColor(tv.getResources().getColor(R.color.goalMindfulness));
                        break;
                    case DEFAULT:
                        tv.setTextColor(tv.getResources().getColor(R.color.goalCustomDefault));
                        break;
                    // An unrecognised colour name, such as "fitness" in lower case, gives white
                    // rather than the custom default used for unknown activity names.
                    default:
                        tv.setTextColor(tv.getResources().getColor(R.color.white));
                }
            }
        } catch (Exception e) {
            // Logs under a fixed tag and leaves the text colour unchanged.
            Timber.e("MyGoalCategoriesListAdapter.setGoalBarColourAndPopularStarImage", e.toString());
        }
    }

    /**
     * Same mapping as the TextView overload, but applied with setBackgroundColor; a TextView
     * passed through a variable typed as View reaches this version.
     */
    public static void getTextColour(View tv, String grouping, String groupingColour) {
        final String FITNESS = "Fitness";
        final String RELAXATION = "Relaxation";
        final String NUTRITION = "Nutrition";
        final String MINDFULNESS = "Mindfulness";
        final String DEFAULT = "CustomDefault";
        try {
            // Same fallback as above: the activity name is used only when the colour name is null
            // or empty.
            if (StringHelper.isNullOrEmpty(groupingColour)) {
                switch (grouping) {
                    case "Run":
                        tv.setBackgroundColor(tv.getResources().getColor(R.color.goalFitness));
                        break;
                    case "Swim":
                        tv.setBackgroundColor(tv.getResources().getColor(R.color.goalFitness));
                        break;
                    case "bike":
                        tv.setBackgroundColor(tv.getResources().getColor(R.color.goalFitness));
                        break;
                    case "Gym Workout":
                        tv.setBackgroundColor(tv.getResources().getColor(R.color.goalFitness));
                        break;
                    case "Moves":
                        tv.setBackgroundColor(tv.getResources().getColor(R.color.goalFitness));
                        break;
                    case "walk":
                        tv.setBackgroundColor(tv.getResources().getColor(R.color.goalFitness));
                        break;
                    case "sleep":
                        tv.setBackgroundColor(tv.getResources().getColor(R.color.goalRelaxation));
                        break;
                    default:
                        tv.setBackgroundColor(tv.getResources().getColor(R.color.goalCustomDefault));
                }
            } else {
                switch (groupingColour) {
                    case FITNESS:
                        tv.setBackgroundColor(tv.getResources().getColor(R.color.goalFitness));
                        break;
                    case RELAXATION:
                        tv.setBackgroundColor(tv.getResources().getColor(R.color.goalRelaxation));
                        break;
                    case NUTRITION:
                        tv.setBackgroundColor(tv.getResources().getColor(R.color.goalNutrition));
                        break;
                    case MINDFULNESS:
                        tv.setBackgroundColor(tv.getResources().getColor(R.color.goalMindfulness));
                        break;
                    case DEFAULT:
                        tv.setBackgroundColor(tv.getResources().getColor(R.color.goalCustomDefault));
                        break;
                    default:
                        tv.setBackgroundColor(tv.getResources().getColor(R.color.white));
                }
            }
        } catch (Exception e) {
            // Same logging as above; the background keeps its previous colour.
            Timber.e("MyGoalCategoriesListAdapter.setGoalBarColourAndPopularStarImage", e.toString());
        }
    }


}

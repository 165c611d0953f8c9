/*
 * Lists goals, with each row showing the goal's description and a coloured bar chosen by its
 * category. The row layout is whatever resource id the caller passes. getView inflates that layout
 * when no view is recycled and rebinds text and colour on every call, logging any failure while
 * binding instead of throwing it.
 */
package com.velridex.bupa.views.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.com.gdao.Goal;

import java.util.List;

import timber.log.Timber;

public class MyGoalCategoryItemsListAdapter extends ArrayAdapter<Goal> {

    /**
     * Kept because getView inflates this layout itself.
     */
    private final int mLayoutResourceID;

    public MyGoalCategoryItemsListAdapter(Context context, int layoutResourceID, List<Goal> goals) {
        super(context, layoutResourceID, goals);
        mLayoutResourceID = layoutResourceID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(mLayoutResourceID, parent, false);
        }

        // Null items leave the row as inflated or as it was last bound.
        if (convertView != null && null != getItem(position)) {
            setCellValues(convertView, getItem(position));
        }
        return convertView;
    }

    private void setCellValues(View view, Goal goal) {
        if(view != null) {
            setGoalCategoryDescription(view, goal);
            setGoalBarColour(view, goal);
        }
    }

    /**
     * A missing or differently typed description view is caught and logged, and the bar colour is
     * still set afterwards.
     */
    private void setGoalCategoryDescription(View view, Goal goal) {
        try {
            TextView tvGoalCategoryDescription = (TextView) view.findViewById(R.id.goal_category_specific_row_TV);
            tvGoalCategoryDescription.setText(goal.getDescription());
        } catch (Exception e) {
            Timber.e("MyGoalCategoryItemsListAdapter.setGoalCategoryDescription",e.toString());
        }
    }

    /**
     * Matches the category, ignoring case, against five names, and any other category gets white,
     * so every successful bind replaces the colour a recycled row had.
     */
    private void setGoalBarColour(View view, Goal goal){
        try
        {
            View goal_specific_colored_bar = view.findViewById(R.id.goal_colored_bar_specific_goal);

            if(goal.getCategory().equalsIgnoreCase("Fitness"))
            {
                goal_specific_colored_bar.setBackgroundColor(view.getResources().getColor(R.color.goalFitness));
            }
            else
            if(goal.getCategory().equalsIgnoreCase("Relaxation"))
            {
                goal_specific_colored_bar.setBackgroundColor(view.getResources().getColor(R.color.goalRelaxation));
            }
            else
            if(goal.getCategory().equalsIgnoreCase("Nutrition"))
            {
                goal_specific_colored_bar.setBackgroundColor(view.getResources().getColor(R.color.goalNutrition));
            }
            else
            if(goal.getCategory().equalsIgnoreCase("Mindfulness"))
            {
                goal_specific_colored_bar.setBackgroundColor(view.getResources().getColor(R.color.goalMindfulness));
            }
            else
            if(goal.getCategory().equalsIgnoreCase("CustomDefault"))
            {
                goal_specific_colored_bar.setBackgroundColor(view.getResources().getColor(R.color.goalCustomDefault));
            }
            else
            {
                goal_specific_colored_bar.setBackgroundColor(view.getResources().getColor(R.color.white));
            }
        }
        catch (Exception e) {
            Timber.e("MyGoalCategoryItemsListAdapter.setGoalBarColour",e.toString());
        }
    }


}

/*
 * Shows goal category items as list rows. getView reuses or inflates one row layout, sets the
 * category text, and picks a coloured bar from the category name. A failure while filling a row is
 * logged, and the row is still returned.
 */
package com.velridex.bupa.views.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.core.BupaGoalCategoryItem;

import java.util.List;

import timber.log.Timber;

public class MyGoalCustomCategoryItemsListAdapter extends ArrayAdapter<BupaGoalCategoryItem>
{
    /**
     * Every row uses this one layout, so any recycled convertView can be reused as it is.
     */
    private final int mLayoutResourceID;

    public MyGoalCustomCategoryItemsListAdapter(Context context, int resource, List<BupaGoalCategoryItem> objects)
    {
        super(context, resource, objects);
        this.mLayoutResourceID = resource;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        if (row == null) {
            // Inflate the layout
            LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(this.mLayoutResourceID, parent, false);
        }

        // A null item leaves the row unbound, so a recycled row keeps whatever it showed before.
        if(row != null && getItem(position) != null) {
            setCellValues(row, getItem(position));
        }

        return row;
    }


    private void setCellValues(View row, BupaGoalCategoryItem goalCategoryItem){
        if(row == null){
            return;
        }

        // Each setter catches and logs its own errors, so a failed description still lets the bar
        // colour be set.
        setGoalCategoryDescription(row, goalCategoryItem);
        setGoalBarColour(row, goalCategoryItem);
    }


    private void setGoalCategoryDescription(View row, BupaGoalCategoryItem goalCategoryItem){
        // A missing text view or a failing getter is caught and logged rather than thrown to the
        // list.
        try{
            TextView titleTextView = (TextView)row.findViewById(R.id.goal_category_specific_row_TV);
            titleTextView.setText(goalCategoryItem.getCategory());
        }
        catch(Exception ex){
            Timber.e("MyGoalCategoryItemsListAdapter.setGoalCategoryDescription", ex.toString());
        }
    }


    private void setGoalBarColour(View row, BupaGoalCategoryItem goalCategoryItem) {
        try{
            View categoryColoredBar = row.findViewById(R.id.goal_colored_bar_specific_goal);
            // The category name must match exactly, including case. "Fitness" gives goalFitness,
            // while "fitness" or any unlisted name falls through to white. A null category throws
            // inside the try and is logged, and the bar keeps its previous colour.
            if(goalCategoryItem.getCategory().equals("Fitness")){
                categoryColoredBar.setBackgroundColor(row.getResources().getColor(R.color.goalFitness));
            } else if (goalCategoryItem.getCategory().equals("Relaxation")){
                categoryColoredBar.setBackgroundColor(row.getResources().getColor(R.color.goalRelaxation));
            } else if (goalCategoryItem.getCategory().equals("Nutrition")){
                categoryColoredBar.setBackgroundColor(row.getResources().getColor(R.color.goalNutrition));
            } else if (goalCategoryItem.getCategory().equals("Mindfulness")){
                categoryColoredBar.setBackgroundColor(row.getResources().getColor(R.color.goalMindfulness));
            } else if (goalCategoryItem.getCategory().equals("CustomDefault")){
                categoryColoredBar.setBackgroundColor(row.getResources().getColor(R.color.goalCustomDefault));
            }else {
                categoryColoredBar.setBackgroundColor(row.getResources().getColor(R.color.white));
            }
        } catch(Exception ex) {
            Timber.e("MyGoalCategoryItemsListAdapter.setGoalBarColour", ex.toString());
        }
    }
}

/*
 * Renders goal category cards, picking each card's icon, header, description, text colours and
 * background colour by matching the category name, ignoring case, against six fixed names. getView
 * inflates goal_pillar_cardview only when no view is recycled, caches its subviews in a ViewHolder
 * stored as the view's tag, and rebinds them through setValues. Only the suggested goals card can
 * show a progress bar. Its visibility and fill come from the goal personalisation page and the
 * visibility flag in shared preferences, and the other five categories hide the bar.
 */
package com.velridex.bupa.views.listadapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.utility.SharedPrefsManager;
import com.velridex.com.gdao.GoalCategory;

import java.util.List;

public class MyGoalCategoriesListAdapter extends ArrayAdapter<GoalCategory> {

    public MyGoalCategoriesListAdapter(Context context, List<GoalCategory> listItems) {
        // The layout id is handed to ArrayAdapter, but getView inflates goal_pillar_cardview
        // itself.
        super(context, R.layout.goal_pillar_cardview, listItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GoalCategory goalCategory = getItem(position);
        ViewHolder viewHolder;

        // A fresh view has its subviews looked up once, while a recycled one reuses the holder
        // from its tag, so findViewById runs only on inflation.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.goal_pillar_cardview, parent, false);

            populateViewHolder(convertView, viewHolder);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Binding runs for new and recycled views alike, so each matched category overwrites
        // whatever the card showed for a previous row.
        setValues(viewHolder, goalCategory);

        return convertView;
    }

    /**
     * Looks up each subview of a newly inflated card and stores it in the holder.
     */
    private void populateViewHolder(View convertView, ViewHolder viewHolder) {
        viewHolder.cardView = (CardView)convertView.findViewById(R.id.card_view);
        viewHolder.goalIcon = (ImageView)convertView.findViewById(R.id.pillar_icon);
        viewHolder.headerText = (TextView)convertView.findViewById(R.id.headerText);
        viewHolder.descText = (TextView)convertView.findViewById(R.id.descText);
        viewHolder.progressBarContainer = (LinearLayout)convertView.findViewById(R.id.progress_bar_container);

        viewHolder.greenPortionProgressBar = (LinearLayout)convertView.findViewById(R.id.personalise_goals_progress_bar_green);
        viewHolder.whitePortionProgressBar = (LinearLayout)convertView.findViewById(R.id.personalise_goals_progress_bar_white);
        viewHolder.backgroundRL = (RelativeLayout)convertView.findViewById(R.id.backgroundRL);
    }

    /**
     * Header and description texts are fixed English strings chosen here, and only the category
     * name is read from the GoalCategory. A name matching none of the six leaves the holder's
     * views as they were.
     */
    private void setValues(ViewHolder viewHolder, GoalCategory goalCategory){
        if(goalCategory.getGoalCategoryName().equalsIgnoreCase("suggested goals")){
            setTextValues(viewHolder,R.drawable.pg_personalise_ic,"Suggested goals",R.color.white,
                    "A list of suggested goals based on your targets and interests",R.color.white,
                    R.drawable.pg_personalise_bg, R.drawable.pg_pillars_foward, R.color.personal_goals_purple);

            // Only this branch reads shared preferences, so only the suggested goals card can show
            // the bar.
            handleProgressBar(viewHolder);

        } else if(goalCategory.getGoalCategoryName().equalsIgnoreCase("Popular")){

            setTextValues(viewHolder,R.drawable.pg_popular_ic,"Popular goals",R.color.bupaMotivationTextBlack,
                    "A selection of popular goals within Boost around fitness, nutrition, mindfulness and relaxation",
                    R.color.bupaMotivationTextBlack, R.drawable.pg_popular_bg, R.drawable.pg_popular_forward, R.color.white);

            // The bar is hidden explicitly because a recycled card may have shown it for suggested
            // goals.
            hideProgressBar(viewHolder);

        }  else if(goalCategory.getGoalCategoryName().equalsIgnoreCase("Fitness")){

            setTextValues(viewHolder,R.drawable.pg_fitness_ic,"Fitness goals",R.color.white,
                    "Physical activity helps to keep your mind and body healthy. Check out our collection of fitness goals to get you started",
                    R.color.white, R.drawable.pg_fitness_bg, R.drawable.pg_pillars_foward, R.color.goalFitness);

            hideProgressBar(viewHolder);

        }  else if(goalCategory.getGoalCategoryName().equalsIgnoreCase("Nutrition")){

            // Here the bar is hidden before the texts are set; the order makes no difference
            // because the two steps touch different views.
            hideProgressBar(viewHolder);

            setTextValues(viewHolder,R.drawable.pg_nutrition_ic,"Nutrition goals",R.color.white,
                    "Having a healthy, well-balanced diet is really important. Take a look at our selection of nutrition goals to help get you on track",
                    R.color.white, R.drawable.pg_nutrition_bg, R.drawable.pg_pillars_foward, R.color.goalNutrition);

        } else if(goalCategory.getGoalCategoryName().equalsIgnoreCase("Mindfulness")){

            hideProgressBar(viewHolder);

            setTextValues(viewHolder,R.drawable.pg_mindfulnes_ic,"Mindfulness goals",R.color.white,
                    "Mindfulness can help improve your wellbeing. It's all about gaining awareness by stopping and paying attention to the present moment",
                    R.color.white, R.drawable.pg_mindful_bg, R.drawable.pg_pillars_foward, R.color.goalMindfulness);

        }  else if(goalCategory.getGoalCategoryName().equalsIgnoreCase("Relaxation")){

            hideProgressBar(viewHolder);

            setTextValues(viewHolder,R.drawable.pg_relax_ic,"Relaxation goals",R.color.white,
                    "Relaxation can help you look after your wellbeing when you're feeling busy, stressed or run-down",
                    R.color.white, R.drawable.pg_relaxation_bg, R.drawable.pg_pillars_foward, R.color.goalRelaxation);

        }
    }

    /**
     * Applies the icon, both texts, their colours and the colour of backgroundRL, resolving each
     * colour resource through the context's Resources.
     */
    private void setTextValues(ViewHolder viewHolder, int imageId, String headerText, int headerTextColor, String descText, int descTextColor, int bacgroundId, int foregroundId, int backgroundColorResource){
        viewHolder.goalIcon.setImageResource(imageId);
        viewHolder.headerText.setText(headerText);
        viewHolder.headerText.setTextColor(getContext().getResources().getColor(headerTextColor));
        viewHolder.descText.setText(descText);
        viewHolder.descText.setTextColor(getContext().getResources().getColor(descTextColor));
        viewHolder.backgroundRL.setBackgroundColor(getContext().getResources().getColor(backgroundColorResource));
    }

    private void handleProgressBar(ViewHolder viewHolder)
    {
        // The page and the visibility flag are read on every bind, so a change in shared
        // preferences shows the next time the card is drawn.
        int currentPosition = SharedPrefsManager.getIntValueOfKey(getContext(), "goal_personalisation_flow_current_page");
        Boolean progressBarVisible = SharedPrefsManager.getBooleanValueOfKey(getContext(), "goal_personalisation_progress_bar_visible");

        // Page 0 or a false flag hides the container. Any other page is passed on, where values
        // outside 1 to 3 also hide it.
        if (currentPosition == 0 || progressBarVisible == false){
            viewHolder.progressBarContainer.setVisibility(View.GONE);
        }
        else
        {
            setPositionOfProgressBar(currentPosition, viewHolder);
        }
    }
    private void hideProgressBar(ViewHolder viewHolder)
    {
        viewHolder.progressBarContainer.setVisibility(View.GONE);
    }

    /**
     * The green and white parts share the container's spare space by weight. With WRAP_CONTENT
     * plus a weight, each part's share of that space is its weight over the sum of both weights.
     */
    private void setPositionOfProgressBar(int currentPosition, ViewHolder viewHolder){ //1, 2 or 3

        LinearLayout.LayoutParams paramsForGreenPortionOfProgressBar = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams paramsForWhitePortionOfProgressBar = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // Example: page 2 gives green 0.66 and white 0.33, so green takes 0.66/0.99, about two
        // thirds. Page 1 reverses this to about one third, and page 3, with white at 0, gives
        // green all the spare space.
        switch (currentPosition) {
            case 1:
                paramsForGreenPortionOfProgressBar.weight = 0.33f;
                viewHolder.greenPortionProgressBar.setLayoutParams(paramsForGreenPortionOfProgressBar);
                paramsForWhitePortionOfProgressBar.weight = 0.66f;
                viewHolder.whitePortionProgressBar.setLayoutParams(paramsForWhitePortionOfProgressBar);
                // Each case makes the container visible again because a recycled holder may have
                // had it hidden.
                viewHolder.progressBarContainer.setVisibility(View.VISIBLE);
                break;
            case 2:
                paramsForGreenPortionOfProgressBar.weight = 0.66f;
                viewHolder.greenPortionProgressBar.setLayoutParams(paramsForGreenPortionOfProgressBar);
                paramsForWhitePortionOfProgressBar.weight = 0.33f;
                viewHolder.whitePortionProgressBar.setLayoutParams(paramsForWhitePortionOfProgressBar);
                viewHolder.progressBarContainer.setVisibility(View.VISIBLE);
                break;
            case 3:
                paramsForGreenPortionOfProgressBar.weight = 1.0f;
                viewHolder.greenPortionProgressBar.setLayoutParams(paramsForGreenPortionOfProgressBar);
                paramsForWhitePortionOfProgressBar.weight = 0.0f;
                viewHolder.whitePortionProgressBar.setLayoutParams(paramsForWhitePortionOfProgressBar);
                viewHolder.progressBarContainer.setVisibility(View.VISIBLE);
                break;
            default:
                viewHolder.progressBarContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Holds one card's subviews so that rebinding avoids repeated findViewById calls. There is one
     * instance per inflated view, stored in that view's tag.
     */
    private static class ViewHolder {
        public CardView cardView;
        public ImageView goalIcon;
        public TextView headerText;
        public TextView descText;
        public LinearLayout progressBarContainer;
        public LinearLayout greenPortionProgressBar;
        public LinearLayout whitePortionProgressBar;
        public RelativeLayout backgroundRL;
    }
}

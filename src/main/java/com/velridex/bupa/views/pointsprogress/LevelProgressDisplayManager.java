/*
 * Fills a level-progress panel from a user: it clears the chart container, draws a doughnut chart
 * of level progress into it, shows the level and XP points, and then puts the inner layout back
 * into the container. Labels that the given layout doesn't contain are skipped.
 */
package com.velridex.bupa.views.pointsprogress;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.com.gdao.BupaUser;

public final class LevelProgressDisplayManager {

    public static void setUpLevelProcess(View v, BupaUser bupaUser, Context context, int noOfLevelLeft, boolean isPopUp) {
        // A null view makes the whole call do nothing.
        if(v != null) {
            RelativeLayout chartLayout = (RelativeLayout) v.findViewById(R.id.levelChart);
            TextView userLevelTV = (TextView) v.findViewById(R.id.userlevel);
            TextView userPointsTV = (TextView) v.findViewById(R.id.textViewUserPoints);
            TextView userlevelValueTV = (TextView) v.findViewById(R.id.userlevelValue);
            RelativeLayout innerLavyout = (RelativeLayout) v.findViewById(R.id.innerLayout);
            TextView userPointsTextTV = (TextView) v.findViewById(R.id.textViewUserPointsText);

            // Clears what the previous call added, so calling again redraws the chart instead of
            // stacking a second one.
            chartLayout.removeAllViews();

            if (userLevelTV != null) {
                userLevelTV.setGravity(Gravity.CENTER);
                userlevelValueTV.setText(bupaUser.getLevel().toString());
                // the view adds its chart to chartLayout itself
                new LevelProgressView(context, chartLayout, bupaUser.getLevelProgress(), noOfLevelLeft, isPopUp);
            }

            if (userPointsTV != null) {
                userPointsTV.setGravity(Gravity.CENTER);
                // A user with no XP points shows "0" rather than an empty label.
                if (bupaUser.getXpPoints() != null) {
                    userPointsTV.setText(bupaUser.getXpPoints().toString());
                } else {
                    userPointsTV.setText("0");
                }
            }

            if (userPointsTextTV != null) {
                userPointsTextTV.setGravity(Gravity.CENTER);
            }

            // Added after the chart, the inner layout comes last in child order and so is drawn on
            // top of it.
            chartLayout.addView(innerLavyout);
        }
    }
}

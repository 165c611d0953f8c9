package com.velridex.bupa.activities.personalise_goals;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bupa.boost.R;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.models.GoalTableManagement;
import com.velridex.bupa.utility.SharedPrefsManager;

/**
 * First page of the personalised-goals flow: explains it, then starts the questions (page 1) or
 * skips the flow. GoalTableManagement resumes the flow at the page stored as its progress.
 */
public class Intro extends BupaActivity {

    private static final String COMPLETED_KEY = "goal_personalisation_completed";

    /**
     * True only after the user skips on the intro or finishes the flow on Screen3Suggestions.
     */
    public static boolean hasCompletedGoalPersonalisation(Context context) {
        return SharedPrefsManager.getBooleanValueOfKey(context, COMPLETED_KEY);
    }

    /**
     * Package-private, so only the pages of this flow mark it done.
     */
    static void setCompletedGoalPersonalisation(Context context) {
        SharedPrefsManager.saveKeyValuePairBoolean(context, COMPLETED_KEY, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalise_goals_intro);
        setTitle(R.string.personalise_goals_title);

        findViewById(R.id.personaliseGoalsStartButton).setOnClickListener(v -> {
            Analytics.getAnalytics().suggestedGoalGetStarted();
            // Progress 1 is stored before page 1 opens, so a later resume starts at the questions.
            // finish() drops the intro from the back stack.
            GoalTableManagement.setProgressOfPersonaliseGoalsFlow(this, 1);
            startActivity(new Intent(this, Screen1Questions.class));
            finish();
        });
        // Skipping ends the flow, so adding a goal opens the goal categories from then on.
        findViewById(R.id.personaliseGoalsSkipButton).setOnClickListener(v -> {
            Analytics.getAnalytics().suggestedGoalSkip("Intro");
            setCompletedGoalPersonalisation(this);
            finish();
        });
    }
}

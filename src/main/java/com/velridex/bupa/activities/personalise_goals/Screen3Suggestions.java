/*
 * Shows the suggested goals for each target the server returns, and ends the personalise-goals
 * flow once at least one of them has been added today. onCreate records the IDs of today's goals
 * as a baseline, binds the adaptor to the shared mTargets list and fetches the targets in the
 * background. showSuggestions fills that list, and the adaptor calls back through
 * refreshGoalSelectedIcon when a goal changes. finishFlow counts suggested goals held today that
 * were not in the baseline. Only a non-zero count records the flow as complete, resets the
 * goal-fetch time and returns to the existing home screen.
 */
package com.velridex.bupa.activities.personalise_goals;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.bupa.boost.R;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.MainActivity;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.models.APICallManager;
import com.velridex.bupa.models.PersonalGoal;
import com.velridex.bupa.models.PersonaliseGoalsTarget;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.listadapter.SuggestedGoalsAdaptor;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.UserGoal;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Page 3 of the personalised-goals flow: a card per chosen target with its suggested goals. A tap
 * on a goal adds it through ConfigureGoalActivity (request 513) or deletes it; Done needs at least
 * one of them added to today's goals on this screen, ends the flow and returns to the home screen.
 */
public class Screen3Suggestions extends BupaActivity implements SuggestedGoalsAdaptor.UpdateGoals {

    /**
     * Only results that come back with this code and RESULT_OK cause a rebind in onActivityResult.
     */
    private static final int ADD_SUGGESTED_GOAL_REQUEST = 513;
    /**
     * Bundle key for the baseline. Without it, a recreated screen would re-read today's goals,
     * including those added here, and Done would count zero.
     */
    private static final String STATE_GOALS_HELD_BEFORE = "goalsHeldBefore";

    /**
     * The adaptor holds this same list instance, so the list is cleared and refilled in place and
     * never replaced.
     */
    private final ArrayList<PersonaliseGoalsTarget> mTargets = new ArrayList<>();
    /** Today's goals held when the screen opened; Done counts only the ones added since. */
    private final Set<Integer> mGoalsHeldBefore = new HashSet<>();
    private SuggestedGoalsAdaptor mAdaptor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalise_goals_suggestions);
        setupActionBar();
        setTitle(R.string.personalise_goals_title);
        // A null bundle means a first open, so the baseline is read from today's stored goals. A
        // restored bundle keeps the baseline taken at the first open.
        ArrayList<Integer> heldBefore = savedInstanceState == null ? null
                : savedInstanceState.getIntegerArrayList(STATE_GOALS_HELD_BEFORE);
        if (heldBefore != null) {
            mGoalsHeldBefore.addAll(heldBefore);
        } else {
            for (UserGoal userGoal : T5DBHelper.getUserGoal(new Date())) {
                mGoalsHeldBefore.add(userGoal.getGoalId());
            }
        }

        mAdaptor = new SuggestedGoalsAdaptor(this, mTargets);
        mAdaptor.setCallback(this);
        ((ListView) findViewById(R.id.suggestionsListView)).setAdapter(mAdaptor);
        findViewById(R.id.suggestionsDoneButton).setOnClickListener(v -> finishFlow());

        // The fetch runs on the IO scheduler and is delivered on the main thread, because
        // showSuggestions and onError both touch views.
        mCompositeSubscription.add(AppSingleton.getInstance().restClient
                .getTargetsWithSuggestedGoals(T5DBHelper.getBupaUser(this).getUserKey())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showSuggestions, this::onError));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntegerArrayList(STATE_GOALS_HELD_BEFORE, new ArrayList<>(mGoalsHeldBefore));
    }

    private void showSuggestions(List<PersonaliseGoalsTarget> targets) {
        findViewById(R.id.suggestionsProgressBar).setVisibility(View.GONE);
        // Clearing first means a second delivery replaces the cards instead of appending
        // duplicates.
        mTargets.clear();
        for (PersonaliseGoalsTarget target : targets) {
            // The adaptor walks every card's goals, so a target without goals has no card.
            if (target.getSuggestedGoals() != null) {
                mTargets.add(target);
            }
        }
        mAdaptor.notifyDataSetChanged();
    }

    private void onError(Throwable throwable) {
        Timber.e(throwable, "Personalised goals suggestions");
        findViewById(R.id.suggestionsProgressBar).setVisibility(View.GONE);
        DialogHelper.showErrorDialog(this, R.string.generic_error_title, R.string.generic_error_message);
    }

    @Override
    public void refreshGoalSelectedIcon() {
        mAdaptor.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ConfigureGoalActivity has stored the new goal; rebinding marks it as added.
        if (requestCode == ADD_SUGGESTED_GOAL_REQUEST && resultCode == RESULT_OK) {
            refreshGoalSelectedIcon();
        }
    }

    private void finishFlow() {
        // Zero shows the error dialog and leaves the flow open. Any positive count is also
        // reported to analytics.
        int goalsAdded = countSuggestedGoalsAdded();
        if (goalsAdded == 0) {
            DialogHelper.showErrorDialog(this, getString(R.string.personalise_goals_suggestions_none_title),
                    getString(R.string.personalise_goals_suggestions_none_message));
            return;
        }
        Analytics.getAnalytics().suggestedGoalSuggestions(goalsAdded);
        Intro.setCompletedGoalPersonalisation(this);
        // The home screen fetches the user's goals again on its return.
        APICallManager.setAPICallTime(this, Constants.AsyncTasks.GetUserGoalAsyncTask, null, null);
        Intent home = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and finishes the flow's screens
        // above it, instead of stacking a new home screen.
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(home);
        finish();
    }

    private int countSuggestedGoalsAdded() {
        List<UserGoal> userGoals = T5DBHelper.getUserGoal(new Date());
        int count = 0;
        for (PersonaliseGoalsTarget target : mTargets) {
            // Each suggested goal counts at most once, because the break stops at its first
            // matching row. Example: a card suggests goals 7 and 9, the baseline holds {7}, and
            // today holds 7 and 9. Goal 7 matches but is in the baseline; goal 9 matches and is
            // new, so the count is 1.
            for (PersonalGoal goal : target.getSuggestedGoals()) {
                for (UserGoal userGoal : userGoals) {
                    // Both sides are compared as Integer values rather than as references.
                    if (Integer.valueOf(goal.getGoalID()).equals(userGoal.getGoalId())
                            && !mGoalsHeldBefore.contains(userGoal.getGoalId())) {
                        count++;
                        break;
                    }
                }
            }
        }
        return count;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow only closes this screen. It skips the Done check and leaves the flow
        // incomplete.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

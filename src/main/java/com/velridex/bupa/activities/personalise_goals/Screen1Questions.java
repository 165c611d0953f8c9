/*
 * Loads the user's targets from the server into a list whose adaptor reports back through
 * setDescText and getSelectedTargets. Continue checks that at least one target is chosen, posts
 * the chosen target ids, records page 2 as the flow's progress and opens Screen2Interests. Load
 * and save share one error path, which hides the progress bar, re-enables Continue and shows a
 * generic error dialog.
 */
package com.velridex.bupa.activities.personalise_goals;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.models.GoalTableManagement;
import com.velridex.bupa.models.PersonaliseGoalsTarget;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.listadapter.PersonaliseGoalsQuestionsAdaptor;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Page 1 of the personalised-goals flow: the user picks one to three targets, which are saved
 * through SetUserTargets before the interests page opens.
 */
public class Screen1Questions extends BupaActivity implements PersonaliseGoalsQuestionsAdaptor.GetNumberGoalsSelectedCallback {

    /**
     * This is the list handed to the adaptor; showTargets refills this same list rather than
     * assigning a new one.
     */
    private final List<PersonaliseGoalsTarget> mTargets = new ArrayList<>();
    private PersonaliseGoalsQuestionsAdaptor mAdaptor;
    private TextView mDescription;
    private String mUserKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalise_goals_questions);
        setupActionBar();
        setTitle(R.string.personalise_goals_title);
        // Read once here and used for both the load and the save request.
        mUserKey = T5DBHelper.getBupaUser(this).getUserKey();
        mDescription = (TextView) findViewById(R.id.questionsDescription);

        mAdaptor = new PersonaliseGoalsQuestionsAdaptor(this, R.layout.personalise_goals_question_row, mTargets);
        mAdaptor.setCallback(this);
        ((ListView) findViewById(R.id.questionsListView)).setAdapter(mAdaptor);
        findViewById(R.id.questionsContinueButton).setOnClickListener(v -> saveTargets());

        // The load starts as soon as the page is created; showTargets or onError then hides the
        // progress bar.
        mCompositeSubscription.add(AppSingleton.getInstance().restClient.getPersonaliseGoalsTargets(mUserKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showTargets, this::onError));
    }

    private void showTargets(List<PersonaliseGoalsTarget> targets) {
        findViewById(R.id.questionsProgressBar).setVisibility(View.GONE);
        // Cleared first so that a repeated emission replaces the rows instead of adding
        // duplicates.
        mTargets.clear();
        for (PersonaliseGoalsTarget target : targets) {
            // The adaptor reads chosen as a boolean, so an absent flag means not chosen.
            if (target.getChosen() == null) {
                target.setChosen(false);
            }
            mTargets.add(target);
        }
        mAdaptor.notifyDataSetChanged();
    }

    private void saveTargets() {
        final ArrayList<Integer> selected = getSelectedTargets();
        // With nothing chosen, the text at index 1 (the at-least-one message) is shown in red and
        // no request is sent.
        if (selected.isEmpty()) {
            setDescText(1);
            return;
        }
        // Names go to analytics and use the same chosen filter as getSelectedTargets, so both
        // lists cover the same targets.
        List<String> names = new ArrayList<>();
        for (PersonaliseGoalsTarget target : mTargets) {
            if (Boolean.TRUE.equals(target.getChosen())) {
                names.add(target.getName());
            }
        }
        Analytics.getAnalytics().suggestedGoalGoal(names);
        // Disabled so a second tap cannot send the save twice; onError enables it again, and on
        // success the page finishes instead.
        findViewById(R.id.questionsContinueButton).setEnabled(false);
        mCompositeSubscription.add(AppSingleton.getInstance().restClient.setPersonaliseGoalsTargets(mUserKey, selected)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Progress is stored before page 2 opens, so a resumed flow starts at the
                    // interests page.
                    GoalTableManagement.setProgressOfPersonaliseGoalsFlow(this, 2);
                    startActivity(new Intent(this, Screen2Interests.class));
                    finish();
                }, this::onError));
    }

    private void onError(Throwable throwable) {
        Timber.e(throwable, "Personalised goals targets");
        findViewById(R.id.questionsProgressBar).setVisibility(View.GONE);
        // Enabling Continue lets the user retry after a failed save; after a failed load the list
        // stays empty.
        findViewById(R.id.questionsContinueButton).setEnabled(true);
        DialogHelper.showErrorDialog(this, R.string.generic_error_title, R.string.generic_error_message);
    }

    /**
     * 0 shows the plain question, 1 asks for at least one target and 2 says three is the most.
     */
    @Override
    public void setDescText(int val) {
        // val indexes this array directly, so only 0, 1 and 2 are valid; for example, 2 selects
        // the three-is-the-most text.
        int[] texts = {R.string.personalise_goals_questions_desc, R.string.personalise_goals_questions_none, R.string.personalise_goals_questions_max};
        mDescription.setText(texts[val]);
        // Index 0 is shown in dark grey and both warnings in red.
        mDescription.setTextColor(val == 0 ? Color.parseColor("#333333") : Color.parseColor("#D0021B"));
    }

    @Override
    public ArrayList<Integer> getSelectedTargets() {
        // Boolean.TRUE.equals counts a null flag as not chosen, which matches the false that
        // showTargets puts in its place.
        ArrayList<Integer> selected = new ArrayList<>();
        for (PersonaliseGoalsTarget target : mTargets) {
            if (Boolean.TRUE.equals(target.getChosen())) {
                selected.add(target.getTargetId());
            }
        }
        return selected;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button only closes the page and leaves the stored progress at 1.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

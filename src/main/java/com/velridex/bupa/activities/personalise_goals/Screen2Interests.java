/*
 * Loads the user's interests and lays them out as capsules, two per row, each capsule bound to one
 * interest object in mInterests. Continue reads the chosen flags on those same objects, stops with
 * a red message if none is chosen, and otherwise posts the chosen ids. On success it records page
 * 3 as the flow's progress and opens Screen3Suggestions. Load and save failures share onError.
 */
package com.velridex.bupa.activities.personalise_goals;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.models.GoalTableManagement;
import com.velridex.bupa.models.PersonalGoalsInterest;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.custom.InterestsCapsule;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Page 2 of the personalised-goals flow: the user taps interest capsules, at least one, which are
 * saved through SetUserInterests before the suggestions page opens.
 */
public class Screen2Interests extends BupaActivity {

    /**
     * For example, five interests make three rows holding 2, 2 and 1 capsules.
     */
    private static final int CAPSULES_PER_ROW = 2;

    private final List<PersonalGoalsInterest> mInterests = new ArrayList<>();
    private String mUserKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalise_goals_interests);
        setupActionBar();
        setTitle(R.string.personalise_goals_title);
        mUserKey = T5DBHelper.getBupaUser(this).getUserKey();
        findViewById(R.id.interestsContinueButton).setOnClickListener(v -> saveInterests());

        mCompositeSubscription.add(AppSingleton.getInstance().restClient.getPersonaliseGoalsInterests(mUserKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showInterests, this::onError));
    }

    private void showInterests(List<PersonalGoalsInterest> interests) {
        findViewById(R.id.interestsProgressBar).setVisibility(View.GONE);
        mInterests.clear();
        // The capsules are built from the objects in this list, and saveInterests reads their
        // chosen flags from it.
        mInterests.addAll(interests);

        LinearLayout container = (LinearLayout) findViewById(R.id.interestsContainer);
        // Old rows are removed first, so a repeated emission does not stack a second set of
        // capsules.
        container.removeAllViews();
        // 12 dp in pixels; at density 2.0 this is 24 px, which gives capsule padding of 48 px at
        // the sides and 24 px at top and bottom, and 12 px margins.
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < mInterests.size(); i++) {
            // A new row starts at every even index; index 0 always creates one, so row is never
            // null when a capsule is added.
            if (i % CAPSULES_PER_ROW == 0) {
                row = new LinearLayout(this);
                row.setGravity(Gravity.CENTER_HORIZONTAL);
                container.addView(row);
            }
            InterestsCapsule capsule = new InterestsCapsule(this, mInterests.get(i));
            capsule.setPadding(padding * 2, padding, padding * 2, padding);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
            row.addView(capsule, params);
        }
    }

    private void saveInterests() {
        // The capsules flip the chosen flags of these same objects.
        ArrayList<Integer> selectedIds = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (PersonalGoalsInterest interest : mInterests) {
            if (interest.isChosen()) {
                selectedIds.add(interest.getInterestID());
                names.add(interest.getName());
            }
        }
        TextView description = (TextView) findViewById(R.id.interestsDescription);
        // No request is sent until at least one capsule is chosen.
        if (selectedIds.isEmpty()) {
            description.setText(R.string.personalise_goals_interests_none);
            description.setTextColor(Color.parseColor("#D0021B"));
            return;
        }
        Analytics.getAnalytics().suggestedGoalTags(names);
        // Disabled so the save cannot be sent twice; onError enables it again.
        findViewById(R.id.interestsContinueButton).setEnabled(false);
        mCompositeSubscription.add(AppSingleton.getInstance().restClient.setPersonaliseGoalsInterests(mUserKey, selectedIds)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Stored before page 3 opens, so a resumed flow starts at the suggestions
                    // page.
                    GoalTableManagement.setProgressOfPersonaliseGoalsFlow(this, 3);
                    startActivity(new Intent(this, Screen3Suggestions.class));
                    finish();
                }, this::onError));
    }

    private void onError(Throwable throwable) {
        Timber.e(throwable, "Personalised goals interests");
        findViewById(R.id.interestsProgressBar).setVisibility(View.GONE);
        // Re-enabling Continue lets the user retry after a failed save.
        findViewById(R.id.interestsContinueButton).setEnabled(true);
        DialogHelper.showErrorDialog(this, R.string.generic_error_title, R.string.generic_error_message);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button only closes the page and leaves the stored progress at 2.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Fills one list, mGoals, from either the local goal cache or a background fetch, and hands a
 * tapped goal's fields to the goal configuration screen as extras. The fetch reports back through
 * handleAsyncTaskResults, which parses the JSON text into goals. It then calls showGoals, the same
 * method the cached path uses, so both paths replace the list, redraw it and toggle the empty text
 * the same way. The request code ties the configuration screen's answer back to onActivityResult.
 */
package com.velridex.bupa;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.base.Strings;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.asyncTasks.GetGoalCategoryItemsAsyncTask;
import com.velridex.bupa.models.GoalTutorialManager;
import com.velridex.bupa.models.GoalTutorialState;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.listadapter.MyGoalCategoryItemsListAdapter;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.Goal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * Lists the standard goals of one category (extras "goalCategoryId" and "goalCategoryName"), or the
 * popular goals when started with "showPopularGoals". A tapped goal opens ConfigureGoalActivity as
 * ADD_STANDARD; once that goal is saved this screen closes with RESULT_OK.
 */
public final class GoalSelectorActivity extends BupaActivity {

    /**
     * Request code matched in onActivityResult; answers under any other code are left to the
     * superclass.
     */
    private static final int CONFIGURE_GOAL_REQUEST = 505;
    // CachedGoalsDB keeps the popular goals under this category id.
    private static final int POPULAR_GOALS_CATEGORY_ID = 6;

    /**
     * The adapter is built on this very instance, so showGoals empties and refills it in place and
     * then notifies the adapter rather than assigning a new list.
     */
    private final List<Goal> mGoals = new ArrayList<>();
    private MyGoalCategoryItemsListAdapter mAdapter;
    /**
     * Set only when the cache had no goals at creation; it stays null otherwise, which onDestroy
     * checks.
     */
    private GetGoalCategoryItemsAsyncTask mGetGoalCategoryItemsAsyncTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goal_selector);
        setupActionBar();
        Analytics.getAnalytics().GoalsChooseGoalPage();

        final int goalCategoryId;
        if (GoalTutorialManager.isShowPopularGoals(getIntent())) {
            goalCategoryId = POPULAR_GOALS_CATEGORY_ID;
            setTitle(R.string.goal_selector_popular_title);
            ((TextView) findViewById(R.id.goalSelectorHeader)).setText(R.string.goal_selector_popular_header);
            GoalTutorialState.setPopularGoalsShown(this, true);
        } else {
            // Without the extra the id is 0, and that id is what both the cache lookup and the
            // fetch use.
            goalCategoryId = getIntent().getIntExtra("goalCategoryId", 0);
            setTitle(Strings.nullToEmpty(getIntent().getStringExtra("goalCategoryName")));
            ((TextView) findViewById(R.id.goalSelectorHeader)).setText(R.string.goal_selector_header);
        }

        ListView listView = (ListView) findViewById(R.id.goalSelectorListView);
        mAdapter = new MyGoalCategoryItemsListAdapter(this, R.layout.goal_selector_row_item, mGoals);
        listView.setAdapter(mAdapter);
        // Positions index mGoals directly, so the list must match what the adapter draws;
        // showGoals keeps them in step.
        listView.setOnItemClickListener((parent, view, position, id) -> configureGoal(mGoals.get(position)));

        // Cached goals are shown at once; without them the category's goals are fetched.
        List<Goal> cachedGoals = T5DBHelper.getListOfCacheGoalsByCategoryID(goalCategoryId);
        if (cachedGoals != null && !cachedGoals.isEmpty()) {
            showGoals(cachedGoals);
        } else {
            findViewById(R.id.goalSelectorProgressBar).setVisibility(View.VISIBLE);
            mGetGoalCategoryItemsAsyncTask = new GetGoalCategoryItemsAsyncTask(this, goalCategoryId, false);
            mGetGoalCategoryItemsAsyncTask.execute();
        }
    }

    @Override
    public void handleAsyncTaskResults(Constants.AsyncTasks asyncTasks, Object results) {
        // Any other task kind is ignored and the progress bar is left as it is.
        if (asyncTasks != Constants.AsyncTasks.GetGoalCategoryItemAsyncTask) {
            return;
        }
        findViewById(R.id.goalSelectorProgressBar).setVisibility(View.GONE);
        Goal[] goals = null;
        try {
            // A result that is not a String gives null, as does a parse failure caught below; both
            // end in the error dialog and leave the list as it was.
            goals = results instanceof String ? JSONHelper.fromJsonList((String) results, Goal[].class) : null;
        } catch (Exception e) {
            Timber.e(e, "Can't read the goals of the category");
        }
        if (goals == null) {
            DialogHelper.showErrorDialog(this, R.string.generic_error_title, R.string.generic_error_message);
            return;
        }
        // An empty array still reaches showGoals, which then shows the empty text rather than the
        // error dialog.
        showGoals(Arrays.asList(goals));
    }

    private void showGoals(List<Goal> goals) {
        mGoals.clear();
        mGoals.addAll(goals);
        mAdapter.notifyDataSetChanged();
        // For example, 0 goals shows the empty text and 3 goals hide it.
        findViewById(R.id.goalSelectorEmptyText).setVisibility(mGoals.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void configureGoal(Goal goal) {
        Intent intent = new Intent(this, ConfigureGoalActivity.class);
        Bundle extras = new Bundle();
        extras.putString("ConfigureGoalType", Constants.ConfigureGoalType.ADD_STANDARD.toString());
        extras.putInt("goalId", goal.getId().intValue());
        extras.putString("description", goal.getDescription());
        // A missing category id is sent as 0 rather than being unboxed.
        extras.putInt("goalCategoryId", goal.getGoalCategoryId() != null ? goal.getGoalCategoryId() : 0);
        extras.putString("category", goal.getCategory());
        intent.putExtras(extras);
        startActivityForResult(intent, CONFIGURE_GOAL_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A saved goal closes this screen too, so the caller can refresh its goals.
        if (requestCode == CONFIGURE_GOAL_REQUEST && resultCode == RESULT_OK
                && (data == null || !data.getBooleanExtra("backButtonClick", false))) {
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The task exists only when the cache was empty at creation.
        if (mGetGoalCategoryItemsAsyncTask != null) {
            mGetGoalCategoryItemsAsyncTask.nullify();
        }
    }
}

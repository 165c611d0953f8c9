/*
 * Lists the user's goals for today and lets the user open one for editing or start adding a new
 * goal. The screen closes itself when either child activity reports RESULT_OK. Goals are read
 * through T5DBHelper, from the stored user goals when the network is available and from the cached
 * goals otherwise. When a goal API result arrives through handleAsyncTaskResults, the stored goals
 * are replaced entirely and the list is rebuilt. If no goals remain for today, the activity
 * finishes instead.
 */
package com.velridex.bupa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.core.BupaUserGoal;
import com.velridex.bupa.core.BupaUserGoalAPIResult;
import com.velridex.bupa.utility.DeviceHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.bupa.utility.SharedPrefsManager;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.listadapter.MyUserGoalsListAdapter;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.BupaUser;
import com.velridex.com.gdao.UserGoal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class EditGoalListActivity extends BupaActivity {
    /**
     * This is set in onCreate before any list setup. setUpEditGoalListView reads its user key, so
     * that method must not run before onCreate has loaded the user.
     */
    private BupaUser user;

    // Create
    // -------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(com.bupa.boost.R.layout.activity_edit_goal_list);

        setupViews();

        //-- analytics
        Analytics.getAnalytics().GoalsEditPage();

        user = T5DBHelper.getBupaUser(this);

        Date date = new Date();

        // Online, goals come from the stored user goals. Offline, the cached array for the date is
        // wrapped as a fixed-size list by Arrays.asList.
        if (DeviceHelper.isNetworkAvailable(this)) {
            final List<UserGoal> usergoals = T5DBHelper.getUserGoal(date);
            setUpEditGoalListView(usergoals);
        } else {
            final UserGoal[] usergoals = T5DBHelper.getCachedGoalsForADate(date);
            final List<UserGoal> list = Arrays.asList(usergoals);
            setUpEditGoalListView(list);
        }
    }

    // Click Handlers
    // -------------------------------------------------------------------------

    public void onAddNewGoalClick(View button) {
        // onActivityResult matches 501 and finishes this screen once a goal has been added.
        if (button != null) {
            final Intent goalCategorySelectorIntent = new Intent(this, GoalCategorySelectorActivity.class);
            startActivityForResult(goalCategorySelectorIntent, 501);
        }
    }

    // Handle
    // -------------------------------------------------------------------------

    public void setUpEditGoalListView(final List<UserGoal> goalList) {
        // A null list leaves the ListView without an adapter or a click handler.
        if (goalList != null) {

            final ListView listView = findViewById(com.bupa.boost.R.id.EditGoal_Items_LV);
            MyUserGoalsListAdapter editGoalAdap = new MyUserGoalsListAdapter(this,
                    com.bupa.boost.R.layout.edit_goal_row_item,
                    goalList,
                    this,
                    user.getUserKey());

            listView.setAdapter(editGoalAdap);

            listView.setOnItemClickListener((adapterView, goalDetail, position, id) -> {
                // Tapping a row whose goal id is zero or negative does nothing.
                if (goalList.get(position).getGoalId() > 0) {
                    Intent openEditIntent = new Intent(EditGoalListActivity.this, ConfigureGoalActivity.class);
                    Bundle b = new Bundle();
                    b.putString("ConfigureGoalType", Constants.ConfigureGoalType.EDIT_EXISTING.toString());
                    b.putInt("goalId", goalList.get(position).getGoalId());
                    b.putString("description", goalList.get(position).getDescription());
                    b.putInt("goalCategoryId", goalList.get(position).getGoalCategoryId());
                    b.putString("category", goalList.get(position).getCategory());
                    b.putInt("frequency", goalList.get(position).getGoalTarget());
                    b.putInt("userSelectedGoalId", goalList.get(position).getUsgid());
                    b.putString("PRIVACY_COMPANY_IDS", goalList.get(position).getPrivacyTeamIDs());

                    Boolean isPrivate = false;
                    // Any exception from the getter is logged and leaves isPrivate false.
                    try {
                        isPrivate = goalList.get(position).getIsPrivate();
                    } catch (Exception e) {
                        Timber.e(e, "setUpEditGoalListView:onclick");
                    }

                    b.putBoolean("isPrivate", isPrivate);
                    openEditIntent.putExtras(b);
                    // onActivityResult matches 503 and finishes this screen when the edit reports
                    // RESULT_OK.
                    EditGoalListActivity.this.startActivityForResult(openEditIntent, 503);
                }
            });
        }
    }

    private void setupViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setIcon(android.R.color.transparent);

        final String title = getResources().getString(com.bupa.boost.R.string.title_activity_edit_goal_list);
        setTitle(title);
    }


    // Life Cycle
    // -------------------------------------------------------------------------

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    // Menu
    // -------------------------------------------------------------------------

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Code for Up/Home button goes here
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Async Handler
    // -------------------------------------------------------------------------

    @Override
    public void handleAsyncTaskResults(Constants.AsyncTasks asyncTaskId, Object o) {
        // Any non-null result is cast to BupaUserGoalAPIResult without checking asyncTaskId, so
        // only that result type may be delivered here.
        if (o != null) {


            BupaUserGoalAPIResult bupaUserGoalAPIResult = (BupaUserGoalAPIResult) o;
            if (bupaUserGoalAPIResult.getResult() != null) {
                Date date = new Date();

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                try {
                    // Formatting to yyyy-MM-dd and parsing back drops the time of day, which gives
                    // midnight of the result's date. If parsing fails, the current instant is
                    // kept. This date is stamped onto each goal inserted below.
                    date = sdf.parse(sdf.format(bupaUserGoalAPIResult.getDate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                //-- clear the 'loaded goals' flags for the past days
                Calendar cal = Calendar.getInstance();
                int i = 0;

                // The loop runs for i = 0 through 7, which covers eight days from today back to
                // seven days ago. Each day is cut to midnight the same way. Its flag key is
                // "USERGOALSCALL" followed by that Date's toString text, and the flag is set to
                // false before the calendar steps back a day.
                while (i <= 7) {
                    Date d1 = cal.getTime();
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    try {
                        d1 = sdf1.parse(sdf.format(d1));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    cal.add(Calendar.DAY_OF_MONTH, -1);
                    SharedPrefsManager.saveKeyValuePairBoolean(this, "USERGOALSCALL" + d1, false);
                    i++;
                }

                // All stored goals are deleted before the received ones are inserted, so
                // afterwards the table holds only this response.
                T5DBHelper.deleteAllUserGoal();

                BupaUserGoal[] bupaUserGoals = JSONHelper.fromJsonList(bupaUserGoalAPIResult.getResult(), BupaUserGoal[].class);
                for (BupaUserGoal bupaUserGoal : bupaUserGoals) {
                    UserGoal ug = bupaUserGoal.createUserGoalGreenDAO(date);

                    T5DBHelper.insertOrReplaceUserGoal(ug);
                }
                // Today's goals are reloaded from the store rather than taken from the parsed
                // array, so the list shows what was just inserted.
                final List<UserGoal> usergoals = T5DBHelper.getUserGoal(new Date());
                if(usergoals.size()> 0) {
                    // The layout is inflated again and the action bar set up again before the
                    // adapter is rebuilt.
                    setContentView(com.bupa.boost.R.layout.activity_edit_goal_list);
                    setupViews();
                    setUpEditGoalListView(usergoals);
                }else{
                    // With no goals left for today, the screen returns RESULT_OK and closes.
                    setResult(RESULT_OK, new Intent());
                    finish();
                }

            }
        }
    }


    // Activity Result
    // -------------------------------------------------------------------------

    @Override
    protected void onActivityResult(int requestCode, int result, Intent data) {
        // Only a RESULT_OK from adding (501) or editing (503) closes this screen. Cancels and
        // other codes keep it open.
        if (requestCode == 501) {
            // Add goal
            if (result == Activity.RESULT_OK) {
                finish();
            }
        } else if (requestCode == 503) {
            if (result == Activity.RESULT_OK) {
                finish();
            }
        }

        super.onActivityResult(requestCode, result, data);
    }
}

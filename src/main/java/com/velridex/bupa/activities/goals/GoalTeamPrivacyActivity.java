/*
 * Lets the user choose which of their teams may see a goal and returns that choice to the caller.
 * The caller builds the intent with instantiate, passing the IDs of teams that are currently
 * private. onCreate combines those IDs with the teams in the local database through
 * GoalTeamPrivacy.createListOfGoalTeamPrivacy and lists them with a select-all switch. The done
 * action treats every unselected row as private and returns those IDs under the same extra key
 * with RESULT_OK.
 */
package com.velridex.bupa.activities.goals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.bupa.boost.R;
import com.google.common.primitives.Longs;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.models.GoalTeamPrivacy;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.listadapter.GoalTeamPrivacyListAdapter;
import com.velridex.com.gdao.UserTeam;

import java.util.ArrayList;
import java.util.List;

public class GoalTeamPrivacyActivity extends BupaActivity {

    /**
     * Created in onCreate before setSelectAllSwitch uses it. Its rows' selected flags are what
     * configureGoal turns into the result.
     */
    private GoalTeamPrivacyListAdapter mGoalTeamPrivacyListAdapter;

    /**
     * The result uses the same key, so a caller can pass a returned array straight into a later
     * instantiate call.
     */
    public static Intent instantiate (Activity activity, long[] privateTeamIDs){
        Bundle data = new Bundle();
        data.putLongArray("LIST_OF_PRIVATE_TEAM_IDS", privateTeamIDs);
        Intent intent = new Intent(activity, GoalTeamPrivacyActivity.class);
        intent.putExtras(data);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goal_team_privacy);

        List<GoalTeamPrivacy> listOfTeams = getTeamsPrivateList();

        ListView teamsPrivacyListView = (ListView) findViewById(R.id.teamsPrivacyLV);

        mGoalTeamPrivacyListAdapter = new GoalTeamPrivacyListAdapter(this, 0, listOfTeams);

        teamsPrivacyListView.setAdapter(mGoalTeamPrivacyListAdapter);

        setSelectAllSwitch();

        super.setupActionBar();

    }

    /**
     * A missing ID array becomes an empty one, so Longs.asList never gets null; in that case no
     * team is passed in as private.
     */
    private List<GoalTeamPrivacy> getTeamsPrivateList(){
        Bundle data = getIntent().getExtras();

        long[] privateTeamIDs = data.getLongArray("LIST_OF_PRIVATE_TEAM_IDS");

        if(privateTeamIDs == null){
            privateTeamIDs = new long[0];
        }

        List<UserTeam> userTeams = T5DBHelper.getUserTeams();

        return GoalTeamPrivacy.createListOfGoalTeamPrivacy(userTeams, Longs.asList(privateTeamIDs));
    }

    private void setSelectAllSwitch(){
        SwitchCompat selectAllSwitch = (SwitchCompat) findViewById(R.id.selectAllSwitch);

        // Without the isPressed check, any setChecked made in code would also overwrite every
        // row's selection.
        selectAllSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (compoundButton.isPressed() && mGoalTeamPrivacyListAdapter.getCount() > 0) {
                //it was this change that originated the call of this listener -> apply it to all in the adapter:
                GoalTeamPrivacy goalTeamPrivacy;
                for (int i = 0; i < mGoalTeamPrivacyListAdapter.getCount(); i++) {
                    goalTeamPrivacy = mGoalTeamPrivacyListAdapter.getItem(i);

                    if(goalTeamPrivacy != null){
                        goalTeamPrivacy.setSelected(isChecked);
                    }
                }
                mGoalTeamPrivacyListAdapter.notifyDataSetChanged();
            }
        });

        // The listener is attached first, and any change the adapter makes to the switch here is
        // not a press, so the rows stay as built.
        mGoalTeamPrivacyListAdapter.setSelectAllSwitch(selectAllSwitch);
        mGoalTeamPrivacyListAdapter.setSelectAllSwitchValue();
    }

    @Override
    public boolean onCreateOptionsMenu(final android.view.Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.getMenuInflater().inflate(R.menu.configure_goal_activity_actions, menu);

        final GoalTeamPrivacyActivity activity = this;

        final MenuItem submitMenuItem = menu.findItem(R.id.actionViewLayout_ConfigureGoal_Done);
        // Clicks on an action view do not reach onOptionsItemSelected, so this listener and the
        // menu branch there both lead to configureGoal.
        MenuItemCompat.getActionView(submitMenuItem).setOnClickListener(view -> activity.configureGoal());

        return true;
    }

    /**
     * Example: rows A selected, B unselected and C unselected give [B, C] as private IDs. A null
     * adapter or no rows gives an empty array, and null items are skipped.
     */
    private void configureGoal() {

        List<Long> listWitPrivateTeams = new ArrayList<>();
        if (mGoalTeamPrivacyListAdapter != null){
            for (int i = 0; i < mGoalTeamPrivacyListAdapter.getCount(); i++) {
                GoalTeamPrivacy goalTeamPrivacy = mGoalTeamPrivacyListAdapter.getItem(i);
                if(goalTeamPrivacy != null) {
                    if(!goalTeamPrivacy.isSelected()){
                        listWitPrivateTeams.add(goalTeamPrivacy.getTeamID());
                    }
                }
            }
        }
        Bundle data = new Bundle();
        data.putLongArray("LIST_OF_PRIVATE_TEAM_IDS", Longs.toArray(listWitPrivateTeams));
        Intent intent = new Intent();
        intent.putExtras(data);
        // Only this path sets a result; leaving by home finishes without an ID array.
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        else if (id == R.id.actionViewLayout_ConfigureGoal_Done) {
            this.configureGoal();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

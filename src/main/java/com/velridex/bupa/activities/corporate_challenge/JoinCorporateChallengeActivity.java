/*
 * Lets the user pick a team in the first cached campaign and join it. onCreate builds a list whose
 * single header holds the campaign header, a radio group, a no-teams message and an optional
 * second join button. Two adapters back the list: a selectable team list and a standings list, and
 * the radio group swaps between them. showTeams fills both from the local cache, and refreshTeams
 * replaces that cache from the server and then calls showTeams again. Joining takes two steps
 * through handleAsyncTaskResults. CampaignJoinTeamAsyncTask posts the join, and a non-null result
 * starts GetCampaignInfoAsyncTask. When that reports back, the details screen opens and this one
 * finishes with RESULT_OK.
 */
package com.velridex.bupa.activities.corporate_challenge;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.bupa.boost.R;
import com.google.common.base.Strings;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.asyncTasks.CampaignJoinTeamAsyncTask;
import com.velridex.bupa.asyncTasks.GetCampaignInfoAsyncTask;
import com.velridex.bupa.core.BupaCampaignTeam;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.corporate_challenge.CorporateChallengeHeader;
import com.velridex.bupa.views.listadapter.CampaignTeamFeedListAdapter;
import com.velridex.bupa.views.listadapter.corporatechallenge.CorporateChallengeJoinTeamLeaderboard;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.CampaignInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Joining the company challenge (the cached campaign): the campaign header, then its teams either
 * as a list to pick from or as their standings. The teams come from the cache first and are then
 * refreshed from the campaign's teams route. Joining posts the picked team
 * (CampaignJoinTeamAsyncTask), refreshes the campaign (GetCampaignInfoAsyncTask) and moves on to
 * the challenge details, which then offer the invite pop-up.
 */
public class JoinCorporateChallengeActivity extends BupaActivity {

    private CampaignInfo mCampaignInfo;
    private ListView mListView;
    private RadioGroup mRadioGroup;
    private Button mJoinButton;
    private View mNoTeamsView;
    private CampaignTeamFeedListAdapter mTeamsAdapter;
    private CorporateChallengeJoinTeamLeaderboard mStandingsAdapter;
    private List<BupaCampaignTeam> mTeams = new ArrayList<>();
    /**
     * Holds the picked team's id rather than its row index, so the pick survives a refresh that
     * reorders the list; null means nothing is picked, which disables the join button.
     */
    private Long mSelectedTeamId;
    /**
     * Kept so handleAsyncTaskResults can name the joined team in analytics after the task returns.
     */
    private BupaCampaignTeam mJoiningTeam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        List<CampaignInfo> campaigns = T5DBHelper.getCampaignInfo();
        // Covers both an empty cache and a null first entry; the activity closes before any layout
        // is set.
        if (campaigns.isEmpty() || campaigns.get(0) == null) {
            finish();
            return;
        }
        mCampaignInfo = campaigns.get(0);

        setContentView(R.layout.activity_join_corporate_challenge);
        setupActionBar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.join_campaign_screen_title);
        }
        Analytics.getAnalytics().CorporateChallengeChooseTeamPage();

        mListView = (ListView) findViewById(R.id.join_campaign_teams_lv);
        View header = getLayoutInflater().inflate(R.layout.join_corporate_challenge_header, mListView, false);
        // The header is added as not selectable, but it still takes list position 0, so team rows
        // start at position 1; with one header, tapping the first team gives 1 - 1 = 0.
        mListView.addHeaderView(header, null, false);
        ((CorporateChallengeHeader) header.findViewById(R.id.join_campaign_header)).setCorporateChallengeValues(mCampaignInfo);
        mNoTeamsView = header.findViewById(R.id.join_campaign_no_teams_tv);

        mJoinButton = (Button) findViewById(R.id.join_campaign_join_button);
        mJoinButton.setOnClickListener(v -> joinSelectedTeam());
        // The header's own "join now" button does the same as the one below the list.
        View headerJoinButton = header.findViewById(R.id.JoinButtonCampaign);
        // Null-checked because the header layout may not contain this button.
        if (headerJoinButton != null) {
            headerJoinButton.setOnClickListener(v -> joinSelectedTeam());
        }

        mTeamsAdapter = new CampaignTeamFeedListAdapter(this, R.layout.join_campaign_team_row);
        mStandingsAdapter = new CorporateChallengeJoinTeamLeaderboard(this, new ArrayList<>());
        mListView.setOnItemClickListener((parent, view, position, id) -> selectTeam(position - mListView.getHeaderViewsCount()));

        mRadioGroup = (RadioGroup) header.findViewById(R.id.join_campaign_radio_group);
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> showCurrentList());

        showTeams();
        refreshTeams();
    }

    private boolean isChoosing() {
        // Any state other than the standings radio counts as choosing, including no radio checked
        // (-1).
        return mRadioGroup.getCheckedRadioButtonId() != R.id.join_campaign_standings_radio;
    }

    private void showCurrentList() {
        mListView.setAdapter(isChoosing() ? mTeamsAdapter : mStandingsAdapter);
    }

    /**
     * Fills both lists from the cached teams, keeping the picked team picked.
     */
    private void showTeams() {
        mTeams = T5DBHelper.getCampaignTeamsObject();
        int selectedIndex = -1;
        for (int i = 0; i < mTeams.size(); i++) {
            // The loop does not break, so if ids repeat the last match wins; a null
            // mSelectedTeamId matches nothing and leaves the index at -1.
            if (mTeams.get(i).getCampaignTeamId().equals(mSelectedTeamId)) {
                selectedIndex = i;
            }
        }
        // A picked team missing from the refreshed list is dropped, so the join button is disabled
        // again.
        if (selectedIndex < 0) {
            mSelectedTeamId = null;
        }
        mTeamsAdapter.clear();
        mTeamsAdapter.addAll(mTeams);
        mTeamsAdapter.setSelectedIndex(selectedIndex);
        mStandingsAdapter.clear();
        // Standings come from a separate cache query, not from mTeams.
        mStandingsAdapter.addAll(T5DBHelper.getCampaignTeams());
        showCurrentList();
        mNoTeamsView.setVisibility(mTeams.isEmpty() ? View.VISIBLE : View.GONE);
        updateJoinButton();
    }

    private void refreshTeams() {
        // The campaign id is a Long narrowed to int for this route.
        Subscription s = AppSingleton.getInstance().restClient.getCorporateChallengeTeamsToJoin(mCampaignInfo.getId().intValue())
                .subscribeOn(Schedulers.io())
                .map(teams -> {
                    // The delete and insert run on the io thread before observeOn, so showTeams on
                    // the main thread reads the replaced cache; the emitted count itself is
                    // unused.
                    T5DBHelper.deleteCampaignTeamsRelated();
                    T5DBHelper.insertOrReplaceCampaignTeams(teams);
                    return teams.size();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> showTeams(), throwable -> {
                    Timber.e(throwable, "Can't get the campaign teams");
                    // With cached teams on screen the failure is only logged; the error dialog
                    // shows only when there is nothing to pick from.
                    if (mTeams.isEmpty()) {
                        DialogHelper.showErrorDialog(this, getString(R.string.generic_error_title), getString(R.string.generic_error_message));
                    }
                });
        mCompositeSubscription.add(s);
    }

    private void selectTeam(int index) {
        // Taps are ignored in standings mode and outside the team range, including the header's
        // negative index.
        if (!isChoosing() || index < 0 || index >= mTeams.size()) {
            return;
        }
        mSelectedTeamId = mTeams.get(index).getCampaignTeamId();
        mTeamsAdapter.setSelectedIndex(index);
        mTeamsAdapter.notifyDataSetChanged();
        updateJoinButton();
    }

    private void updateJoinButton() {
        // A status of "Complete" in any letter case hides the join button; otherwise it shows but
        // stays disabled until a team is picked.
        boolean open = !"Complete".equalsIgnoreCase(mCampaignInfo.getStatus());
        mJoinButton.setVisibility(open ? View.VISIBLE : View.GONE);
        mJoinButton.setEnabled(mSelectedTeamId != null);
    }

    private void joinSelectedTeam() {
        BupaCampaignTeam team = null;
        // The team is looked up by id at click time, so it matches the current list after any
        // refresh.
        for (BupaCampaignTeam candidate : mTeams) {
            if (candidate.getCampaignTeamId().equals(mSelectedTeamId)) {
                team = candidate;
            }
        }
        // The header's join button is never disabled here, so it can reach this point with no team
        // picked.
        if (team == null) {
            DialogHelper.showErrorDialog(this, getString(R.string.join_campaign_screen_title), getString(R.string.join_campaign_pick_team_first));
            return;
        }
        mJoiningTeam = team;
        DialogHelper.showProgressDialog(this, null, getString(R.string.join_campaign_joining, team.getTeamName()), false);
        new CampaignJoinTeamAsyncTask(this, T5DBHelper.getBupaUser(this).getUserKey(), team).execute();
    }

    @Override
    public void handleAsyncTaskResults(Constants.AsyncTasks asyncTask, Object result) {
        if (asyncTask == Constants.AsyncTasks.CampaignJoinTeamAsyncTask) {
            // A null result counts as a failed join; the progress dialog is closed and no campaign
            // refresh is started.
            if (result == null) {
                DialogHelper.hideProgressDialog();
                DialogHelper.showErrorDialog(this, getString(R.string.request_failed_title), getString(R.string.generic_error_message));
                return;
            }
            // Analytics is skipped when the campaign has no name.
            if (!Strings.isNullOrEmpty(mCampaignInfo.getName())) {
                Analytics.getAnalytics().CorporateChallengeJoined(mCampaignInfo.getName(), mJoiningTeam.getTeamName());
            }
            // The join cleared the campaign's call time, so this refresh is not throttled.
            new GetCampaignInfoAsyncTask(this, T5DBHelper.getBupaUser(this).getUserKey()).execute();
        } else if (asyncTask == Constants.AsyncTasks.GetCampaignInfo) {
            // This branch runs once the campaign refresh reports back; it does not check the
            // result.
            DialogHelper.hideProgressDialog();
            Intent intent = new Intent(this, CorporateChallengeDetailsActivity.class);
            intent.putExtra("STARTED_FROM_JOIN_CORPORATE", true);
            startActivity(intent);
            // RESULT_OK tells the screen that opened this one that the user joined.
            setResult(RESULT_OK);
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
}

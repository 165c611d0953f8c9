package com.velridex.bupa.activities.corporate_challenge;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.bupa.boost.R;
import com.google.common.base.Strings;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.listadapter.CorporateChallengeTeamMembersScrollListener;
import com.velridex.bupa.views.listadapter.EventFeedList;
import com.velridex.bupa.views.listadapter.corporatechallenge.CorporateChallengeAllTeamMembersAdapter;
import com.velridex.bupa.views.listener.CorporateChallengeTeamMembersOnItemClickListener;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * The members of one company challenge team ("Team_ID", "Team_name" extras), opened from the top
 * teams list. The cached members show first; the first page then comes from the team members
 * route and later pages load as the list scrolls. Tapping a member opens their profile, and the
 * add-friend button on a row sends a friend request.
 */
public class CorporateChallengeTeamMembersActivity extends BupaActivity {

    private static final int PAGE_SIZE = 20;

    private int mTeamId;
    private String mUserKey;
    private EventFeedList mListView;
    private CorporateChallengeAllTeamMembersAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_corporate_challenge_team_members);

        // A missing extra gives team 0.
        mTeamId = getIntent().getIntExtra("Team_ID", 0);
        String teamName = getIntent().getStringExtra("Team_name");
        setupActionBar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(Strings.isNullOrEmpty(teamName) ? getString(R.string.team_members_screen_title) : teamName);
        }
        Analytics.getAnalytics().CorporateChallengeTeamDetailsPage();

        mUserKey = T5DBHelper.getBupaUser(this).getUserKey();
        // Cached rows show at once; loadFirstPage replaces them when the first page arrives.
        mAdapter = new CorporateChallengeAllTeamMembersAdapter(this,
                new ArrayList<>(T5DBHelper.getCampaignTeamMemberLeaderboard(mTeamId)), mUserKey, mCompositeSubscription);
        mListView = (EventFeedList) findViewById(R.id.team_members_lv);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new CorporateChallengeTeamMembersOnItemClickListener(this));
        // Run before the request, so an empty cache shows the empty text until members load.
        updateEmptyView();

        loadFirstPage();
    }

    private void loadFirstPage() {
        // Offset 0 and PAGE_SIZE rows. doOnNext runs before observeOn, so the cache is rewritten
        // on the io thread before the list changes.
        Subscription s = AppSingleton.getInstance().restClient.getCorporateChallengeTeamMembers(mTeamId, mUserKey, 0, PAGE_SIZE)
                .subscribeOn(Schedulers.io())
                .doOnNext(T5DBHelper::insertOrReplaceCampaignTeamMemberLeaderboard)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(members -> {
                    mAdapter.clear();
                    mAdapter.addAll(members);
                    mAdapter.notifyDataSetChanged();
                    updateEmptyView();
                    // A (nearly) full first page means there may be more: page on from PAGE_SIZE.
                    if (members.size() >= PAGE_SIZE - 1) {
                        // With PAGE_SIZE 20, a first page of 19 or 20 rows turns paging on and 18
                        // rows does not. If the request fails, the cached rows stay and no further
                        // pages load.
                        mListView.setOnDetectScrollListener(new CorporateChallengeTeamMembersScrollListener(PAGE_SIZE, mTeamId, mUserKey,
                                mAdapter, mCompositeSubscription));
                    }
                }, throwable -> Timber.e(throwable, "Can't get the campaign team members"));
        mCompositeSubscription.add(s);
    }

    private void updateEmptyView() {
        findViewById(R.id.team_members_empty_tv).setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from a member's profile (516): a friend request sent there changes the row's icon.
        if (requestCode == 516) {
            mAdapter.notifyDataSetChanged();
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

package com.velridex.bupa;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.velridex.bupa.activities.social_connect.SocialConnectActivity;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.constants.SocialConnectTabs;
import com.velridex.bupa.core.BupaLeaderboardFeed;
import com.velridex.bupa.core.BupaLeaderboardUser;
import com.velridex.bupa.models.APICallManager;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.FriendsLeaderboardView;
import com.velridex.bupa.views.listadapter.MyLeaderboardFeedListAdapter;
import com.velridex.com.constants.Constants;

import java.util.Date;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * The full friends leaderboard ("view all" on the Friends tab). It shows every cached row for the
 * chosen period at once, then refreshes the cache from the leaderboard route and redraws.
 * Tapping one's own row returns RESULT_SHOW_PROFILE, which MainActivity turns into the profile tab.
 */
public class LeaderboardActivity extends BupaActivity {

    /** Result code read by MainActivity under request code 1717: open the profile tab. */
    public static final int RESULT_SHOW_PROFILE = 123456;

    /** A rank of 10 or more makes LeaderboardFeed return the whole list instead of a window. */
    private static final int WHOLE_LIST_RANK = 1000;

    private FriendsLeaderboardView mLeaderboardView;
    /**
     * The period starts as WEEKLY. showLeaderboard stores every change, so a refresh or a return
     * from a profile redraws the period the user last chose.
     */
    private Constants.HistoryContext mHistoryContext = Constants.HistoryContext.WEEKLY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);
        setupActionBar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.leaderboard_screen_title);
        }
        Analytics.getAnalytics().LeaderboardViewAllPage();

        mLeaderboardView = (FriendsLeaderboardView) findViewById(R.id.leaderboard_view);
        findViewById(R.id.buttonWeeklyFriendsLeaderboard).setOnClickListener(this::onFriendsLeaderboardButtonPressed);
        findViewById(R.id.buttonMonthlyFriendsLeaderboard).setOnClickListener(this::onFriendsLeaderboardButtonPressed);
        findViewById(R.id.buttonAllTimeFriendsLeaderboard).setOnClickListener(this::onFriendsLeaderboardButtonPressed);
        View inviteButton = mLeaderboardView.getInviteFriendsButton();
        if (inviteButton != null) {
            inviteButton.setOnClickListener(v -> SocialConnectActivity.initialise(this, Optional.of(SocialConnectTabs.INVITE)));
        }

        // Cached rows are drawn first so the screen is not empty while the network call runs. The
        // refresh redraws once the cache is updated.
        showLeaderboard(mHistoryContext);
        refreshLeaderboard();
    }

    /**
     * Period buttons of the leaderboard card (also the name their layout's onClick uses).
     */
    public void onFriendsLeaderboardButtonPressed(View view) {
        if (view.getId() == R.id.buttonMonthlyFriendsLeaderboard) {
            showLeaderboard(Constants.HistoryContext.MONTHLY);
        } else if (view.getId() == R.id.buttonAllTimeFriendsLeaderboard) {
            showLeaderboard(Constants.HistoryContext.ALLTIME);
        } else {
            // Any other view, the weekly button included, shows WEEKLY.
            showLeaderboard(Constants.HistoryContext.WEEKLY);
        }
    }

    private void showLeaderboard(Constants.HistoryContext historyContext) {
        mHistoryContext = historyContext;
        List<BupaLeaderboardFeed> rows = T5DBHelper.getLeaderboardFeedObject(this, historyContext, WHOLE_LIST_RANK);
        // A new adapter is built for every redraw instead of the old one being cleared.
        MyLeaderboardFeedListAdapter adapter = new MyLeaderboardFeedListAdapter(this, R.layout.leaderboard_feed_row_item, historyContext);
        adapter.addAll(rows);
        mLeaderboardView.setLeaderboard(adapter);
        mLeaderboardView.setChartButtonSelected(historyContext);
        // The empty text follows the rows of the chosen period only.
        findViewById(R.id.leaderboard_empty_tv).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Same storage as GetFriendsLeaderboardInfoAsyncTask: a non-empty answer replaces the cached
     * leaderboard and its users, and the call time is recorded under that task's key.
     */
    private void refreshLeaderboard() {
        final String userKey = T5DBHelper.getBupaUser(this).getUserKey();
        Subscription s = AppSingleton.getInstance().restClient.getFriendsLeaderboard(userKey)
                .subscribeOn(Schedulers.io())
                .map(feeds -> {
                    BupaLeaderboardFeed[] array = feeds.toArray(new BupaLeaderboardFeed[feeds.size()]);
                    // An empty answer leaves the cache and the call time untouched, so the old
                    // rows stay on screen.
                    if (array.length > 0) {
                        // Deleting first keeps friends missing from the new answer from staying in
                        // the cache.
                        T5DBHelper.deleteLeaderboardFeedRelated();
                        T5DBHelper.insertOrReplaceLeaderboardFeed(BupaLeaderboardFeed.ConvertToGreenDao(array));
                        T5DBHelper.insertOrReplaceLeaderboardUser(BupaLeaderboardUser.ConvertToGreenDao(array));
                        APICallManager.setAPICallTime(this, Constants.AsyncTasks.GetFriendsLeaderBoardInfo, new Date(), null);
                    }
                    return array.length;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> showLeaderboard(mHistoryContext),
                        throwable -> Timber.e(throwable, "Can't refresh the leaderboard"));
        // The subscription is kept with the screen's other calls in mCompositeSubscription.
        mCompositeSubscription.add(s);
    }

    /**
     * Called by MyLeaderboardFeedListAdapter when the user taps their own row.
     */
    public void handleCurrentUserSelected() {
        // No data intent is sent; the result code alone tells MainActivity what to do.
        setResult(RESULT_SHOW_PROFILE);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from a friend's profile (41079): an unfriend there has already updated the cache.
        if (requestCode == 41079) {
            showLeaderboard(mHistoryContext);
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

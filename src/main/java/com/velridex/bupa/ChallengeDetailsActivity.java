/*
 * Details screen for the challenge whose id is passed as the challengeID extra; without a positive
 * id it finishes at once. On each resume it draws the details cached in the local database, then
 * fetches fresh ones with GetChallengeDetailsAsyncTask, whose result comes back through
 * handleAsyncTaskResults and redraws the header. The first draw also creates the member list
 * adapter and starts paging the leaderboard over the REST client, 50 members at a time. A scroll
 * listener asks for the next page near the end of the list. The paging fields coordinate those
 * requests, and onDestroy cancels the countdown timer and the Rx subscriptions.
 */
package com.velridex.bupa;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bupa.boost.R;
import com.google.common.base.Strings;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.asyncTasks.GetChallengeDetailsAsyncTask;
import com.velridex.bupa.utility.StringHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.utility.TimeHelper;
import com.velridex.bupa.views.barchart.LineChartTest;
import com.velridex.bupa.views.listadapter.ChallengeDetailsListAdapter;
import com.velridex.bupa.views.listener.GroupChallengeMembersOnItemClickListener;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.ChallengeDetails;
import com.velridex.com.gdao.ChallengeDetailsUser;

import java.util.Date;
import java.util.List;

import org.joda.time.Period;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class ChallengeDetailsActivity extends BupaActivity {

    private ListView mFriendsListView;
    private CountDownTimer timer;
    /**
     * Cleared when a page returns fewer than 50 members or none, which stops further page
     * requests.
     */
    private boolean moreMembersAvailable = true;
    /**
     * True while a page request is in flight, so scroll events do not start a duplicate request.
     */
    private boolean callingGetMembersApi = false;
    /**
     * 1-based position of the next page to request; it advances by 50 after each successful
     * response.
     */
    private int startingPosition = 1;
    /**
     * Hides the inherited field of the same name. Page requests are added here and cancelled in
     * onDestroy, while super.onDestroy unsubscribes the inherited one.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Created once, on the first successful layout; a non-null value means paging has started.
     */
    private ChallengeDetailsListAdapter challengeMembersAdapter = null;

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); // Always call the superclass first

        // getChallengeID reads the extras bundle directly, so the starting intent must carry
        // extras; a missing key gives -1 and leads to finish.
        if (getChallengeID() > 0) {
            Analytics.getAnalytics().ChallengeDetailsPage();

            setContentView(R.layout.activity_challenge_friend_details_listview);

            mFriendsListView = (ListView) findViewById(R.id.challenge_details_listview);

            final LayoutInflater inflater = getLayoutInflater();

            // Inflated with the list as parent but not attached, so it gets list layout params;
            // addHeaderView then places it above the members.
            final View headerView = inflater.inflate(R.layout.activity_challenge_friend_details_header, mFriendsListView, false);

            mFriendsListView.addHeaderView(headerView);

            mFriendsListView.setOnItemClickListener(new GroupChallengeMembersOnItemClickListener(this));

            setActionBar();

        } else {
            finish();
        }
        // Logged even when the activity finishes for lack of an id.
        Analytics.getAnalytics().CorporateChallengeViewed();
    }

    @Override
    public void onResume() {

        final long challengeId = getChallengeID();
        if (challengeId > 0) {
            // Cached details are drawn at once so the screen fills before the network reply
            // arrives.
            ChallengeDetails challengeDetails = T5DBHelper.getChallengeDetails(challengeId);
            if (challengeDetails != null) {
                //Will be null until api call returns
                setLayout(challengeDetails);
            }
            // Refetched on every resume, so coming back to the screen refreshes the details and
            // redraws them through handleAsyncTaskResults.
            callChallengeDetailsApi(challengeId);
        }

        super.onResume();
    }


    private void setMembersAdapterIfNeeded(ChallengeDetails challengeDetails) {

        //Only create once
        if (challengeMembersAdapter == null) {
            // The adapter starts with the members held by the details object. The first page
            // request, at position 1, then clears them and shows that page instead.
            challengeMembersAdapter = new ChallengeDetailsListAdapter(this, challengeDetails.getChallengeDetailsUserList(), challengeDetails.getDisplayUnit());
            mFriendsListView.setAdapter(challengeMembersAdapter);
            setChallengeMembersListScrollListener(mFriendsListView);
            //Get next api
            callChallengeTeamMembersApi(challengeDetails.getId(), startingPosition);
        }
    }

    private void callChallengeDetailsApi(long challengeId) {
        // getBupaUser is used without a null check, so a stored user is required. The result
        // returns through handleAsyncTaskResults with the GetChallengeDetailsAsyncTask type.
        new GetChallengeDetailsAsyncTask(this, challengeId, T5DBHelper.getBupaUser(this).getUserKey()).execute();
    }

    private void callChallengeTeamMembersApi(long challengeId, int position) {
        // Set before subscribing so the scroll listener sees a request in flight; it is cleared in
        // both the success and the error callbacks.
        callingGetMembersApi = true;
        ChallengeDetailsActivity activity = this;

        // Requests 50 leaderboard entries from position onwards on a new thread, and handles them
        // on the main thread where the adapter can be changed.
        Subscription sub = AppSingleton.getInstance().restClient.getGroupChallengeLeaderboard(T5DBHelper.getBupaUser(this).getUserKey(), challengeId, position, 50)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((groupChallengeLeaderBoard) -> {

                    List<ChallengeDetailsUser> newMembers = groupChallengeLeaderBoard.getLeaderboard();
                    //If finished got more members
                    if (!newMembers.isEmpty()) {

                        // A page shorter than the 50 requested means the end was reached. For
                        // example, 120 members come back as pages of 50, 50 and 20, and the third
                        // page stops paging.
                        if (newMembers.size() < 50) {
                            activity.moreMembersAvailable = false;
                        }
                        // Update number of users
                        ChallengeDetails challengeDetails = T5DBHelper.getChallengeDetails(challengeId);
                        challengeDetails.setNumUsers(groupChallengeLeaderBoard.getNumUsers());
                        //Add to db
                        T5DBHelper.insertOrReplaceChallengeMembers(challengeId, newMembers);

                        //If starting position is 1 then we have just called the first 50
                        if (position == 1) {
                            //This removes all rows
                            activity.challengeMembersAdapter.clear();
                        }
                        // Appending keeps earlier pages; for position 1 the adapter was cleared
                        // first, so the initial members are replaced by this page.
                        activity.challengeMembersAdapter.addAll(newMembers);
                        activity.challengeMembersAdapter.notifyDataSetChanged();
                    } else {
                        activity.moreMembersAvailable = false;
                    }
                    // Advances even on an empty page, so 1 becomes 51 after the first page. After
                    // an error it is left unchanged, so the next scroll retries the same page.
                    startingPosition += 50;
                    callingGetMembersApi = false;

                })
                .onErrorReturn(throwable -> {
                    // Errors from the request or from the doOnNext block end here. Returning null
                    // completes the stream with one null item, so the bare subscribe() has no
                    // error to rethrow.
                    Timber.e("Error calling callChallengeTeamMembersApi, with position: " + position);
                    callingGetMembersApi = false;
                    return null;
                })
                .subscribe();

        // Added to this class's own composite, which onDestroy unsubscribes so callbacks stop once
        // the activity is destroyed.
        mCompositeSubscription.add(sub);
    }

    private void setChallengeMembersListScrollListener(final ListView view) {

        view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem,
                                 final int visibleItemCount, final int totalItemCount) {

                // Load more when close to the end of the list
                if (view.getLastVisiblePosition() >= (mFriendsListView.getAdapter().getCount() - 15)) {
                    // Called on every scroll callback near the end; getMoreTeamMembers filters out
                    // repeats using the flags.
                    getMoreTeamMembers();
                }
            }
        });
    }

    private void getMoreTeamMembers() {
        if (!callingGetMembersApi && moreMembersAvailable) {
            //There should be fifty items in the listview to be able to call
            // for more - header and footer
            if (mFriendsListView.getAdapter().getCount() >= 50) {
                callChallengeTeamMembersApi(getChallengeID(), startingPosition);
            }
        }
    }

    private void setLayout(final ChallengeDetails challengeDetails) {
        // Null details or an id of zero or less shows an error dialog whose OK button closes the
        // screen.
        if (challengeDetails != null && challengeDetails.getId() > 0) {
            //Fill in top info for challenge
            setTitle(challengeDetails.getName());
            // Runs for both cached and fetched details, so each setter must be safe to repeat; the
            // member adapter is created only on the first call.
            setChallengeByNameTV(challengeDetails.getCreatedByText());
            setChallengeNameTV(challengeDetails);
            setChallengeTimeLeft(challengeDetails);
            setChallengeEndedArea(challengeDetails);
            setTotalDistanceTitle(challengeDetails);
            setTotalDistanceTV(challengeDetails);
            setGraph(challengeDetails);
            setMembersAdapterIfNeeded(challengeDetails);
        } else {
            new MaterialDialog.Builder(this)
                    .title(getString(R.string.challenge_error_header))
                    .content(getString(R.string.challenge_error_text))
                    .positiveText(getString(R.string.ok_upper_case))
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            finish();
                        }
                    })
                    .show();
        }
    }

    private void setChallengeByNameTV(String challengedByName) {
        final TextView challengeByTV = (TextView) findViewById(R.id.challengedByTV);
        // Null or empty creator text hides the view instead of showing a blank line.
        if (!Strings.isNullOrEmpty(challengedByName)) {
            challengeByTV.setText(challengedByName);
        } else {
            challengeByTV.setVisibility(View.GONE);
        }
    }


    private void setTotalDistanceTitle(final ChallengeDetails challengeDetails) {
        final TextView youDistanceTitle = (TextView) findViewById(R.id.distance_title_tv);
        // The unit is compared ignoring case and must be non-null; any unit other than km gets the
        // non-distance title.
        if (challengeDetails.getDisplayUnit().equalsIgnoreCase("km")) {
            youDistanceTitle.setText(this.getString(R.string.challenge_distance_title));
        } else {
            youDistanceTitle.setText(this.getString(R.string.challenge_distance_title_non_distance));
        }

    }

    private void setGraph(ChallengeDetails challengeDetails) {
        final LinearLayout lineChartLayout = (LinearLayout) findViewById(R.id.my_challenge_line_chart);

        // The average points and the x axis are required to draw a chart; the user's points are
        // passed on as they are.
        if (!Strings.isNullOrEmpty(challengeDetails.getAvgChartPointsCSV()) && !Strings.isNullOrEmpty(challengeDetails.getXAxisCSV())) {
            String legendName;
            if (challengeDetails.getDisplayUnit().equalsIgnoreCase("km")) {
                legendName = getString(R.string.my_graph_distance_legend_label);
            } else if (challengeDetails.getDisplayUnit().equalsIgnoreCase("steps")) {
                legendName = getString(R.string.my_graph_steps_legend_label);
            } else if (challengeDetails.getDisplayUnit().equalsIgnoreCase("wp")) {
                legendName = getString(R.string.my_graph_wp_legend_label);
            } else {
                legendName = getString(R.string.my_graph_default_legend_label);
            }

            LineChartTest challengeGraph = new LineChartTest(this,
                    challengeDetails.getUserChartPointsCSV(),
                    challengeDetails.getAvgChartPointsCSV(),
                    challengeDetails.getXAxisCSV(),
                    legendName);

            // The old chart is removed first because setLayout runs again on every details
            // refresh.
            lineChartLayout.removeAllViews();
            lineChartLayout.addView(challengeGraph.getChartView(), 0);
        } else {
            if (lineChartLayout != null) {
                lineChartLayout.setVisibility(View.GONE);
            }
        }
    }

    private void setChallengeEndedArea(ChallengeDetails challengeDetails) {
        final TextView challengeEndedTimeLeftTv = (TextView) findViewById(R.id.challenge_ended_time_left_tv);

        // A finished value of 2 marks an ended challenge. In that state a positive sync time, in
        // seconds, starts a countdown to the device sync deadline.
        if (challengeDetails.getFinished() == 2 && challengeDetails.getSyncTime() != null && challengeDetails.getSyncTime() > 0) {
            // Sync end time, get times
            Period period = new Period(challengeDetails.getSyncTime() * 1000L);

            String hours = String.valueOf(period.getHours());
            // Single digits get a leading zero character; values of two or more digits are left as
            // they are.
            if (hours.length() == 1) {
                hours = getString(R.string.zero_character) + hours;
            }

            String minutes = String.valueOf(period.getMinutes());
            if (minutes.length() == 1) {
                minutes = getString(R.string.zero_character) + minutes;
            }

            String seconds = String.valueOf(period.getSeconds());
            if (seconds.length() == 1) {
                seconds = getString(R.string.zero_character) + seconds;
            }

            final String aHours = hours;
            final String aMinutes = minutes;
            final String aSeconds = seconds;

            challengeEndedTimeLeftTv.setText(getString(R.string.sync_time_left, aHours, aMinutes, aSeconds));

            // Cancels a countdown left from an earlier redraw so only one timer updates the text.
            if (timer != null) {
                timer.cancel();
            }

            // Restarts from the full sync time on each redraw, ticking once a second and
            // formatting the remaining milliseconds the same way as above.
            timer = new CountDownTimer(challengeDetails.getSyncTime() * 1000L, 1000) {

                public void onTick(long millisUntilFinished) {

                    Period period = new Period(millisUntilFinished);

                    String hours = String.valueOf(period.getHours());
                    if (hours.length() == 1) {
                        hours = getString(R.string.zero_character) + hours;
                    }

                    String minutes = String.valueOf(period.getMinutes());
                    if (minutes.length() == 1) {
                        minutes = getString(R.string.zero_character) + minutes;
                    }

                    String seconds = String.valueOf(period.getSeconds());
                    if (seconds.length() == 1) {
                        seconds = getString(R.string.zero_character) + seconds;
                    }

                    final String aHours = hours;
                    final String aMinutes = minutes;
                    final String aSeconds = seconds;

                    challengeEndedTimeLeftTv.setText(getString(R.string.sync_time_left, aHours, aMinutes, aSeconds));
                }

                public void onFinish() {
                    // When the countdown reaches zero, the text switches to the end message.
                    challengeEndedTimeLeftTv.setText(getString(R.string.sync_end_time));
                }

            }.start();

        } else if (challengeDetails.getFinished() == 2 && (challengeDetails.getSyncTime() == null || challengeDetails.getSyncTime() <= 0)) {
            // challenge ended, no time
            findViewById(R.id.challenge_ended_sync_device_iv).setVisibility(View.GONE);
            // An ended challenge with no sync window keeps the ended title but hides the sync
            // image, the sync text and the time left.
            findViewById(R.id.challenge_ended_sync_device_tv).setVisibility(View.GONE);
            challengeEndedTimeLeftTv.setVisibility(View.GONE);

        } else {
            // challenge not ended, hide
            findViewById(R.id.challenge_ended_title_tv).setVisibility(View.GONE);
            findViewById(R.id.challenge_ended_sync_device_iv).setVisibility(View.GONE);
            findViewById(R.id.challenge_ended_sync_device_tv).setVisibility(View.GONE);
            challengeEndedTimeLeftTv.setVisibility(View.GONE);
        }
    }

    private void setTotalDistanceTV(final ChallengeDetails challengeDetails) {

        final TextView distanceValueTV = (TextView) findViewById(R.id.distance_value_tv);
        // getUsersScore must be non-null. The adapter's formatter is used so the header score is
        // formatted like the member rows.
        final String scoreText = ChallengeDetailsListAdapter.getScoreText(challengeDetails.getDisplayUnit(), challengeDetails.getUsersScore().floatValue());
        distanceValueTV.setText(scoreText);
    }


    private void setChallengeTimeLeft(final ChallengeDetails challengeDetails) {
        // Update your challenge progress text view (use string format)
        final TextView daysLeftTv = (TextView) findViewById(R.id.days_left_tv);

        final Date now = new Date();
        String text;
        // Type 2 with an end time still in the future shows the time remaining; every other case,
        // including a past end, shows the creation date.
        if (challengeDetails.getType() == 2 &&
                challengeDetails.getTsEnded() != null && challengeDetails.getTsEnded().getTime() > now.getTime()) {
            text = TimeHelper.getChallengeTimeLeftText(this, challengeDetails.getTsEnded().getTime(), now.getTime());
        } else {
            text = StringHelper.getFormattedStringFromDate(challengeDetails.getTsCreated());
        }
        daysLeftTv.setText(text);

        // Infinite challenges replace the text set above with empty text and remove its drawables.
        if (challengeDetails.getIsInfinite()) {
            daysLeftTv.setText("");
            daysLeftTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    private void setChallengeNameTV(final ChallengeDetails challengeDetails) {
        // Update your challenge name text view (use string format)
        final TextView challengeName = (TextView) findViewById(R.id.challenge_name_tv);
        challengeName.setText(challengeDetails.getName());
    }

    private long getChallengeID() {
        final Bundle extras = getIntent().getExtras();
        // Returns -1 when the key is missing; callers treat any value not above zero as no
        // challenge.
        return extras.getLong("challengeID", -1);
    }


    @Override
    public void handleAsyncTaskResults(final Constants.AsyncTasks asyncTasks, final Object object) {
        super.handleAsyncTaskResults(asyncTasks, object);

        // Only challenge detail results are handled; any other type falls through to the empty
        // base method.
        if (asyncTasks == Constants.AsyncTasks.GetChallengeDetailsAsyncTask) {
            if (object instanceof ChallengeDetails) {
                ChallengeDetails challengeDetails = (ChallengeDetails) object;
                //Menu button needs to not be displayed
                invalidateOptionsMenu();
                setLayout(challengeDetails);
            }
        }
    }

    private void setActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setIcon(android.R.color.transparent);
        }
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionViewLayout_MenuButton:
                showUnfollowDialog();
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void showUnfollowDialog() {
        final FragmentManager fm = getFragmentManager();
        final ChallengeDetailsMenuDialog challengeDetailsMenuFrag = new ChallengeDetailsMenuDialog();
        // Retained across configuration changes; the challenge id string becomes the fragment's
        // tag.
        challengeDetailsMenuFrag.setRetainInstance(true);
        challengeDetailsMenuFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        challengeDetailsMenuFrag.show(fm, String.valueOf(getChallengeID()));
    }

    public void inviteUserPage() {
        final Intent intent = new Intent(this, ChallengeDetailsInvitePage.class);
        final Bundle extras = new Bundle();
        // Uses the same challengeID key this activity reads, so the invite page receives the
        // current challenge.
        extras.putLong("challengeID", getChallengeID());
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        ChallengeDetails challengeDetails = T5DBHelper.getChallengeDetails(getChallengeID());
        // Removed first because onPrepareOptionsMenu runs on each menu preparation; inflating
        // without removing would add the item again each time.
        menu.removeItem(R.id.actionViewLayout_MenuButton);
        // Missing details or a finished value of 2 leave the menu without the button.
        if (challengeDetails != null && challengeDetails.getFinished() != 2) {
            final MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.challenge_details_menu_button, menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (timer != null) {
            // Cancelled so that ticks stop updating a destroyed view.
            timer.cancel();
            timer = null;
        }
        // Stops pending leaderboard pages; the inherited composite was already unsubscribed by
        // super.onDestroy.
        mCompositeSubscription.unsubscribe();
    }
}

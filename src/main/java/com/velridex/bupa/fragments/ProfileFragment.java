/*
 * Drives the profile tab: a scrolling event feed whose header holds badges, the current challenge,
 * a profile-completion prompt and a friends strip. Each section is painted first from data stored
 * in T5DBHelper. Then onResume starts background tasks whose results all come back through
 * handleAsyncTaskResults, which repaints the matching section. Personal info arrives through an
 * RxJava call whose subscription lives in mCompositeSubscription until onDestroy. Paging state
 * (mLastShownEventID, the PROFILEEVENTFEEDCALL preference) is shared between the feed handlers and
 * callGetMoreEvents, which EventFeedScrollListener triggers as the list scrolls.
 */
package com.velridex.bupa.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.squareup.picasso.Picasso;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.BadgeAllActivity;
import com.velridex.bupa.BadgeDetailsActivity;
import com.velridex.bupa.FriendProfileActivity;
import com.velridex.bupa.MainActivity;
import com.velridex.bupa.activities.settings.NewSettingsActivity;
import com.velridex.bupa.activities.social_connect.SocialConnectActivity;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.asyncTasks.GetCampaignInfoAsyncTask;
import com.velridex.bupa.asyncTasks.GetEventFeedAsyncTask;
import com.velridex.bupa.asyncTasks.GetEventFeedMoreAsyncTask;
import com.velridex.bupa.asyncTasks.GetFriendsLeaderboardInfoAsyncTask;
import com.velridex.bupa.asyncTasks.GetUserBadgesAsyncTask;
import com.velridex.bupa.asyncTasks.GetUserProfileAsyncTask;
import com.velridex.bupa.core.BupaEventFeed;
import com.velridex.bupa.core.BupaLeaderboardFeed;
import com.velridex.bupa.core.personal_data.PersonalInfo;
import com.velridex.bupa.core.personal_data.PersonalInfoQuestions;
import com.velridex.bupa.models.FriendsHelper;
import com.velridex.bupa.utility.ConnectionCheck;
import com.velridex.bupa.utility.PopUpManager;
import com.velridex.bupa.utility.SharedPrefsManager;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.utility.TimeHelper;
import com.velridex.bupa.views.badgegrid.ImageAdapter;
import com.velridex.bupa.views.listadapter.EventFeedList;
import com.velridex.bupa.views.listadapter.EventFeedScrollListener;
import com.velridex.bupa.views.listadapter.FriendsGridViewAdapter;
import com.velridex.bupa.views.listadapter.MyFeedListAdapter;
import com.velridex.bupa.views.pointsprogress.LevelProgressDisplayManager;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.BupaUser;
import com.velridex.com.gdao.CampaignInfo;
import com.velridex.com.gdao.badge;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Minutes;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

import static com.google.common.base.Optional.absent;
import static com.google.common.base.Optional.fromNullable;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.collect.Iterables.getLast;
import static com.velridex.bupa.utility.SharedPrefsManager.getBooleanValueOfKey;
import static com.velridex.bupa.utility.SharedPrefsManager.saveKeyValuePairBoolean;
import static com.velridex.bupa.utility.ViewUtils.findSubViewById;

/**
 * Views are looked up once in onCreateView, so every handler below assumes onCreateView has run;
 * handleAsyncTaskResults enforces this for task results through isFragmentAttachedAndViewCreated.
 */
public final class ProfileFragment extends BupaFragment {

    private TextView mChallengeProgressText;
    private ProgressBar bProgressBar;
    private GridView gridview;
    private ImageView bBackgroundImage;
    private ProgressBar mProgressbar;
    private Button JoinButton;
    private TextView ChallengeText;
    private TextView ChallengeName;
    private ImageView Badge;
    private RelativeLayout ChallengeLayout;

    private EventFeedList feedListView;
    private View profile_complete;
    /**
     * Prompts for the personal-info fields still missing, rebuilt on every personal-info response
     * and cycled through by the arrow buttons.
     */
    private ArrayList<PersonalInfoQuestions> mQuestions;
    private Button mAddButton;
    /**
     * Index into mQuestions of the prompt on screen; the arrow handlers wrap it so it stays within
     * 0 to size minus one while the list is non-empty.
     */
    private int mCurrentQuestion = 0;
    /**
     * Absent until the first personal-info response; handleGetPersonalInfo replaces it with the
     * newest value.
     */
    private Optional<PersonalInfo> personalInfo = Optional.absent();

    private View friendsLayout;
    private TextView timeleft;
    private View no_friends;

    /**
     * Id of the last event in mBupaEventFeedsArray, used as the paging cursor; absent when that
     * list is empty, in which case callGetMoreEvents starts no task.
     */
    private Optional<Long> mLastShownEventID;
    /**
     * Each task handler resets its Optional to absent once the result is handled.
     */
    private Optional<GetUserProfileAsyncTask> mGetUserProfileAsyncTask = Optional.absent();
    private Optional<GetEventFeedAsyncTask> mGetEventFeedAsyncTask = Optional.absent();
    private Optional<GetEventFeedMoreAsyncTask> mGetEventFeedMoreAsyncTask = Optional.absent();

    private MyFeedListAdapter myFeedListAdapter;
    /**
     * The list handed to the feed adapter at creation; the paging cursor is always read from its
     * last element.
     */
    private final List<BupaEventFeed> mBupaEventFeedsArray = new ArrayList<>();

    public ProfileFragment() {
    }

    /**
     * Collects the Rx subscriptions from getPersonalInfo so they can all be dropped in onDestroy.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ConnectionCheck.addNoConnectionView(getActivity());
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_profile_1, container, false);
        // The feed list is the scrolling container; everything else in the profile header is added
        // to it as a header view.
        feedListView = findSubViewById(rootView, R.id.feedListView);
        mQuestions = new ArrayList<>();
        mCurrentQuestion = 0;
        View headerView = inflater.inflate(R.layout.fragment_profile_header, feedListView, false);
        bProgressBar = findSubViewById(headerView, R.id.badge_progress_bar);
        gridview = findSubViewById(headerView, R.id.gridview);

        mChallengeProgressText = findSubViewById(headerView, R.id.ChallengeProgressText);
        ChallengeText = findSubViewById(headerView, R.id.ChallengeDescriptionText);
        ChallengeName = findSubViewById(headerView, R.id.ChallengeName);
        bBackgroundImage = findSubViewById(headerView, R.id.backImage);
        mProgressbar = findSubViewById(headerView, R.id.ChallengeProgressBar);
        JoinButton = findSubViewById(headerView, R.id.JoinButton);
        Badge = findSubViewById(headerView, R.id.campaign_eventIV);
        timeleft = findSubViewById(headerView, R.id.TimeLeft);
        ChallengeLayout = findSubViewById(headerView, R.id.ChallengeLayout);
        profile_complete = findSubViewById(headerView, R.id.profile_completeness);
        feedListView.addHeaderView(headerView);
        // Populate with the stored feed until the fresh one arrives
        List<BupaEventFeed> tempArray = T5DBHelper.getEventFeedObject(Constants.EventFeedSelects.Profile);

        mBupaEventFeedsArray.clear();
        mBupaEventFeedsArray.addAll(tempArray);
        myFeedListAdapter = new MyFeedListAdapter(getActivity(), mBupaEventFeedsArray);
        feedListView.setAdapter(myFeedListAdapter);

        // The listener calls back into callGetMoreEvents on this fragment to page in older events.
        feedListView.setOnDetectScrollListener(new EventFeedScrollListener(getActivity(), Constants.EventFeedKey.PROFILEEVENTFEEDCALL,this));

        // getLast with a null default returns null for an empty list, so the cursor becomes absent
        // instead of throwing; otherwise it holds that event's id.
        mLastShownEventID =  fromNullable(getLast(mBupaEventFeedsArray,null)).transform(BupaEventFeed::getId);

        // Level progress is drawn from the stored user now and redrawn from the fresh user in
        // handleGetUserProfileAsyncTask.
        LevelProgressDisplayManager.setUpLevelProcess(rootView, T5DBHelper.getBupaUser(getActivity()), getActivity(), 1, false);
        setProfileBadgeSummary();
        getPersonalInfo();
        View left_arrow = findSubViewById(rootView, R.id.iv_left_arrow_clickable);
        View right_arrow = findSubViewById(rootView, R.id.iv_right_arrow_clickable);

        mAddButton = findSubViewById(rootView, R.id.add_button);
        TextView dismiss = findSubViewById(rootView, R.id.dismiss);
        TextView dismiss_not_friends = findSubViewById(rootView, R.id.dismissNotFriendsView);

        // The add button opens settings on the tab matching the prompt; the same handler serves
        // every question.
        mAddButton.setOnClickListener(v -> goToSettingsFragment());

        left_arrow.setOnClickListener(v -> getLastProfileQuestion());

        right_arrow.setOnClickListener(v -> getNextProfileQuestion());

        dismiss.setOnClickListener(v -> onDismissCompleteProfile());

        dismiss_not_friends.setOnClickListener(v -> onDismissNotFriends());

        // Both friend sections get their click handlers here; their visibility is decided later in
        // onResume and after the leaderboard task.
        setNoFriendsView(rootView);
        setMyFriendsView(rootView);

        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    private void setMyFriendsView(View rootView) {
        friendsLayout = findSubViewById(rootView, R.id.viewFriendsLayout);
        Button viewAllFriendsButton = findSubViewById(rootView, R.id.viewAllFriendsButton);
        viewAllFriendsButton.setOnClickListener(v -> {
            MainActivity activity = (MainActivity) getActivity();
            activity.onViewAllConnectionsButton(viewAllFriendsButton);
        });
    }

    private void setNoFriendsView(View rootView) {
        no_friends = findSubViewById(rootView, R.id.noFriendsLayout);
        Button findFriendsButton = findSubViewById(rootView, R.id.findFriendsButton);
        findFriendsButton.setOnClickListener(v -> startActivity(new Intent(getActivity(), SocialConnectActivity.class)));
    }

    /**
     * The persisted dismiss flag wins over everything else, so a dismissed prompt stays hidden
     * even if the profile is incomplete.
     */
    private void showCompleteProfileLayout() {
        if (getBooleanValueOfKey(getActivity(), "HIDE_PROFILE_COMPLETE_LAYOUT")) {
            profile_complete.setVisibility(View.GONE);
            return;
        }
        if (personalInfo != null) {
            // A profile that is 100 percent complete hides the prompt; any other percentage falls
            // through to VISIBLE.
            if (personalInfo.get().getPercentageCompleted() == 100) {
                profile_complete.setVisibility(View.GONE);
                return;
            }
        }
        profile_complete.setVisibility(View.VISIBLE);
    }

    private void setProfileBadgeSummary() {
        // Reads at most five badges from local storage; with none stored the grid keeps its
        // previous adapter and the progress bar stays as it was.
        List<badge> badges = T5DBHelper.getUserBadges(5);
        if (badges != null && badges.size() > 0) {
            bProgressBar.setVisibility(View.INVISIBLE);
            long UnlockBadgesQUantity = T5DBHelper.getCountUnloackedBadges();
            // The adapter receives the five badges, a cell count of 6 and the unlocked count, so
            // the grid can show one cell beyond the badges.
            ImageAdapter adapter = new ImageAdapter(getActivity(), R.layout.badge_overlay, badges, "small", 6, UnlockBadgesQUantity);

            gridview.setAdapter(adapter);
            gridview.setOnItemClickListener((parent, v, position, id) -> {
                // The badges are re-read on click so the detail screen gets the current stored
                // state, not the one captured when the grid was built.
                List<badge> mBadges = T5DBHelper.getUserBadges(5);
                // Positions 0 to 4 are badge cells and open details only when that badge is
                // unlocked; a tap on position 5 or above opens the full badge list.
                if (position < 5) {

                    if (mBadges.get(position).getIsUnlocked()) {
                        final Intent intent = new Intent(getActivity(), BadgeDetailsActivity.class);
                        final Bundle bundle = new Bundle();
                        bundle.putParcelable(badge.PARCELABLE_ID, mBadges.get(position));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else {
                    startActivity(new Intent(getActivity(), BadgeAllActivity.class));
                }
            });
        }
    }

    /**
     * A missing campaign or one with an id below 1 hides the challenge block instead of filling
     * it.
     */
    private void setProfileCampaign(View rootView, CampaignInfo campaignInfo) {
        if (campaignInfo != null && campaignInfo.getId() >= 1) {
            boolean userJoined = campaignInfo.getUserJoined();
            // Percentage for the progress bar, e.g. progress 2500 and target 10000 give 25.0,
            // which is cast down to 25.
            float currentProgress = campaignInfo.getProgress() * 100.0F / campaignInfo.getTarget();
            double progress = Double.parseDouble(campaignInfo.getProgress() + "");
            double target = Double.parseDouble(campaignInfo.getTarget() + "");
            // With this pattern the label reads "2,500/10,000" for the example above.
            DecimalFormat formatter = new DecimalFormat("#,###");
            mProgressbar.setProgress((int) currentProgress);
            mChallengeProgressText.setText(String.format("%s/%s", formatter.format(progress), formatter.format(target)));
            ChallengeText.setText(campaignInfo.getShortDescription());
            ChallengeName.setText(campaignInfo.getName());

            DateTime dateNow = new DateTime();
            DateTime dateExpiry = new DateTime(campaignInfo.getEndDate()); // final day
            // Counting days between local dates ignores the time of day, so a campaign ending
            // later today gives 0 remaining days.
            Days d = Days.daysBetween(dateNow.toLocalDate(), dateExpiry.toLocalDate());
            int remainingDays = d.getDays();

            long nowInMillis = new DateTime().toInstant().getMillis();
            long campaignEndInMillis = dateExpiry.toInstant().getMillis();
            // Minutes, unlike days, compare exact instants, so the label switches to expired only
            // once the end instant has passed.
            Minutes minutes = Minutes.minutesBetween(dateNow.toInstant(), dateExpiry.toInstant());

            // Images load only when a URL is present; otherwise the views keep whatever image they
            // already had.
            if (!Strings.isNullOrEmpty(campaignInfo.getBannerImageUrl())) {
                Picasso.with(getActivity())
                        .load(campaignInfo.getBannerImageUrl())
                        .fit()
                        .into(bBackgroundImage);
            }

            if (!Strings.isNullOrEmpty(campaignInfo.getEventFeedIconUrl())) {
                Picasso.with(getActivity())
                        .load(campaignInfo.getEventFeedIconUrl())
                        .fit()
                        .placeholder(R.drawable.ic_campaign_event)
                        .into(Badge);
            }
            if (minutes.getMinutes() > 0) {
                timeleft.setText(TimeHelper.getChallengeTimeLeftText(getContext(), campaignEndInMillis, nowInMillis));
            } else {
                timeleft.setText(R.string.challenge_expired);
            }

            // The button is made visible first so each branch below only needs to hide it or set
            // its text.
            JoinButton.setVisibility(View.VISIBLE);
            // A user who has not joined an unfinished campaign gets a join button while days
            // remain, and no button on or after the end date; joined users and completed campaigns
            // get a details button.
            if (!userJoined && !campaignInfo.getStatus().equals("Complete")) {
                if (remainingDays <= 0) {
                    JoinButton.setVisibility(View.GONE);
                } else {
                    mProgressbar.setVisibility(View.VISIBLE);
                    mChallengeProgressText.setVisibility(View.VISIBLE);
                    ChallengeLayout.setVisibility(View.GONE);
                    JoinButton.setText(getResources().getString(R.string.challenge_button_joinnow));

                }
            } else {
                mProgressbar.setVisibility(View.VISIBLE);
                mChallengeProgressText.setVisibility(View.VISIBLE);
                ChallengeLayout.setVisibility(View.GONE);
                JoinButton.setText(getResources().getString(R.string.challenge_button_details));
            }


        } else {
            // Found from the passed root view rather than the field, so this branch works from
            // whatever view the caller supplies.
            RelativeLayout ChallengeLayout = (RelativeLayout) rootView.findViewById(R.id.ChallengeLayout);
            ChallengeLayout.setVisibility(View.GONE);

        }

    }

    /**
     * Redraws the completion card for mQuestions at mCurrentQuestion; it reads personalInfo and
     * the list without checks, so callers must have both populated.
     */
    private void setProfileCompleteText(View rootView) {
        TextView mQuestionText = findSubViewById(rootView, R.id.tv_question);
        TextView mDescriptionText = findSubViewById(rootView, R.id.tv_description);

        TextView mCompleteText = findSubViewById(rootView, R.id.tv_completeness);
        mAddButton = findSubViewById(rootView, R.id.add_button);
        ImageView mIcon = findSubViewById(rootView, R.id.iv_icon);
        ImageView right_arrow = findSubViewById(rootView, R.id.iv_right_arrow);
        ImageView left_arrow = findSubViewById(rootView, R.id.iv_left_arrow);
        mCompleteText.setText(Html.fromHtml("Profile completeness: <b>" + personalInfo.get().getPercentageCompleted() + "%</b>"));
        // At exactly 75 percent the arrows are hidden; every other percentage shows them.
        if (personalInfo.get().getPercentageCompleted() == 75) {
            left_arrow.setVisibility(View.INVISIBLE);
            right_arrow.setVisibility(View.INVISIBLE);
        } else {
            left_arrow.setVisibility(View.VISIBLE);
            right_arrow.setVisibility(View.VISIBLE);
        }
        mAddButton.setText(mQuestions.get(mCurrentQuestion).getButtonText());
        mQuestionText.setText(mQuestions.get(mCurrentQuestion).getQuestionText());
        mDescriptionText.setText(mQuestions.get(mCurrentQuestion).getDescriptionText());
        mIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), mQuestions.get(mCurrentQuestion).getIcon()));
    }

    @Override
    public void callGetMoreEvents() {
        BupaUser user = T5DBHelper.getBupaUser(getActivity());
        mGetEventFeedMoreAsyncTask =
                mLastShownEventID.transform(lastShownEventID -> new GetEventFeedMoreAsyncTask(this, user.getUserKey(), Constants.EventFeedActions.profile.name(), lastShownEventID));
        if (mGetEventFeedMoreAsyncTask.isPresent()) {
            mGetEventFeedMoreAsyncTask.get().execute();
        }
    }

    private void goToSettingsFragment() {
        Intent intent = new Intent(getActivity(), NewSettingsActivity.class);
        Bundle b = new Bundle();
        // TabID 1 selects which settings tab opens first.
        b.putInt("TabID", 1);
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Moves forward with wrap-around, e.g. with three questions index 2 goes back to 0, then
     * redraws the card.
     */
    private void getNextProfileQuestion() {
        if (mQuestions.isEmpty()) {
            return;
        }
        if (mCurrentQuestion == mQuestions.size() - 1) {
            mCurrentQuestion = 0;
        } else {
            mCurrentQuestion++;
        }
        setProfileCompleteText(getView());
    }

    /**
     * Moves backward with wrap-around, e.g. with three questions index 0 goes to 2.
     */
    private void getLastProfileQuestion() {
        if (mQuestions.isEmpty()) {
            return;
        }
        if (mCurrentQuestion == 0) {
            mCurrentQuestion = mQuestions.size() - 1;
        } else {
            mCurrentQuestion--;
        }
        setProfileCompleteText(getView());
    }

    @Override
    public void handleAsyncTaskResults(final Constants.AsyncTasks whichTaskCalling, Object result) {
        // Results arriving after the view is gone, or null results, are dropped so no handler
        // touches detached views.
        if (!super.isFragmentAttachedAndViewCreated() || result == null) {
            return;
        }
        if (Constants.AsyncTasks.GetUserProfileAsyncTask == whichTaskCalling) {
            handleGetUserProfileAsyncTask(result);
        } else if (Constants.AsyncTasks.GetEventFeedAsyncTask == whichTaskCalling) {
            handleGetEventFeedAsyncTask(result);
        } else if (Constants.AsyncTasks.GetEventFeedMoreAsyncTask == whichTaskCalling) {
            handleEventFeedMoreAsyncTask(result);
        } else if (whichTaskCalling == Constants.AsyncTasks.GetUserBadgesAsyncTasks) {
            // Badge and friends handlers ignore the result and re-read what the tasks stored
            // locally.
            handleGetUserBadgesAsyncTask();
        } else if (whichTaskCalling == Constants.AsyncTasks.GetCampaignInfo) {
            handleGetCampaignInfoAsyncTask(result);
        } else if (whichTaskCalling == Constants.AsyncTasks.GetFriendsLeaderBoardInfo) {
            handleGetFriendsLeaderboardAsyncTask();
        }
    }

    /**
     * Both friend sections are recomputed together because each depends on the stored friends
     * list.
     */
    private void handleGetFriendsLeaderboardAsyncTask() {
        setNoFriendsVisibility();
        setViewFriendsVisibility();
    }

    private void handleGetUserBadgesAsyncTask() {
        setProfileBadgeSummary();
    }

    private void handleGetCampaignInfoAsyncTask(Object result) {
        checkNotNull(result, "result cannot be null");

        final CampaignInfo campaignInfo = (CampaignInfo) result;
        setProfileCampaign(getView(), campaignInfo);

    }

    private void handleGetEventFeedAsyncTask(Object result) {
        checkNotNull(result, "result cannot be null");
        // Clearing the Optional marks the initial feed request as finished.
        mGetEventFeedAsyncTask = Optional.absent();
        BupaEventFeed[] feedList = (BupaEventFeed[]) result;

        // The fresh response replaces the list; an empty response falls back to the stored profile
        // feed so the list does not end up blank.
        myFeedListAdapter.clear();
        if (feedList.length > 0) {
            myFeedListAdapter.addAll(Arrays.asList(feedList));
        } else{
            myFeedListAdapter.addAll(T5DBHelper.getEventFeedObject(Constants.EventFeedSelects.Profile));
        }
        if(myFeedListAdapter.getCount() >  0){
            // The cursor is updated only when the adapter holds items, so an empty result keeps
            // the previous cursor.
            mLastShownEventID =  fromNullable(getLast(mBupaEventFeedsArray,null)).transform(BupaEventFeed::getId);
        }
    }

    private void handleEventFeedMoreAsyncTask(Object result) {
        checkNotNull(result, "result cannot be null");
        mGetEventFeedMoreAsyncTask = Optional.absent();
        BupaEventFeed[] feedListMore = (BupaEventFeed[]) result;

        Constants.EventFeedSelects selects = Constants.EventFeedSelects.Profile;
        // The flag ends false after a page of 15 or more events and true after a shorter page;
        // onResume resets it to false.
        saveKeyValuePairBoolean(getActivity(),"PROFILEEVENTFEEDCALL", false);
        if(feedListMore.length <15){
            saveKeyValuePairBoolean(getActivity(),"PROFILEEVENTFEEDCALL", true);
        }

        List<BupaEventFeed> listADAPTER = new ArrayList<>();
        listADAPTER.addAll(Arrays.asList(feedListMore));

        BupaUser thisuser = T5DBHelper.getBupaUser(getActivity());
        // Pages are appended only for a user with a key; otherwise the result is discarded and the
        // cursor left alone.
        if (!Strings.isNullOrEmpty(thisuser.getUserKey())) {

            // An empty server page falls back to stored profile events selected with the current
            // cursor, or 0 when it is absent.
            if(listADAPTER.isEmpty()){
                myFeedListAdapter.addAll(T5DBHelper.getEventFeedObjectWithLessThanID(selects, mLastShownEventID.or(0L)));
            }else{
                myFeedListAdapter.addAll(listADAPTER);
            }

            // The cursor moves to the new last event so the next scroll asks for the page after
            // it.
            mLastShownEventID =  fromNullable(getLast(mBupaEventFeedsArray,null)).transform(BupaEventFeed::getId);
        }
    }

    private void handleGetUserProfileAsyncTask(Object result) {
        checkNotNull(result, "result cannot be null");
        mGetUserProfileAsyncTask = Optional.absent();
        final BupaUser user = (BupaUser) result;
        // A response without a user key is ignored entirely, including the points save.
        if (!Strings.isNullOrEmpty(user.getUserKey())) {
            // Pop-ups need a live activity and fragment manager, so they are skipped while the
            // activity is finishing.
            if (getActivity() != null && !getActivity().isFinishing()) {
                PopUpManager.showLevelPopUpWhenRequired(getActivity(), R.id.mainLayout, getFragmentManager(), user);
                PopUpManager.showBadgePopUpWhenRequired(R.id.mainLayout, getFragmentManager(), user);
            }
            // Stores the latest points so later visits can compare against them.
            SharedPrefsManager.saveKeyValuePairInt(getActivity(), "LASTSEENUSERPOINTS", user.getXpPoints());
            if (getActivity() != null && !getActivity().isFinishing()) {
                LevelProgressDisplayManager.setUpLevelProcess(getView(), user, getActivity(), 1, false);
            }
        }
    }

    private void getPersonalInfo() {
        // The network call runs on a new thread and its result is delivered on the main thread,
        // where the views are updated.
        Subscription t5Subscription = AppSingleton.getInstance().restClient.getPersonalInfo(T5DBHelper.getBupaUser(getActivity()).getUserKey())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(handleGetPersonalInfo())
                .onErrorReturn(handleGetPersonalInfoOnErrorReturn())
                .subscribe();
        mCompositeSubscription.add(t5Subscription);
    }

    /**
     * The error is logged and replaced by null after the doOnNext step, so a failure never reaches
     * handleGetPersonalInfo.
     */
    private Func1<Throwable, PersonalInfo> handleGetPersonalInfoOnErrorReturn() {
        return throwable -> {
            Timber.e(throwable, "Can't get Personal Info!");
            return null;
        };
    }

    @NonNull
    private Action1<PersonalInfo> handleGetPersonalInfo() {
        // Builds one prompt per missing field, in the order gender, age, height, weight; a zero
        // gender id, height or weight, or a null birth date, counts as missing.
        return pi -> {
            personalInfo = Optional.of(pi);
            // The list is rebuilt from scratch, so each response replaces the previous prompts
            // rather than adding to them.
            mQuestions = new ArrayList<>();

            try {
                if (personalInfo.get().getGenderId() == 0) {
                    PersonalInfoQuestions mQuestion = new PersonalInfoQuestions(getResources().getString(R.string.profile_question_gender), getResources().getString(R.string.profile_description_gender), R.drawable.ic_profile_addgendericon, getResources().getString(R.string.profile_add_gender));
                    mQuestions.add(mQuestion);
                }

                if (personalInfo.get().getDateOfBirth() == null) {
                    PersonalInfoQuestions mQuestion = new PersonalInfoQuestions(getResources().getString(R.string.profile_question_age), getResources().getString(R.string.profile_description_age), R.drawable.ic_profile_addbirthdayicon, getResources().getString(R.string.profile_add_age));
                    mQuestions.add(mQuestion);
                }
                if (personalInfo.get().getHeight() == 0) {
                    PersonalInfoQuestions mQuestion = new PersonalInfoQuestions(getResources().getString(R.string.profile_question_height), getResources().getString(R.string.profile_description_height), R.drawable.ic_profile_addheighticon, getResources().getString(R.string.profile_add_height));
                    mQuestions.add(mQuestion);
                }
                if (personalInfo.get().getWeight() == 0) {
                    PersonalInfoQuestions mQuestion = new PersonalInfoQuestions(getResources().getString(R.string.profile_question_weight), getResources().getString(R.string.profile_description_weight), R.drawable.ic_profile_addweighticon, getResources().getString(R.string.profile_add_weight));
                    mQuestions.add(mQuestion);
                }
            } catch (Exception e) {
                Timber.e(e, "Can't reload friends fragment after goal complete!");

            }


            // Visibility is decided first; the card text is filled only for profiles below 100
            // percent.
            showCompleteProfileLayout();
            if (personalInfo.get().getPercentageCompleted() != 100) {
                setProfileCompleteText(getView());
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.getAnalytics().ProfileTab();
        BupaUser thisuser = T5DBHelper.getBupaUser(getActivity());
        // Resetting the flag on each visit starts paging afresh.
        saveKeyValuePairBoolean(getActivity(), "PROFILEEVENTFEEDCALL", false);
        mGetUserProfileAsyncTask = Optional.of(new GetUserProfileAsyncTask(this, thisuser.getUserKey()));
        mGetUserProfileAsyncTask.get().execute();

        mGetEventFeedAsyncTask = Optional.of(new GetEventFeedAsyncTask(this, thisuser.getUserKey(), Constants.EventFeedActions.profile.name()));
        mGetEventFeedAsyncTask.get().execute();

        // Questions and index are reset before getPersonalInfo rebuilds them, so the card starts
        // again at the first prompt.
        mQuestions = new ArrayList<>();
        mCurrentQuestion = 0;
        // These three tasks report back through handleAsyncTaskResults, which repaints badges,
        // campaign and friends when they finish.
        new GetUserBadgesAsyncTask(this, thisuser.getUserKey()).execute();
        new GetCampaignInfoAsyncTask(this, thisuser.getUserKey(), this.getClass().getSimpleName()).execute();
        new GetFriendsLeaderboardInfoAsyncTask(this, thisuser.getUserKey()).execute();
        getPersonalInfo();

        // The first stored campaign is drawn now and redrawn when GetCampaignInfoAsyncTask
        // returns.
        List<CampaignInfo> mCampaign = T5DBHelper.getCampaignInfo();
        if (!mCampaign.isEmpty()) {
            setProfileCampaign(getView(), mCampaign.get(0));
        } else {
            ChallengeLayout.setVisibility(View.GONE);
        }

        // Friend sections are shown from stored data immediately and refreshed after the
        // leaderboard task.
        setNoFriendsVisibility();
        setViewFriendsVisibility();
    }

    private void setViewFriendsVisibility() {
        // The strip is shown only for a non-empty stored list; null or empty hides it.
        List<BupaLeaderboardFeed> friendsFeedObject = T5DBHelper.getMyConnectionsFeedObject();
        if (friendsFeedObject != null && !friendsFeedObject.isEmpty()) {
            ImmutableList<Optional<BupaLeaderboardFeed>> optionalFriends;
            // With one or two friends an absent entry is appended as an extra cell; with three or
            // more, at most six friends are shown and there is no extra cell.
            if (friendsFeedObject.size() == 1 || friendsFeedObject.size() == 2) {
                optionalFriends = FluentIterable
                        .from(friendsFeedObject)
                        .transform(Optional::of)
                        .append(absent())
                        .toList();
            } else {
                optionalFriends = FluentIterable
                        .from(friendsFeedObject)
                        .limit(6)
                        .transform(Optional::of)
                        .toList();
            }
            friendsLayout.setVisibility(View.VISIBLE);

            TextView friendsCountText = findSubViewById(friendsLayout,R.id.friendsCountTv);
            // The count shows every stored friend even when the grid shows only six.
            friendsCountText.setText(String.valueOf(friendsFeedObject.size()));


            FriendsGridViewAdapter friendsGridViewAdapter = new FriendsGridViewAdapter(getActivity(),optionalFriends);
            GridView friendsGridView = findSubViewById(friendsLayout,R.id.friendsGridView);
            adjustFriendsGridViewHeight(optionalFriends, friendsGridView);
            friendsGridView.setAdapter(friendsGridViewAdapter);
            friendsGridView.setOnItemClickListener((parent, v, position, id) -> {
                // A present entry opens that friend's profile; the absent placeholder cell opens
                // the social connect screen.
                final Optional<BupaLeaderboardFeed> maybeBupaLeaderboardFeed = (Optional<BupaLeaderboardFeed>) friendsGridView.getItemAtPosition(position);
                if (maybeBupaLeaderboardFeed.isPresent()) {
                    Intent friendProfile = new Intent(getActivity(), FriendProfileActivity.class);
                    friendProfile.putExtra("friendId", maybeBupaLeaderboardFeed.get().getUser().getUserID());
                    // REORDER_TO_FRONT reuses an existing friend profile activity instead of
                    // stacking a new one.
                    friendProfile.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(friendProfile);
                } else {
                    startActivity(new Intent(getActivity(), SocialConnectActivity.class));
                }
            });
        }else{
            friendsLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Three or fewer cells fit one row, so the grid gets half the full height, e.g. two friends
     * plus the placeholder give three cells and half height, while five friends get full height.
     */
    private void adjustFriendsGridViewHeight(List<Optional<BupaLeaderboardFeed>> optionalFriends, GridView friendsGridView) {
        ViewGroup.LayoutParams params = friendsGridView.getLayoutParams();
        int friendsGridViewHeight = getResources().getDimensionPixelSize(R.dimen.friends_gridview_height);
        params.height = optionalFriends.size() <= 3 ? friendsGridViewHeight / 2 : friendsGridViewHeight;
        friendsGridView.setLayoutParams(params);
    }

    private void setNoFriendsVisibility() {
        // The prompt is hidden when friends exist or the user has dismissed it, and shown
        // otherwise.
        if (FriendsHelper.haveFriends(true)) {
            no_friends.setVisibility(View.GONE);
        } else if (getBooleanValueOfKey(getActivity(), "HIDE_NOT_FRIENDS_LAYOUT")) {
            no_friends.setVisibility(View.GONE);
        } else {
            no_friends.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuItem item = menu.findItem(R.id.action_settings);
        item.setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void onDismissCompleteProfile() {
        // The flag is persisted so the prompt stays hidden on later visits;
        // showCompleteProfileLayout checks it first.
        saveKeyValuePairBoolean(getActivity(), "HIDE_PROFILE_COMPLETE_LAYOUT", true);
        profile_complete.setVisibility(View.GONE);
    }

    private void onDismissNotFriends() {
        saveKeyValuePairBoolean(getActivity(), "HIDE_NOT_FRIENDS_LAYOUT", true);
        no_friends.setVisibility(View.GONE);
        // Scrolls the feed to the first item after the header once the prompt collapses.
        feedListView.setSelectionAfterHeaderView();

    }

    @Override
    public void onDestroy() {
        // Unsubscribing stops pending personal-info callbacks from touching views after the
        // fragment is destroyed.
        mCompositeSubscription.unsubscribe();
        super.onDestroy();
    }
}

/*
 * Builds and sends a challenge against friends or team members. onCreate fills the shared
 * mChallenge with the user key and the friendId extra, loads friends from the local database and
 * the first page of team members through an Rx request, and builds the type, trigger and value
 * radio groups from cached challenge types. It rebuilds those groups when
 * GetFriendChallengeTypesAsyncTask reports back through handleAsyncTaskResults. Every selection
 * listener writes into mChallenge and calls enableDoneButtonIfNeeded, which rebuilds the
 * participant set and enables Done once mChallenge reports itself initialised. Done submits
 * through CreateFriendChallengeAsyncTask, and a non-null result opens ChallengeDetailsActivity.
 */
package com.velridex.bupa;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.base.Preconditions;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.asyncTasks.CreateFriendChallengeAsyncTask;
import com.velridex.bupa.asyncTasks.GetFriendChallengeTypesAsyncTask;
import com.velridex.bupa.core.TeamMember;
import com.velridex.bupa.core.challenge.ChallengeFriend;
import com.velridex.bupa.core.challenge.ChallengeToCreateJSON;
import com.velridex.bupa.models.APICallManager;
import com.velridex.bupa.models.team.TeamManager;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.ImageHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.listadapter.ChallengeOponentsListAdapter;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.ChallengeType;
import com.velridex.com.gdao.ChallengeUnit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class ChallengeFriendActivity extends BupaActivity {

    /**
     * Its checked button decides getVisibleList: the friends button gives 1, and any other id
     * gives 2, including none checked.
     */
    private RadioGroup mfriendTeamRadioGroup;
    private TextView mMembersListTitleTV;
    private TextView mMembersListDescriptionTV;
    private TextView mDoneTV;
    private int mCurrentPosition = 0;
    /**
     * Set while a paging request is in flight and cleared when the page arrives or fails, so
     * scroll callbacks can't start overlapping requests.
     */
    private boolean mApiCallInProgress;
    /**
     * Holds the current team-member request; getTeamMembers replaces it whenever it already holds
     * a subscription.
     */
    private CompositeSubscription mCompositeSubscription;
    private SwitchCompat mSelectAllSwitch;
    /**
     * Team members gathered across all pages in arrival order; their selected flags feed the
     * participant list when select-all is off.
     */
    private ArrayList<ChallengeFriend> mTeamMembersCollectionForAdaptor = new ArrayList<>();
    /**
     * Friends read once from the local database in onCreate; their selected flags feed the
     * participant list the same way.
     */
    private ArrayList<ChallengeFriend> mFriendsCollectionForAdaptor = new ArrayList<>();
    private ChallengeOponentsListAdapter mPotentialOponentsListAdaptor;
    /**
     * The one request object that all listeners change; prepareChallengeObject rewrites its
     * participants before each readiness check and before sending.
     */
    private final ChallengeToCreateJSON mChallenge = new ChallengeToCreateJSON();
    /**
     * Attached to the Done action view in onCreateOptionsMenu.
     */
    private final View.OnClickListener createChallengeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            // Disabled at once so repeated taps can't send twice; handleCreateChallengeTypes
            // re-enables it, but on the error branch below it stays off until another selection
            // calls enableDoneButtonIfNeeded.
            if (mDoneTV != null) {
                mDoneTV.setEnabled(false);
            }

            EditText challengeNameET = (EditText) findViewById(R.id.name_edit_text);

            // When the field still shows the placeholder text, the name already held by mChallenge
            // is kept.
            if (challengeNameET.getText().toString().equals(getResources().getString(R.string.challenge_optional_text))) {

            } else {
                mChallenge.setName(challengeNameET.getText().toString());
            }

            boolean readyForDisplay = mChallenge.isEverythingInitialised();

            if (readyForDisplay) {
                // prepareChallengeObject runs again here so the request carries the participants
                // implied by the current flags and switch.
                new CreateFriendChallengeAsyncTask(ChallengeFriendActivity.this, prepareChallengeObject(mChallenge)).execute();
                // Dismissed in handleCreateChallengeTypes when the task reports back.
                DialogHelper.showProgressDialog(ChallengeFriendActivity.this, null, getString(R.string.creating_challenge_message));
            } else {
                DialogHelper.showErrorDialog(ChallengeFriendActivity.this, getString(R.string.sending_message_error_title),
                        getString(R.string.sending_message_error_message));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_friend_listview);

        setActionBar();

        Analytics.getAnalytics().ChallengeNewPage();

        mChallenge.setUserKey(T5DBHelper.getBupaUser(this).getUserKey());

        // The friendId extra defaults to -1 when the intent lacks it.
        mFriendsCollectionForAdaptor = ChallengeFriend.getChallengeFriends(T5DBHelper.getListOfFriends(), getIntent().getLongExtra("friendId", -1L));

        // First page at offset 0; later pages are asked for by the scroll listener. The result
        // comes back on the main thread after onCreate returns, so mSelectAllSwitch is set by
        // then.
        getTeamMembers(0);

        long friendId = getIntent().getLongExtra("friendId", -1L);

        // Marks the friend from the intent as chosen in mChallenge; -1 is passed when the extra is
        // absent.
        mChallenge.addRemoveFriend(friendId, true);

        ListView potentialOponentsLV = (ListView) findViewById(R.id.potentialOponentsLV);

        // The header sits at list position 0, so the adapter seen through the ListView has one
        // more entry than mPotentialOponentsListAdaptor, and the header's item is null.
        potentialOponentsLV.addHeaderView(getLayoutInflater().inflate(R.layout.activity_challenge_friend_header, potentialOponentsLV, false));
        mfriendTeamRadioGroup = (RadioGroup) findViewById(R.id.challenge_friends_team_radio_group);
        // Even when hidden, the group's checked button still picks which list getVisibleList
        // reports.
        mfriendTeamRadioGroup.setVisibility(TeamManager.isInviteTeamGroupChallengesDisabled() ? View.GONE: View.VISIBLE);

        initialiasePotentialOponentsAdapter(potentialOponentsLV);

        setFriendsListScrollListener(potentialOponentsLV);

        // Cached types fill the screen at once; fresher types replace them in
        // handleGetChallengeTypes.
        List<ChallengeType> listOfChallengeTypes = T5DBHelper.getListOfChallengeTypes();
        // Must run before setVisibleListOfPotentialOponents and before any page arrives, since
        // both read mSelectAllSwitch.
        setSelectAllListener();

        setContentWithChallengeTypes(listOfChallengeTypes);

        getLatestChallengeFromBackEnd();
        // Must precede setVisibleListOfPotentialOponents, which writes to these views.
        initialiseMembersTVs();

        setFriendsTeamRadioButtons();

        setVisibleListOfPotentialOponents();

    }

    private void setFriendsListScrollListener(final ListView friendsListView) {

        friendsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Pages only while the team list is shown; the friends list is loaded whole.
                if ((getVisibleList() == 2)) {
                    // The count includes the header row and the match is exact: after one page of
                    // 30 members the count is 31, so the next page is asked for when the last
                    // visible position is exactly 16.
                    if (view.getLastVisiblePosition() == friendsListView.getAdapter().getCount() - 15) {
                        System.out.println("calling data update!!!");
                        getMoreTeamMembers();
                    }
                }
            }
        });

    }

    /**
     * Sets the selected flag on each element in place and returns the same list.
     */
    private List<ChallengeFriend> setSelectedFieldOnCollectionOfOponents(ArrayList<ChallengeFriend> challengeFriends,
                                                                         boolean isSwitchChecked) {
        for (ChallengeFriend singleFriend : challengeFriends) {
            singleFriend.setUserSelected(isSwitchChecked);
        }
        return challengeFriends;
    }

    private void getMoreTeamMembers() {

        // The flag stops repeated scroll callbacks from starting overlapping page requests. It is
        // cleared once a page arrives (handleAPIDoOnNext) or the request fails.
        if (!mApiCallInProgress) {
            mApiCallInProgress = true;
            // The offset equals the number of members already held, so pages of 30 follow on from
            // each other.
            getTeamMembers(mTeamMembersCollectionForAdaptor.size());
        }
    }

    private void getTeamMembers(int offset) {

        // An unsubscribed CompositeSubscription cancels anything added to it later, so a fresh one
        // is made after cancelling the pending request.
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = new CompositeSubscription();
        }

        // Fetches 30 members from the given offset on a new thread and delivers them on the main
        // thread; onErrorReturn sits after doOnNext, so an error's null goes only to the empty
        // subscribe and never reaches handleAPIDoOnNext.
        final Subscription subscription = AppSingleton.getInstance().restClient.getAllTeamMembers(
                T5DBHelper.getBupaUser(this).getUserKey(), offset, 30)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(handleAPIDoOnNext())
                .onErrorReturn(handleAPIOnErrorReturn()).subscribe();

        // Created lazily on the first request.
        if (mCompositeSubscription != null) {
            mCompositeSubscription.add(subscription);
        } else {
            mCompositeSubscription = new CompositeSubscription();
            mCompositeSubscription.add(subscription);
        }

    }

    /**
     * Logs the failure and clears the in-flight flag so a later scroll can retry the same offset.
     */
    private Func1<Throwable, List<TeamMember>> handleAPIOnErrorReturn() {
        return new Func1<Throwable, List<TeamMember>>() {
            @Override
            public List<TeamMember> call(Throwable throwable) {
                Timber.e(throwable, "Get Team Members Error!");
                mApiCallInProgress = false;
                return null;
            }
        };
    }

    /**
     * Returns 1 for the friends list and 2 for the team list.
     */
    public int getVisibleList() {
        if (mfriendTeamRadioGroup.getCheckedRadioButtonId() == R.id.challenge_friends_radio_button)
            return 1; //friends
        else return 2; //team
    }

    /**
     * Appends each non-empty page with its selected flags copied from the switch, so members
     * arriving while select-all is on show as chosen. The adapter is refilled only while the team
     * list is visible; otherwise the page is simply kept for when that list is shown.
     */
    private Action1<List<TeamMember>> handleAPIDoOnNext() {
        return new Action1<List<TeamMember>>() {
            @Override
            public void call(List<TeamMember> teamMembers) {
                if (teamMembers.size() > 0) {
                    mTeamMembersCollectionForAdaptor.addAll(ChallengeFriend.getChallengeTeam(teamMembers, -1L,
                            mSelectAllSwitch.isChecked()));
                    if (getVisibleList() == 2) {
                        // The whole collection is re-added, so the adapter always mirrors
                        // mTeamMembersCollectionForAdaptor.
                        mPotentialOponentsListAdaptor.clear();
                        mPotentialOponentsListAdaptor.addAll(mTeamMembersCollectionForAdaptor);
                        mPotentialOponentsListAdaptor.notifyDataSetChanged();
                    }
                } else {
                    mCurrentPosition = 0;
                }

                mApiCallInProgress = false;
            }
        };
    }

    private void initialiseMembersTVs() {
        mMembersListTitleTV = (TextView) findViewById(R.id.selectFriendsTV);
        mMembersListDescriptionTV = (TextView) findViewById(R.id.selectFriendsDescriptionTV);
    }

    /**
     * Switching lists drops every choice, then shows the other collection and rechecks Done.
     */
    private void setFriendsTeamRadioButtons() {

        mfriendTeamRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The group reports -1 when it is cleared; only a real button id triggers the
                // switch.
                if (checkedId > 0) {
                    resetAllOponentSelectionActivity();
                    setVisibleListOfPotentialOponents();
                    enableDoneButtonIfNeeded();
                }
            }
        });
    }

    /**
     * Points the adapter at the collection for the visible list, retitles the header and empties
     * the chosen users.
     */
    private void setVisibleListOfPotentialOponents() {

        ArrayList<ChallengeFriend> collectionForAdaptor;

        String title;

        if (getVisibleList() == 1) {
            collectionForAdaptor = mFriendsCollectionForAdaptor;
            title = getString(R.string.friends);
        } else {
            collectionForAdaptor = mTeamMembersCollectionForAdaptor;
            title = getString(R.string.team);
        }

        mMembersListTitleTV.setText(getString(R.string.challenge_friends_team_title, title));

        mMembersListDescriptionTV.setText(getString(R.string.challenge_friends_team_description, title));

        // The user list is replaced with an empty one each time the list is switched, including
        // the first call from onCreate.
        mChallenge.setUsers(new ArrayList<>());

        // This programmatic change is ignored by the switch listener, whose isPressed check lets
        // only touches through.
        mSelectAllSwitch.setChecked(false);

        mPotentialOponentsListAdaptor.clear();
        mPotentialOponentsListAdaptor.addAll(collectionForAdaptor);
        mPotentialOponentsListAdaptor.notifyDataSetChanged();
    }

    /**
     * Unselects every row in both collections and clears both select-all flags and the proposed
     * opponents in mChallenge.
     */
    private void resetAllOponentSelectionActivity() {
        setSelectedFieldOnCollectionOfOponents(mFriendsCollectionForAdaptor, false);
        setSelectedFieldOnCollectionOfOponents(mTeamMembersCollectionForAdaptor, false);
        mChallenge.setSelectAllFriends(false);
        mChallenge.setSelectAllTeam(false);
        mChallenge.clearProposedOponents();
    }

    private void setSelectAllListener() {
        mSelectAllSwitch = (SwitchCompat) findViewById(R.id.selectAllSwitch);

        // isPressed filters out the setChecked calls made in setVisibleListOfPotentialOponents and
        // in the row click handler, so those don't select or unselect every row.
        mSelectAllSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (buttonView.isPressed()) { //handle manual check only
                    // With no rows the switch still toggles on screen, but nothing in mChallenge
                    // changes.
                    if (null != mPotentialOponentsListAdaptor && mPotentialOponentsListAdaptor.getCount() > 0) {
                        if (getVisibleList() == 1) {
                            // Only the flags change here; the participant list is rebuilt from
                            // them by enableDoneButtonIfNeeded below.
                            mChallenge.setSelectAllFriends(isChecked);
                            setSelectedFieldOnCollectionOfOponents(mFriendsCollectionForAdaptor, isChecked);
                        } else {
                            mChallenge.setSelectAllTeam(isChecked);
                            setSelectedFieldOnCollectionOfOponents(mTeamMembersCollectionForAdaptor, isChecked);
                        }

                        enableDoneButtonIfNeeded();

                        mPotentialOponentsListAdaptor.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void getLatestChallengeFromBackEnd() {
        new GetFriendChallengeTypesAsyncTask(this).execute();
    }

    private void initialiasePotentialOponentsAdapter(ListView potentialOponentsLV) {
        //Populate potential oponents list
        mPotentialOponentsListAdaptor = new ChallengeOponentsListAdapter(ChallengeFriendActivity.this,
                new ArrayList<ChallengeFriend>());
        potentialOponentsLV.setAdapter(mPotentialOponentsListAdaptor);

        potentialOponentsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the header yields null through the header-aware adapter, so it is
                // ignored.
                ChallengeFriend po = (ChallengeFriend) parent.getAdapter().getItem(position);
                if (po == null) {
                    return;
                }
                po.toggleIsSelected();

                // Keeps mChallenge's user list in step with the row's new state.
                mChallenge.addRemoveFriend(po.getUserId(), po.getIsUserSelected());

                mPotentialOponentsListAdaptor.notifyDataSetChanged();

                // The switch shows checked only when the number of chosen users equals the number
                // of rows, e.g. 5 chosen out of 5 friends; the header isn't counted.
                mSelectAllSwitch.setChecked(mChallenge.getUsers().size() == mPotentialOponentsListAdaptor.getCount());

                enableDoneButtonIfNeeded();

            }
        });
    }

    private void enableDoneButtonIfNeeded() {
        // Participants are rebuilt first so the readiness check sees the current flags and switch.
        prepareChallengeObject(mChallenge);

        // mDoneTV is null until onCreateOptionsMenu runs, so earlier calls only refresh
        // mChallenge.
        if (mDoneTV != null) {
            if (mChallenge.isEverythingInitialised()) {
                mDoneTV.setEnabled(true);
            } else {
                mDoneTV.setEnabled(false);
            }
        }
    }

    private void setContentWithChallengeTypes(List<ChallengeType> listOfChallengeTypes) {

        // A null or empty list leaves the screen as it was.
        if (listOfChallengeTypes != null && listOfChallengeTypes.size() > 0) {

            // The type buttons go first: they set the type id that getCurrentChallengeType needs
            // in the trigger step.
            setChallengeRadioButtons(listOfChallengeTypes);

            setChallengeTriggerButtons(listOfChallengeTypes);

            // Starts with the left trigger's value list, matching the left trigger button checked
            // in the previous step.
            setChallengeTriggerValueButtons(listOfChallengeTypes, true);

            enableDoneButtonIfNeeded();
        }

    }

    private void setChallengeTriggerValueButtons(final List<ChallengeType> listOfChallengeTypes, boolean isLeftTriggerSelected) {
        final RadioGroup challengeTriggerValues = (RadioGroup) findViewById(R.id.challenge_trigger_values_radio_group);

        // The value buttons are rebuilt from scratch each time the trigger changes.
        challengeTriggerValues.removeAllViews();
        if (isLeftTriggerSelected) {
            setTriggerValuesForLeftTrigger(challengeTriggerValues);

        } else {
            setTriggerValuesForRightTrigger(listOfChallengeTypes, challengeTriggerValues);
        }

        challengeTriggerValues.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each value button's tag holds the Integer unit; -1 on a cleared group is
                // skipped.
                if (checkedId > 0) {

                    RadioButton radioButton = (RadioButton) findViewById(checkedId);
                    mChallenge.setTargetUnit((Integer) radioButton.getTag());
                    Log.d("mChallengeValue", "--->" + radioButton.getTag());
                }

                enableDoneButtonIfNeeded();

            }
        });
    }

    private void setTriggerValuesForRightTrigger(List<ChallengeType> listOfChallengeTypes, final RadioGroup challengeTriggerValues) {
        // Value choices come from the units of the chosen type, each shown by its display unit and
        // tagged with its actual unit; the first one is checked.
        List<ChallengeUnit> listOfChallengeUnit = getCurrentChallengeType(listOfChallengeTypes).getChallengeUnitList();

        for (int i = 0; i < listOfChallengeUnit.size(); i++) {
            //inflate radio button from layout
            RadioButton rb = (RadioButton) getLayoutInflater().inflate(R.layout.radio_button_challenge_trigger_value,
                    challengeTriggerValues, false);
            rb.setText(listOfChallengeUnit.get(i).getDisplayUnit());
            rb.setTag(listOfChallengeUnit.get(i).getActualUnit());
            challengeTriggerValues.addView(rb);
            if (i == 0) {
                rb.setChecked(true);
            }
        }
    }

    private void setTriggerValuesForLeftTrigger(final RadioGroup challengeTriggerValues) {
        // Every entry must parse as an integer because it becomes the tag; "0" is shown as the
        // infinity sign and "7" is checked by default.
        String[] values = getResources().getStringArray(R.array.challenge_left_trigger_days);

        for (String singleValue : values) {
            RadioButton rb = (RadioButton) getLayoutInflater().inflate(R.layout.radio_button_challenge_trigger_value,
                    challengeTriggerValues, false);

            if (singleValue.equalsIgnoreCase("0")) {
                rb.setText("\u221e");
            } else {
                rb.setText(singleValue);
            }

            rb.setTag(Integer.valueOf(singleValue));
            Log.d("Values", "--->" + rb.getTag());
            challengeTriggerValues.addView(rb);
            if (singleValue.equalsIgnoreCase("7"))
                challengeTriggerValues.check(rb.getId());
        }

    }

    private void setChallengeTriggerButtons(final List<ChallengeType> listOfChallengeTypes) {

        // If no type matches mChallenge's type id, the trigger buttons keep their old tags and
        // text, but the listener is still installed.
        ChallengeType ctp = getCurrentChallengeType(listOfChallengeTypes);

        if (ctp != null) {
            // The left trigger is the default, so it is stored and checked each time the type
            // changes.
            mChallenge.addChallengeTrigger(ctp.getLeftTrigger());

            RadioButton challengeTriggerLeftRB = (RadioButton) findViewById(R.id.challenge_left_trigger_radio_button);
            challengeTriggerLeftRB.setTag(ctp.getLeftTrigger());
            challengeTriggerLeftRB.setChecked(true);

            RadioButton challengeTriggerRightRB = (RadioButton) findViewById(R.id.challenge_right_trigger_radio_button);
            // The right trigger is labelled with the type's unit description.
            challengeTriggerRightRB.setText(ctp.getUnitDescription());
            challengeTriggerRightRB.setTag(ctp.getRightTrigger());

        }

        RadioGroup challengeTriggerRG = (RadioGroup) findViewById(R.id.challenge_trigger_radio_group);

        challengeTriggerRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId > 0) {
                    RadioButton radioButton = (RadioButton) findViewById(checkedId);
                    mChallenge.addChallengeTrigger((Integer) radioButton.getTag());
                    // The target unit is reset before the value list is rebuilt, so a unit from
                    // the other trigger can't carry over.
                    mChallenge.setTargetUnit(-1);

                    if (checkedId == R.id.challenge_right_trigger_radio_button) {
                        setChallengeTriggerValueButtons(listOfChallengeTypes, false);
                    } else if (checkedId == R.id.challenge_left_trigger_radio_button) {
                        setChallengeTriggerValueButtons(listOfChallengeTypes, true);
                    }
                }

                enableDoneButtonIfNeeded();

            }
        });
    }

    private ChallengeType getCurrentChallengeType(List<ChallengeType> listOfChallengeTypes) {
        ChallengeType ctp = null;
        // Linear search for the type whose id matches mChallenge's type; setting i to size ends
        // the loop at the first match, and null is returned when none matches.
        for (int i = 0; i < listOfChallengeTypes.size(); i++) {
            if (listOfChallengeTypes.get(i).getId().intValue() == mChallenge.getType().getID()) {
                ctp = listOfChallengeTypes.get(i);
                i = listOfChallengeTypes.size();
            }
        }
        return ctp;
    }

    //display challenges
    private void setChallengeRadioButtons(List<ChallengeType> listOfChallengeTypes) {
        boolean challengeTypeHasBeenChecked = false;
        for (int i = 0; i < listOfChallengeTypes.size(); i++) {

            Resources r = getResources();
            // Buttons are looked up by name radioButton1, radioButton2 and so on, so the layout
            // needs one such button for each type.
            int id = r.getIdentifier("radioButton" + (i + 1), "id", getPackageName());
            RadioButton rb = (RadioButton) findViewById(id);

            rb.setCompoundDrawablesWithIntrinsicBounds
                    (null, getChallengeTypeDrawable(listOfChallengeTypes.get(i)), null, null);
            rb.setText(listOfChallengeTypes.get(i).getName());
            rb.setTag(listOfChallengeTypes.get(i));

            //Pre check the first type in the second half of the list
            if ((!challengeTypeHasBeenChecked) && (i >= listOfChallengeTypes.size() / 2)) {
                // With 5 types, 5 / 2 is 2, so index 2, the third button, is checked; with 1 type,
                // index 0 is.
                rb.setChecked(true);
                challengeTypeHasBeenChecked = true;
                mChallenge.addChallengeType(listOfChallengeTypes.get(i).getId().intValue());
                enableDoneButtonIfNeeded();
            }
        }

        RadioGroup challengeTypeRG = (RadioGroup) findViewById(R.id.challenge_type_radio_group);

        //this code will clear up the views in case there's a change in challenge types on the backend
        if (challengeTypeRG.getChildCount() > listOfChallengeTypes.size()) {
            // For example, 6 buttons and 4 types removes 2 views starting at index 4.
            challengeTypeRG.removeViews(listOfChallengeTypes.size(), challengeTypeRG.getChildCount() - listOfChallengeTypes.size());
        }

        challengeTypeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId > 0) {
                    RadioButton radioButton = (RadioButton) findViewById(checkedId);
                    // The type is taken from the ChallengeType stored in the button's tag; a
                    // cleared group stores -1.
                    mChallenge.addChallengeType(((ChallengeType) radioButton.getTag()).getId().intValue());
                } else {
                    mChallenge.addChallengeType(-1);
                }

                // The triggers depend on the type, so they are rebuilt for each new choice.
                setChallengeTriggerButtons(listOfChallengeTypes);

                enableDoneButtonIfNeeded();

            }
        });
    }

    private Drawable getChallengeTypeDrawable(ChallengeType listOfChallengeType) {
        // The drawable is found by resource name: a fixed prefix plus the type's name.
        String imageName = "selector_challenge_radio_button_"
                + listOfChallengeType.getName();
        int imageResId = ImageHelper.getImageWithoutICResID(this, imageName);

        return ContextCompat.getDrawable(this, imageResId);
    }

    @Override
    public void handleAsyncTaskResults(Constants.AsyncTasks asyncTask, Object object) {

        // Both task results arrive here; other task kinds only reach the superclass.
        super.handleAsyncTaskResults(asyncTask, object);
        if (asyncTask == Constants.AsyncTasks.GetFriendChallengeTypes) {
            handleGetChallengeTypes(object);
        } else if (asyncTask == Constants.AsyncTasks.CreateFriendChallengeAsyncTask) {
            handleCreateChallengeTypes(object);
        }
    }

    private void handleCreateChallengeTypes(Object object) {
        // Re-enables Done whether or not the create call worked.
        if (mDoneTV != null) {
            mDoneTV.setEnabled(true);
        }
        DialogHelper.hideProgressDialog();
        if (object != null) {
            goToChallenge(object);
        } else {
            DialogHelper.showErrorDialog(this, getString(R.string.sending_message_error_title),
                    getString(R.string.sending_message_error_message));
        }
    }

    private void goToChallenge(Object object) {
        Preconditions.checkNotNull(object, "Result can't be Null!");

        //Invalidate current call time for the next Get Challenges call
        APICallManager.setAPICallTime(this, Constants.AsyncTasks.GetMyChallenges, null, null);

        //go to newly created challenge
        Intent intent = new Intent(this, ChallengeDetailsActivity.class);
        // The task's result is parsed into a ChallengeToCreateJSON to get the new challenge's id,
        // name, unit and users.
        ChallengeToCreateJSON newChallenge = JSONHelper.fromJson(object.toString(), ChallengeToCreateJSON.class);
        RadioButton leftTriggerRB = (RadioButton) findViewById(R.id.challenge_left_trigger_radio_button);
        RadioButton rightTriggerRB = (RadioButton) findViewById(R.id.challenge_right_trigger_radio_button);
        // Lowercases the checked trigger's label and strips its whitespace, so "Per Day" becomes
        // "perday"; empty when neither button is checked.
        String triggerUsed = leftTriggerRB.isChecked() ?
                leftTriggerRB.getText().toString().toLowerCase().replaceAll("\\s", "") : rightTriggerRB.isChecked() ?
                rightTriggerRB.getText().toString().toLowerCase().replaceAll("\\s", "") : "";


        // A blank name is reported to analytics as "unnamed".
        String challengeName = mChallenge.getName().isEmpty() ?
                "unnamed" : mChallenge.getName();
        String challengeTargetedVisibleList = getVisibleList() == 1 ? "Friends" : "Team";
        boolean isChallengeForAll = getVisibleList() == 1 ? mChallenge.isSelectAllFriends() : mChallenge.isSelectAllTeam();

        Analytics.getAnalytics().ChallengeCreated(
                challengeName,
                newChallenge.getName(),
                Integer.toString(newChallenge.getTargetUnit()),
                triggerUsed,
                Arrays.toString(newChallenge.getUsers().toArray()).toString(),
                Integer.toString(newChallenge.getUsers().size()),
                challengeTargetedVisibleList,
                isChallengeForAll
        );
        Bundle bundle = new Bundle();
        // ChallengeDetailsActivity receives the new id under "challengeID"; finish then takes this
        // screen off the back stack.
        bundle.putLong("challengeID", newChallenge.getId());

        intent.putExtras(bundle);

        startActivity(intent);

        finish();
    }

    private void handleGetChallengeTypes(Object object) {
        if (object != null) {
            // The task's result is cast to a list of types; an empty list is ignored so the cached
            // content stays.
            List<ChallengeType> listOfChallengeTypes = (List<ChallengeType>) object;

            if (listOfChallengeTypes.size() > 0) {
                setContentWithChallengeTypes(listOfChallengeTypes);
            }
        }
    }

    private void setActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            //todo find better way to hide icon
            getSupportActionBar().setIcon(android.R.color.transparent);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The up arrow closes the screen like back does.
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        //inflate the menu
        getMenuInflater().inflate(R.menu.challenge_friend_activity_actions, menu);

        MenuItem doneChallengeMI = menu.findItem(R.id.actionViewLayout_DoneChallenge);

        View doneChallengeCreateIcon = MenuItemCompat.getActionView(doneChallengeMI);
        // This is the only place mDoneTV is set, so Done starts disabled until the next
        // enableDoneButtonIfNeeded call.
        doneChallengeCreateIcon.setOnClickListener(createChallengeOnClickListener);

        mDoneTV = (TextView) doneChallengeCreateIcon.findViewById(R.id.doneChallengeTV);
        mDoneTV.setEnabled(false);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Clears the proposed opponents, then for the visible list either sets its select-all flag or
     * turns that flag off and adds each selected row. The parameter shadows the field, and every
     * caller passes the field.
     */
    private ChallengeToCreateJSON prepareChallengeObject(ChallengeToCreateJSON mChallenge) {
        mChallenge.clearProposedOponents();

        if (getVisibleList() == 1) {
            //get selected friends
            if (mSelectAllSwitch.isChecked()) {
                mChallenge.setSelectAllFriends(true);
            } else {
                mChallenge.setSelectAllFriends(false);
                addParticipantsToChallenge(mChallenge, mFriendsCollectionForAdaptor);
            }
        } else if (getVisibleList() == 2) {
            if (mSelectAllSwitch.isChecked()) {
                mChallenge.setSelectAllTeam(true);
            } else {
                mChallenge.setSelectAllTeam(false);
                addParticipantsToChallenge(mChallenge, mTeamMembersCollectionForAdaptor);
            }
        }

        return mChallenge;
    }

    private void addParticipantsToChallenge(ChallengeToCreateJSON mChallenge, ArrayList<ChallengeFriend> challengeFriends) {
        // Only selected rows are added; unselected ones need no removal because the caller cleared
        // the list first.
        for (ChallengeFriend po : challengeFriends) {
            if (po.getIsUserSelected()) {
                mChallenge.addRemoveFriend(po.getUserId(), true);
            }
        }
    }
}

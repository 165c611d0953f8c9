/*
 * Lets the user pick friends to invite into an existing challenge whose ID arrives in the intent
 * extras. onCreate builds the friend list from the local database, marking friends already in the
 * challenge as selected, and hands it to a list adapter; each row tap toggles a selection and
 * mirrors it into mChallenge. The Done action view, created in onCreateOptionsMenu, starts
 * inviteSelectedUsers, which sends only newly selected friends through the REST client on a
 * background thread and finishes the activity when a response arrives. Requests are held in a
 * CompositeSubscription that is released in onDestroy.
 */
package com.velridex.bupa;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.primitives.Longs;
import com.velridex.bupa.core.challenge.ChallengeFriend;
import com.velridex.bupa.core.challenge.ChallengeToCreateJSON;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.listadapter.ChallengeOponentsListAdapter;
import com.velridex.com.gdao.BupaUser;
import com.velridex.com.gdao.ChallengeDetailsUser;
import com.velridex.com.gdao.leaderboardUser;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class ChallengeDetailsInvitePage extends BupaActivity {

    /**
     * Holds the user key and receives each add or remove decision through addRemoveFriend; it is
     * filled in onCreate and updated on every row tap.
     */
    private final ChallengeToCreateJSON mChallenge = new ChallengeToCreateJSON();
    private ChallengeOponentsListAdapter mChallengeOponentsListAdapter;
    private TextView mDoneTV;
    /**
     * Members already in the challenge, read in onCreate; canIInviteUser scans it on each row tap,
     * so it must be set before the list can be tapped.
     */
    private List<ChallengeDetailsUser> listofUsersInChallenge;
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

//============================================================================================
// region Activity methods
//============================================================================================

    /*Listens for the invite users event*/
    private final View.OnClickListener createChallengeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The Done view only exists once onCreateOptionsMenu has run. Disabling it stops a
            // second tap from sending another invite while the first request is pending; the error
            // handler enables it again.
            if (mDoneTV != null) {
                mDoneTV.setEnabled(false);
            }
            inviteSelectedUsers();
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get challenge ID passed in. Do nothing if there is not one as we cant do anything.
        final long challengeID = this.getChallengeID();
        // getChallengeID returns -1 when the extra is absent, so without a positive ID no layout,
        // action bar setup or friend list is created.
        if (challengeID > 0) {
            setContentView(R.layout.activity_challenge_friend_listview);
            setActionBar();

            //pass in my userKey
            mChallenge.setUserKey(T5DBHelper.getBupaUser(this).getUserKey());

            //get an array of your friends.
            final List<ChallengeFriend> challengeFriendsArray = getFriendsNotInChallenge(T5DBHelper.getListOfFriends());
            listofUsersInChallenge = T5DBHelper.getChallengeDetails(challengeID).getChallengeDetailsUserList();



            // When the intent carries no friendId extra, -1 is what gets passed here.
            mChallenge.addRemoveFriend(getIntent().getLongExtra("friendId", -1), true);  //Add the passed in friend to the invite list.

            //pass it to the list view
            final ListView mOponentsListView = (ListView) findViewById(R.id.potentialOponentsLV);
            setFriendListViewAdapter(mOponentsListView, challengeFriendsArray);
        }
    }

    private long getChallengeID() {
        Bundle extras = this.getIntent().getExtras();
        return extras.getLong("challengeID", -1);
    }

    /**
     * Returns false when the friend's ID matches any current challenge member, compared against
     * each member's ID narrowed with intValue; an empty member list allows every friend. The loop
     * keeps scanning after a match, which does not change the result.
     */
    private Boolean canIInviteUser(ChallengeFriend friend){
        Boolean canInvite = true;
        for (int i = 0; i < listofUsersInChallenge.size(); i++)
        {
            if(friend.getUserId() == listofUsersInChallenge.get(i).getUserID().intValue()){
                canInvite = false;
            }
        }

        return canInvite;
    }

    /**
     * Reloads the challenge from the database on each call instead of reading
     * listofUsersInChallenge; each ID passes through intValue before being stored as a long, and
     * Longs.asList wraps the array as a List<Long> so callers can test membership with contains.
     */
    private List<Long> getExistingUsersArray() {
        /*get a list of existing users*/
        List<ChallengeDetailsUser> existingUsers = T5DBHelper.getChallengeDetails(getChallengeID()).getChallengeDetailsUserList();
        long[] listOfNotDisplayedUsers = new long[existingUsers.size()];

        for (int i = 0; i < existingUsers.size(); i++) {
            ChallengeDetailsUser individualUser = existingUsers.get(i);
            listOfNotDisplayedUsers[i] = individualUser.getUserID().intValue();
        }

        return Longs.asList(listOfNotDisplayedUsers);
    }

    /**
     * Existing challenge members are kept in the result rather than removed, pre-selected so they
     * show as already chosen; only the user's own entry and entries whose getPoi flag is set are
     * dropped. Example: friends A (in the challenge) and B (not) plus the user's own entry give [A
     * selected, B unselected].
     */
    private List<ChallengeFriend> getFriendsNotInChallenge(List<leaderboardUser> allFriends) {
        List<Long> listOfNotDisplayedUsers = getExistingUsersArray();

        List<ChallengeFriend> returnList = new ArrayList<>();

        int loopSize = allFriends.size();
        for (int i = 0; i < loopSize; i++) {
            leaderboardUser individualFriend = allFriends.get(i);
            boolean existsAtChallenge = false;
            if (!individualFriend.getIsMe() && !individualFriend.getPoi()) {
                if (listOfNotDisplayedUsers.contains(individualFriend.getUserID())) {
                    existsAtChallenge = true;
                }
                ChallengeFriend newFriend = new ChallengeFriend(individualFriend.getName(), individualFriend.getUserID(), individualFriend.getImageURL());
                if (existsAtChallenge) {
                    newFriend.setUserSelected(true);
                }
                returnList.add(newFriend);
            }
        }
        return returnList;
    }

    /*Adds a view to the activity with a list view with friends objects to build the adapter*/
    private void setFriendListViewAdapter(ListView mListView, List<ChallengeFriend> mFriendObjectList) {
        mChallengeOponentsListAdapter = new ChallengeOponentsListAdapter(this, mFriendObjectList);
        mListView.setAdapter(mChallengeOponentsListAdapter);
        // For a current member canIInviteUser blocks the toggle, so the row stays selected and
        // addRemoveFriend is sent true again; other rows flip between selected and unselected.
        // Done is enabled on any tap, even one that changes nothing.
        mListView.setOnItemClickListener((adapter, v, position, id) -> {
                    /*enable the done button*/
                    mDoneTV.setEnabled(true);
                    final ChallengeFriend challengeFriend = (ChallengeFriend) adapter.getAdapter().getItem(position);
                    if(canIInviteUser(challengeFriend)) {
                        challengeFriend.toggleIsSelected();
                    }
                    mChallenge.addRemoveFriend(challengeFriend.getUserId(), challengeFriend.getIsUserSelected());
                    mChallengeOponentsListAdapter.notifyDataSetChanged();
                }
        );
    }

    /*set Action bar*/
    private void setActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setIcon(android.R.color.transparent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The Up arrow finishes the activity; every other item goes to the base class.
        return item.getItemId() == android.R.id.home ? close() : super.onOptionsItemSelected(item);
    }

    private boolean close() {
        this.finish();
        return true;
    }

    /*create action bar icons and add on click listeners*/
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.challenge_friend_activity_actions, menu);
        // The Done item uses a custom action view, so its click listener is set on that view
        // rather than handled in onOptionsItemSelected, and Done starts disabled until a row is
        // tapped.
        final View menuItem = MenuItemCompat.getActionView(menu.findItem(R.id.actionViewLayout_DoneChallenge));
        menuItem.setOnClickListener(createChallengeOnClickListener);
        mDoneTV = (TextView) menuItem.findViewById(R.id.doneChallengeTV);
        mDoneTV.setEnabled(false);
        return super.onCreateOptionsMenu(menu);
    }
//============================================================================================
// endregion Activity methods
//============================================================================================

//============================================================================================
// region Invite requests
//============================================================================================

    private void inviteSelectedUsers() {
        BupaUser bupaUser = T5DBHelper.getBupaUser(this);
        List<Long> listofExistingUsers = getExistingUsersArray();
        ArrayList<Integer> listOfUsers = new ArrayList<>();

        // Skips selected rows of existing members, which getFriendsNotInChallenge pre-selected, so
        // only newly chosen friends are sent; IDs are narrowed to int for the API call. With
        // nothing new selected, an empty list is still sent.
        for (int i = 0; i < mChallengeOponentsListAdapter.getCount(); i++) {
            if (mChallengeOponentsListAdapter.getItem(i).getIsUserSelected() && !listofExistingUsers.contains(mChallengeOponentsListAdapter.getItem(i).getUserId())) {
                listOfUsers.add((int) mChallengeOponentsListAdapter.getItem(i).getUserId());
            }
        }
        // The request runs on a new thread and its result is observed on the main thread, where
        // finish and view changes are allowed; onErrorReturn absorbs the error, so subscribe with
        // no error callback does not throw.
        Subscription subscription = AppSingleton.getInstance().restClient
                .inviteChallengeUsers(bupaUser.getUserKey(), (int)getChallengeID(), listOfUsers)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(inviteResponseReceived())
                .onErrorReturn(handleOnError())
                .subscribe();

        // Kept so onDestroy can unsubscribe and no callback reaches a finished activity.
        mCompositeSubscription.add(subscription);
    }

    private Func1<Throwable, Response> handleOnError() {
        return throwable -> {
            Timber.e(throwable, "Error inviting users to challenge");
            // The error becomes a null item after doOnNext, so the activity stays open and Done
            // is enabled again to allow another attempt.
            mDoneTV.setEnabled(true);
            return null;
        };
    }

    private Action1<Response> inviteResponseReceived() {
        // Any emitted response closes the screen without its body being inspected.
        return response -> finish();
    }
//============================================================================================
// endregion Invite requests
//============================================================================================

    @Override
    protected void onDestroy() {
        mCompositeSubscription.unsubscribe();
        super.onDestroy();
    }
}

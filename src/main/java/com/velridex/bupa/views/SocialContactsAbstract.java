/*
 * Renders one social contact row with a profile picture, a name and an action button whose image
 * and click handler depend on the contact's request status: 1 shows add, 2 shows request sent and
 * 3 shows connected. setCellValues is the entry point. Tapping add calls sendFriendRequest, which
 * posts the request on a new thread and, back on the main thread, marks the contact pending in the
 * local database. Tapping connected opens a confirm dialog whose OK runs removeFriend, which
 * unfriends, refetches the friends leaderboard, rewrites the cached feed tables and turns the
 * button back to add. Both network flows show a progress dialog first, hide it on completion and
 * keep their subscription in the one CompositeSubscription this view owns.
 */
package com.velridex.bupa.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bupa.boost.R;
import com.google.common.base.Strings;
import com.squareup.picasso.Picasso;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.constants.SocialConnectTabs;
import com.velridex.bupa.core.BupaLeaderboardFeed;
import com.velridex.bupa.core.BupaLeaderboardUser;
import com.velridex.bupa.core.social_connect.SocialContactsInterface;
import com.velridex.bupa.fragments.social_connect.ContactsFragment;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.PhonebookContact;
import com.velridex.com.gdao.SocialContacts;
import com.velridex.com.gdao.leaderboardFeed;
import com.velridex.com.gdao.leaderboardUser;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import retrofit.client.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public abstract class SocialContactsAbstract extends RelativeLayout {

    CircleImageView circleImageView;
    ImageView addButton;
    TextView userName;
    View divider;
    /**
     * Holds the subscription of every friend request and unfriend call started from this row.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * Chooses the analytics label (search or contacts) and how a pending request is stored; with
     * any other value, including null, no AddConnection event is sent.
     */
    private SocialConnectTabs socialConnectTabs;

    public SocialContactsAbstract(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SocialContactsAbstract(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDividerVisibility(boolean visible) {
        // INVISIBLE rather than GONE keeps the divider's space, so toggling it never changes the
        // row height.
        divider.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * Image, name and button are all rebound, so calling this again with another contact replaces
     * everything the previous contact set.
     */
    public void setCellValues(SocialContactsInterface sci) {
        setCircleImageView(sci.getProfileImageUrl());
        setUserName(sci.getName());
        setAddButton(sci);
    }

    private void setCircleImageView(String ImageUrlPath) {
        // A null or empty URL takes the else branch, where any pending Picasso load into this view
        // is cancelled first so a late download cannot overwrite the default avatar.
        if (!Strings.isNullOrEmpty(ImageUrlPath)) {
            Picasso.with(getContext())
                    .load(ImageUrlPath)
                    .placeholder(R.drawable.ic_default_user)
                    .into(circleImageView);
        } else {
            Picasso.with(getContext()).cancelRequest(circleImageView);
            circleImageView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_default_user));
        }
    }

    private void setUserName(String name) {
        userName.setText(name);
    }

    private void setAddButton(final SocialContactsInterface sci) {
        // Status 1 sends a request on tap, 3 asks to unfriend, 2 clears the click action; any
        // other value leaves the previous image and listener in place.
        if (sci.getRequestStatus() == 1) {
            addButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.social_addfriendbutton));
            addButton.setOnClickListener(null);
            addButton.setOnClickListener(view -> sendFriendRequest(sci));
        } else if (sci.getRequestStatus() == 3) {
            addButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.social_connectedbutton));
            addButton.setOnClickListener(null);
            addButton.setOnClickListener(view -> setUnFriendingDialog(sci));

        } else if (sci.getRequestStatus() == 2) {
            addButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.social_requestsentbutton));
            addButton.setOnClickListener(null);
        }

    }

    private void sendFriendRequest(SocialContactsInterface sci) {

        // The listener keeps the contact it was bound with, and changeStatusToPending swaps only
        // the image, so a second tap after a successful request finds status 2 and does nothing.
        if (sci.getRequestStatus() == 1) {
            if (socialConnectTabs == SocialConnectTabs.SEARCH)
                Analytics.getAnalytics().AddConnection("UserSearch");
            else if (socialConnectTabs == SocialConnectTabs.CONTACTS)
                Analytics.getAnalytics().AddConnection("Contacts");

            DialogHelper.showProgressDialog(getContext(), null, getContext().getString(R.string.sending_friend_request));
            // The user id goes through its string form to become an int, e.g. 42 becomes "42" and
            // then 42. On error, onErrorReturn sits after doOnNext, so the null item it emits
            // skips the status change but still lets the stream complete and hide the dialog.
            final Subscription subscription =
                    AppSingleton.getInstance().restClient
                            .addFriendRequest(AppSingleton.getInstance().bupaSession.getUserKey().get(),
                                    Integer.parseInt(sci.getUserId().toString()))
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(handleFriendRequest(sci))
                            .onErrorReturn(handleFriendRequestOnErrorReturn())
                            .doOnCompleted(DialogHelper::hideProgressDialog)
                            .subscribe();
            mCompositeSubscription.add(subscription);
        }
    }

    private void setUnFriendingDialog(SocialContactsInterface sci) {
        // Only OK has a callback; cancel runs no code of its own.
        new MaterialDialog.Builder(getContext())
                .title(getContext().getResources().getString(R.string.unfriend_question_title))
                .titleColorRes(R.color.bupaMyChallengesBlueButton)
                .backgroundColorRes(R.color.white)
                .positiveText(getContext().getResources().getString(R.string.ok_upper_case))
                .positiveColorRes(R.color.unfollowButtonTextGreen)
                .negativeText(getContext().getResources().getString(R.string.cancel_upper_case))
                .negativeColorRes(R.color.unfollowButtonTextGreen)
                .onPositive((dialog1, action) -> removeFriend(sci))
                .show();
    }

    private void removeFriend(SocialContactsInterface sci) {

        // The user key comes from the locally stored user here, whereas sendFriendRequest reads it
        // from the session.
        String userKey = T5DBHelper.getBupaUser(getContext()).getUserKey();

        if (sci.getRequestStatus() == 3) {
            if (socialConnectTabs == SocialConnectTabs.SEARCH)
                Analytics.getAnalytics().AddConnection("UserSearch");
            else if (socialConnectTabs == SocialConnectTabs.CONTACTS)
                Analytics.getAnalytics().AddConnection("Contacts");

            DialogHelper.showProgressDialog(getContext(), null, getContext().getString(R.string.sending_unfriend_request));
            // flatMap discards the unfriend response and fetches the friends leaderboard, so the
            // cache is rebuilt from the list as it stands after removal; both calls run on the new
            // thread and the list arrives on the main thread as an array.
            final Subscription subscription =
                    AppSingleton.getInstance().restClient
                            .unfriend(userKey, sci.getUserId().intValue())
                            .flatMap(response -> AppSingleton.getInstance().restClient.getFriendsLeaderboard(userKey))
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(list -> list.toArray(new BupaLeaderboardFeed[list.size()]))
                            .doOnNext(arrayBupaLeaderEventItem -> {
                                // An empty leaderboard clears the old feed rows, and the button
                                // still switches back to add.
                                if (arrayBupaLeaderEventItem.length > 0) {
                                    // Feed rows and user rows are both converted from the same
                                    // array before the old rows are deleted and the new ones
                                    // inserted.
                                    List<leaderboardFeed> leaderboardFeeds = BupaLeaderboardFeed.ConvertToGreenDao(arrayBupaLeaderEventItem);
                                    List<leaderboardUser> leaderboardUsers = BupaLeaderboardUser.ConvertToGreenDao(arrayBupaLeaderEventItem);
                                    //now delete everything from home;
                                    T5DBHelper.deleteLeaderboardFeedRelated();
                                    T5DBHelper.deleteHomeEventsNotMe();
                                    //add everything to db
                                    T5DBHelper.insertOrReplaceLeaderboardFeed(leaderboardFeeds);
                                    T5DBHelper.insertOrReplaceLeaderboardUser(leaderboardUsers);
                                    // The dialog is hidden here and again by doOnCompleted; in the
                                    // empty branch only doOnCompleted hides it, and the
                                    // unfriending event is logged only for a non-empty
                                    // leaderboard.
                                    DialogHelper.hideProgressDialog();
                                    Analytics.getAnalytics().unfriending();
                                } else {
                                    T5DBHelper.deleteLeaderboardFeedRelated();
                                    T5DBHelper.deleteHomeEventsNotMe();
                                }
                                // Runs after either branch, so the button returns to add whenever
                                // the leaderboard fetch succeeds.
                                handleUnFriendRequest(sci);}

                            ).onErrorReturn(e -> {
                                // A failure in either request skips doOnNext, leaving the cached
                                // feed and the button as they were; the null item lets
                                // doOnCompleted hide the dialog.
                                Timber.e(e, "Error removing friend");
                                return null;
                            }).doOnCompleted(DialogHelper::hideProgressDialog)
                            .subscribe();
            mCompositeSubscription.add(subscription);
        }
    }


    private Action1<Response> handleFriendRequest(final SocialContactsInterface sci) {
        // The response body is ignored; only a successful emission moves the contact to pending.
        return friendResponse -> changeStatusToPending(sci);
    }

    private Func1<Throwable, Response> handleFriendRequestOnErrorReturn() {
        // Returning null turns the error into one null item followed by completion, which is what
        // lets doOnCompleted hide the progress dialog.
        return e -> {
            Timber.e(e, "Can't send friend Request!");
            return null;
        };
    }

    private void handleUnFriendRequest(SocialContactsInterface sci) {
        changeStatusToAdd(sci);
    }

    private void changeStatusToPending(SocialContactsInterface sci) {
        addButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.social_requestsentbutton));

        // Outside search, the contact is written back to the table of its own type with status 2;
        // any other type only gets the new image.
        if (socialConnectTabs != SocialConnectTabs.SEARCH) {
            if (sci instanceof SocialContacts) {
                SocialContacts socialContacts = (SocialContacts) sci;
                socialContacts.setRequestStatus(2);
                T5DBHelper.insertOrReplaceSocialContact(socialContacts);
            } else if (sci instanceof PhonebookContact) {
                PhonebookContact friendContact = (PhonebookContact) sci;
                friendContact.setRequestStatus(2);
                T5DBHelper.insertOrReplaceFriendContact(friendContact);
            }
        } else {
            // On the search tab the contact is cast to SocialContacts, so any other type throws
            // here; the contacts tab is then flagged to reload.
            SocialContacts socialContacts = (SocialContacts) sci;
            socialContacts.setRequestStatus(2);
            T5DBHelper.replaceIfExistsSocialAndPhoneBookContact(socialContacts);
            ContactsFragment.setShouldReload(getContext(), true);
        }
    }

    private void changeStatusToAdd(SocialContactsInterface sci) {
        // Sets status 1, saves it and rebinds the button, so the next tap sends a new request; sci
        // must be a SocialContacts for the cast to succeed.
        SocialContacts socialContacts = (SocialContacts) sci;
        socialContacts.setRequestStatus(1);
        T5DBHelper.replaceIfExistsSocialAndPhoneBookContact(socialContacts);
        setAddButton(socialContacts);
    }
}

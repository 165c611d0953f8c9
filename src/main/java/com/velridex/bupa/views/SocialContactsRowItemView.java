/*
 * A list row that inflates its own layout and shows a contact's avatar and name, a level on the
 * search tab, and an action button driven by request status: 1 is add, 2 is request sent, 3 is
 * connected. setParentAdaptor must run before any action that touches the owning ArrayAdapter,
 * because it stores the adapter and builds the FriendActionMenuHelper that shares this row's
 * CompositeSubscription. Team admins get option lists from DialogHelper: add friend or remove from
 * team for a non-friend, and remove from team for a pending request. Adding a friend posts the
 * request, marks the contact pending, rebinds the row and notifies the adapter; removing from team
 * drops the contact from the adapter and flags the contacts tab to reload.
 */
package com.velridex.bupa.views;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.squareup.picasso.Picasso;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.constants.SocialConnectTabs;
import com.velridex.bupa.core.social_connect.SocialContactsInterface;
import com.velridex.bupa.fragments.social_connect.ContactsFragment;
import com.velridex.bupa.models.FriendActionMenuHelper;
import com.velridex.bupa.models.team.TeamManager;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.PhonebookContact;
import com.velridex.com.gdao.SocialContacts;
import com.velridex.com.gdao.UserTeam;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit.client.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class SocialContactsRowItemView extends RelativeLayout {

    private final CircleImageView circleImageView;
    private final ImageView threeDots;
    private final ImageView addButton;
    private final TextView userName;
    private final View divider;
    private final TextView userScore;
    /**
     * Shared with FriendActionMenuHelper, so its calls and this row's own requests are held
     * together.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private SocialConnectTabs socialConnectTabs;

    private FriendActionMenuHelper mFriendActionMenuHelper;
    private ArrayAdapter parentAdaptor;

    public SocialContactsRowItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attaching to this view means the findViewById calls below find the children of this
        // row's own layout.
        LayoutInflater.from(context).inflate(R.layout.social_contacts_row_item, this, true);
        circleImageView = (CircleImageView) findViewById(R.id.users_image);
        threeDots = (ImageView) findViewById(R.id.three_dots);
        userScore = (TextView) findViewById(R.id.userLevel);
        userName = (TextView) findViewById(R.id.users_name);
        addButton = (ImageView) findViewById(R.id.pb_invite_image);
        divider = findViewById(R.id.divider_rows);
    }


    /**
     * Must run before a connected-button tap, a successful add or a team removal, since each of
     * those uses parentAdaptor or mFriendActionMenuHelper.
     */
    public void setParentAdaptor(ArrayAdapter parentAdaptor) {
        this.parentAdaptor = parentAdaptor;
        mFriendActionMenuHelper = new FriendActionMenuHelper(getContext(), this.parentAdaptor, mCompositeSubscription);
    }

    public SocialContactsRowItemView(Context context) {
        // The one- and two-argument constructors both end in the three-argument one with defStyle
        // 0.
        this(context, null);
    }

    public SocialContactsRowItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public static SocialContactsRowItemView inflate(ViewGroup parent, Context context) {
        // The layout is inflated without attaching it to parent; the cast succeeds only if that
        // layout's root is this class.
        SocialContactsRowItemView itemView = (SocialContactsRowItemView) LayoutInflater.from(context)
                .inflate(R.layout.friends_contacts_list_item, parent, false);
        return itemView;
    }

    public void setDividerVisibility(boolean visible) {
        divider.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setCellValues(SocialContactsInterface sci) {
        setCircleImageView(sci.getProfileImageUrl());
        setUserName(sci.getName());
        // The level shows only on the search tab and only when the score is not -1, so
        // setSocialConnectTabs must run before this for scores to appear.
        if (socialConnectTabs == SocialConnectTabs.SEARCH && sci.getUserScore() != -1 ) {
            userScore.setVisibility(View.VISIBLE);
            setUserScore(sci.getUserScore());
        }else{
            userScore.setVisibility(View.INVISIBLE);
        }
        setAddButton(sci);
    }



    public void setSocialConnectTabs(SocialConnectTabs socialConnectTabs) {
        this.socialConnectTabs = socialConnectTabs;
    }

    private void setCircleImageView(String ImageUrlPath) {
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

    public void setUserScore(int userLevel) {
        String score = String.valueOf(userLevel);
        // For example 7 is shown as "Level 7".
        userScore.setText("Level " + score);
    }

    private void setAddButton(final SocialContactsInterface sci) {
        // The empty listener replaces whatever the previous contact set, so a status outside 1 to
        // 3 leaves a button that does nothing on tap, though its image stays as before.
        addButton.setOnClickListener(view -> {

        });

        // The three dots show on connected rows and, for a team admin, on every row.
        threeDots.setVisibility(sci.getRequestStatus() == 3 || TeamManager.isTeamAdmin()
                ? VISIBLE
                : INVISIBLE);

        if (sci.getRequestStatus() == 1) {
            addButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.social_addfriendbutton));
            // This tap never sends a request directly; showAdminNonFriendListDialog sends it for
            // non-admins and shows the option list for admins.
            addButton.setOnClickListener(view -> showAdminNonFriendListDialog(sci));
        } else if (sci.getRequestStatus() == 3) {
            addButton.setOnClickListener(view -> openContextMenu(sci));
            addButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.social_connectedbutton));
        } else if (sci.getRequestStatus() == 2) {
            // For non-admins this tap has no effect, because the handler acts only for admins.
            addButton.setOnClickListener(view -> showAdminPendingFriendListDialog(sci));
            addButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.social_requestsentbutton));
        }
    }

    private void openContextMenu(SocialContactsInterface sci) {
      // ArrayAdapter.getPosition returns -1 when the adapter does not hold this same contact.
      mFriendActionMenuHelper.setFriendActionMenu(sci.getName(), sci.getUserId(), parentAdaptor.getPosition(sci));
    }

    private void showAdminPendingFriendListDialog(SocialContactsInterface sci) {
        // The status is checked again at tap time because the listener keeps the contact it was
        // bound with.
        if (sci.getRequestStatus() == 2 && TeamManager.isTeamAdmin()) {
            DialogHelper.showThreeOptionsListCustomDialog(getContext(),
                    getAdminPendingFriendStrings(),
                    getAdminPendingFriendColors(),
                    getAdminPendingFriendOnClickListeners(sci));
        }
    }

    private void showAdminNonFriendListDialog(SocialContactsInterface sci) {
        if (sci.getRequestStatus() == 1) {
            if (TeamManager.isTeamAdmin()) {
                DialogHelper.showThreeOptionsListCustomDialog(getContext(),
                        getAdminAddFriendStrings(),
                        getAdminAddFriendColors(),
                        getAdminAddFriendOnClickListeners(sci));
            } else {
                doAddFriend(sci);
            }
        }
    }

    private View.OnClickListener[] getAdminPendingFriendOnClickListeners(SocialContactsInterface sci) {
        // Index-aligned with getAdminPendingFriendStrings: remove from team, then null for cancel.
        return new View.OnClickListener[]{
                (View) -> showRemoveFromTeamWarningDialog(sci),
                null
        };
    }

    private View.OnClickListener[] getAdminAddFriendOnClickListeners(SocialContactsInterface sci) {
        // Index-aligned with getAdminAddFriendStrings and getAdminAddFriendColors: add friend,
        // remove from team, then null for cancel.
        return new View.OnClickListener[]{
                (View) -> doAddFriend(sci),
                (View) -> showRemoveFromTeamWarningDialog(sci),
                null
        };
    }

    private int[] getAdminAddFriendStrings() {
        return new int[]{R.string.add_friend, R.string.remove_from_team, R.string.cancel_text};
    }

    private int[] getAdminAddFriendColors() {
        // One entry per option, matching the three strings.
        return new int[]{0, 0, 0};
    }

    private int[] getAdminPendingFriendStrings() {
        return new int[]{R.string.remove_from_team, R.string.cancel_text};
    }

    private int[] getAdminPendingFriendColors() {
        // bupaMotivationTextRed for remove from team and bupaChallengeGrey for cancel, matching
        // the two pending-request strings.
        return new int[]{R.color.bupaMotivationTextRed, R.color.bupaChallengeGrey};
    }

    private void showRemoveFromTeamWarningDialog(SocialContactsInterface sci) {
        // The contact's name fills remove_confirm_text; only OK goes on to the server call.
        new MaterialDialog.Builder(getContext())
                .title(R.string.remove_dialog_title)
                .content(getContext().getString(R.string.remove_confirm_text, sci.getName()))
                .titleColorRes(R.color.bupaMyChallengesBlueButton)
                .positiveText(R.string.ok_upper_case)
                .positiveColorRes(R.color.unfollowButtonTextGreen)
                .negativeText(R.string.cancel_upper_case)
                .negativeColorRes(R.color.unfollowButtonTextGreen)
                .onPositive((dialog1, action) -> doRemoveFromTeam(sci))
                .show();
    }

    private void doRemoveFromTeam(SocialContactsInterface sci) {
        DialogHelper.showProgressDialog(getContext(), null, getContext().getString(R.string.removing_user_from_team));
        //send removal to server
        String userKey = T5DBHelper.getBupaUser(getContext()).getUserKey();
        // There is no doOnCompleted here, so each callback hides the progress dialog itself. On
        // success the contact leaves the adapter at once, and analytics logs the team type only if
        // a current team is stored. On failure a generic error dialog follows, and the null item
        // ends the stream.
        Subscription subscription = AppSingleton.getInstance().restClient
                .removeMemberFomTeam(userKey, sci.getUserId().intValue())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(decoratedCallbackResponse -> {
                    //remove the user from the current list
                    parentAdaptor.remove(sci);
                    //mark Contact fragment as dirty
                    ContactsFragment.setShouldReload(getContext(), true);
                    DialogHelper.hideProgressDialog();
                    Optional<UserTeam> userTeamOptional = T5DBHelper.getCurrentTeam();
                    if (userTeamOptional.isPresent()) {
                        Analytics.getAnalytics().removeUser(userTeamOptional.get().getTeamType(), "friends list");
                    }
                }).onErrorReturn(e -> {
                    Timber.e(e, "Error removing member from team");
                    DialogHelper.hideProgressDialog();
                    DialogHelper.showErrorDialog(getContext(), R.string.generic_error_title, R.string.generic_error_message);
                    return null;
                }).subscribe();
        mCompositeSubscription.add(subscription);
    }

    private void doAddFriend(SocialContactsInterface sci) {
        // Both callers reach this only from status 1, the non-admin tap and the admin add option.
        if (socialConnectTabs == SocialConnectTabs.SEARCH)
            Analytics.getAnalytics().AddConnection("UserSearch");
        else if (socialConnectTabs== SocialConnectTabs.CONTACTS)
            Analytics.getAnalytics().AddConnection("Contacts");

        DialogHelper.showProgressDialog(getContext(), null, getContext().getString(R.string.sending_friend_request));
        // The user id goes through its string form to become an int, e.g. 42 becomes "42" and then
        // 42. An error is logged and replaced by a null item that skips doOnNext, so the row stays
        // on add while doOnCompleted still hides the dialog.
        final Subscription subscription = AppSingleton.getInstance().restClient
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

    private Action1<Response> handleFriendRequest(final SocialContactsInterface sci) {
        // The response body is ignored; only a successful emission moves the contact to pending.
        return friendResponse -> changeStatusToPending(sci);
    }

    private Func1<Throwable, Response> handleFriendRequestOnErrorReturn() {
        // Returning null turns the error into one null item followed by completion, which lets
        // doOnCompleted hide the progress dialog.
        return e -> {
            Timber.e(e, "Can't send friend Request!");
            return null;
        };
    }

    private void changeStatusToPending(SocialContactsInterface sci) {
        addButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.social_requestsentbutton));

        // Outside search, the contact is saved to the table of its own type with status 2; any
        // other type keeps its old status, and setCellValues below then rebinds it with that
        // status.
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
            // On the search tab any contact type is accepted: SocialContacts are written through
            // replaceIfExistsSocialAndPhoneBookContact, others only change in memory, and both
            // flag the contacts tab to reload.
            if (sci instanceof SocialContacts) {
                SocialContacts socialContacts = (SocialContacts) sci;
                socialContacts.setRequestStatus(2);
                T5DBHelper.replaceIfExistsSocialAndPhoneBookContact(socialContacts);
            } else {
                sci.setRequestStatus(2);
            }
            ContactsFragment.setShouldReload(getContext(), true);
        }
        //invoke setCellValues again to update the Request status
        setCellValues(sci);
        // Requires setParentAdaptor to have run; setCellValues above has already rebound this row,
        // and this asks the list to redraw.
        parentAdaptor.notifyDataSetChanged();
    }
}

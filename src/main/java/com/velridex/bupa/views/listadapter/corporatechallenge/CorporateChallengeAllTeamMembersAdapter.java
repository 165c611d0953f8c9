/*
 * Binds a list of campaign team members into rows, inflating the row layout only when no recycled
 * view is supplied, then filling in image, level, name, score and a friend-status button for each
 * member. getView hands each item to setViews, which calls the five setters in turn. Each setter
 * looks up its own widget in the row and overwrites all the state it touches, because rows are
 * reused for other members. The name and button setters both ask T5DBHelper for POI status, and
 * the button setter also reads the friends list and pending-friend state before picking one of
 * four looks. The user key and subscription container are only passed on to the add-friend click
 * listener.
 */
package com.velridex.bupa.views.listadapter.corporatechallenge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.squareup.picasso.Picasso;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.models.FriendsHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.listener.AddFriendButtonListener;
import com.velridex.com.gdao.CampaignTeamMemberLeaderboard;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class CorporateChallengeAllTeamMembersAdapter extends ArrayAdapter<CampaignTeamMemberLeaderboard> {

    /**
     * Forwarded unchanged to each AddFriendButtonListener; the adapter itself never reads it.
     */
    private final String mUserKey;
    /**
     * Subscription container handed to every add-friend listener; the adapter never adds to it or
     * clears it itself.
     */
    private final CompositeSubscription mCompositeSubscription;

    public CorporateChallengeAllTeamMembersAdapter(BupaActivity activity,
                                                   List<CampaignTeamMemberLeaderboard> campaignTeamMembers,
                                                   String userKey,
                                                   CompositeSubscription compositeSubscription) {
        // Resource id 0 is passed because getView inflates its own layout and ArrayAdapter's
        // default row creation is never used.
        super(activity, 0, campaignTeamMembers);

        mUserKey = userKey;
        mCompositeSubscription = compositeSubscription;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // A null convertView means there is no row to reuse, so a new one is inflated without
        // attaching it to the parent; a reused row keeps its old content until setViews overwrites
        // it.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.corporate_challenge_team_members_row_item, parent, false);
        }

        setViews(view, getItem(position));

        return view;
    }

    private void setViews(View view, CampaignTeamMemberLeaderboard campaignTeamMemberLeaderboard) {
        // A null item skips all binding, and the row is returned showing whatever it already held.
        if (campaignTeamMemberLeaderboard != null) {
            setUserImage(view, campaignTeamMemberLeaderboard);
            setUserLevel(view, campaignTeamMemberLeaderboard);
            setUserName(view, campaignTeamMemberLeaderboard);
            setUserPoints(view, campaignTeamMemberLeaderboard);
            setUserStatusButton(view, campaignTeamMemberLeaderboard);
        }
    }

    private void setUserStatusButton(View view, CampaignTeamMemberLeaderboard campaignTeamMemberLeaderboard) {

        final ImageButton ibUserStatusButton = (ImageButton)view.findViewById(R.id.ib_user_status_button);

        // Optional.of needs a non-null list; a null result from getListOfFriends throws
        // NullPointerException before any button state is changed.
        final Optional optionalFriendsList =  Optional.of(T5DBHelper.getListOfFriends());

        //hide the button for the logged in user and for POI friends
        if (campaignTeamMemberLeaderboard.getIsMe() || T5DBHelper.isFriendPOI(campaignTeamMemberLeaderboard.getUserID().intValue())){
            // Every branch sets icon, click listener and enabled state together, so a recycled
            // button never keeps a previous member's handler or icon.
            ibUserStatusButton.setImageDrawable(null);
            ibUserStatusButton.setOnClickListener(null);
            ibUserStatusButton.setEnabled(false);
        } else {
            // The friend test runs before the pending test, so a member found in the friends list
            // shows the checked icon whatever their pending state.
            if (FriendsHelper.isUserMyFriend(optionalFriendsList, campaignTeamMemberLeaderboard.getUserID().intValue())) {

                ibUserStatusButton.setImageResource(R.drawable.ic_app_checked_box);
                ibUserStatusButton.setOnClickListener(null);
                ibUserStatusButton.setEnabled(false);

            } else if (FriendsHelper.isUserPendingFriend(getContext(), campaignTeamMemberLeaderboard.getUserID().intValue())) {

                ibUserStatusButton.setImageResource(R.drawable.ic_pending);
                ibUserStatusButton.setOnClickListener(null);
                ibUserStatusButton.setEnabled(false);

            } else {
                // This is not a friend, nor a pending friend
                ibUserStatusButton.setEnabled(true);

                // Only this branch enables the button; the listener receives this adapter, the
                // user key, the subscription container, and the member's id and name.
                ibUserStatusButton.setOnClickListener(new AddFriendButtonListener(getContext(),
                        mCompositeSubscription,
                        this,
                        mUserKey,
                        campaignTeamMemberLeaderboard.getUserID().intValue(),
                        campaignTeamMemberLeaderboard.getName()));

                ibUserStatusButton.setImageResource(R.drawable.ic_add_connection);
            }
        }
    }

    private void setUserPoints(View view, CampaignTeamMemberLeaderboard campaignTeamMemberLeaderboard) {
        final TextView tvUserPoints = (TextView)view.findViewById(R.id.tv_user_points);
        tvUserPoints.setText(String.valueOf(campaignTeamMemberLeaderboard.getScore()));
    }

    private void setUserName(View view, CampaignTeamMemberLeaderboard campaignTeamMemberLeaderboard) {

        final TextView tvUserName = (TextView)view.findViewById(R.id.tv_user_name);

        if (campaignTeamMemberLeaderboard.getIsMe()) {
            tvUserName.setText(this.getContext().getString(R.string.me_tv));
            tvUserName.setTextColor(this.getContext().getResources().getColor(R.color.corporateChallengeMeColor));
            // Clears any star left behind by a POI member who used this recycled row before.
            tvUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            tvUserName.setText(campaignTeamMemberLeaderboard.getName());
            tvUserName.setTextColor(this.getContext().getResources().getColor(R.color.bupaViewChallengesGrey));

            // POI members get a blue star drawn to the left of their name; everyone else has that
            // drawable cleared.
            if (T5DBHelper.isFriendPOI(campaignTeamMemberLeaderboard.getUserID().intValue())){
                tvUserName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_blue_star, 0, 0, 0);
            } else {
                tvUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    private void setUserLevel(View view, CampaignTeamMemberLeaderboard campaignTeamMemberLeaderboard) {
        final TextView tvUserLevel = (TextView)view.findViewById(R.id.userLevelLabelTV);
        tvUserLevel.setText(String.valueOf(campaignTeamMemberLeaderboard.getUserLevel()));
    }

    private void setUserImage(View view, CampaignTeamMemberLeaderboard campaignTeamMemberLeaderboard) {

        final CircleImageView cvUserImage = (CircleImageView)view.findViewById(R.id.iv_user_image);

        if (Strings.isNullOrEmpty(campaignTeamMemberLeaderboard.getProfileImageUrl())) {
            // Cancelling first stops an earlier Picasso load for this recycled image view from
            // replacing the default image once it finishes.
            Picasso.with(getContext()).cancelRequest(cvUserImage);
            cvUserImage.setImageResource(R.drawable.ic_default_user);
        } else {
            // The default user image shows as a placeholder until the profile image has loaded.
            Picasso.with(getContext()).load(campaignTeamMemberLeaderboard.getProfileImageUrl())
                    .placeholder(R.drawable.ic_default_user)
                    .into(cvUserImage);
        }
    }

}

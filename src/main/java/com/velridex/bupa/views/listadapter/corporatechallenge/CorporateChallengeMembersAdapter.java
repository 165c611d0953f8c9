/*
 * Fills campaign team-member leaderboard rows with name, level, photo, ranking with suffix, score
 * with a caller-supplied unit label, and a friend-status button. getView inflates the row only
 * when no recycled view is given, then delegates to the public static setCellValues. Because
 * setCellValues takes every dependency as a parameter, it can bind this row layout for any
 * ArrayAdapter. Each static setter finds its widgets in the row and rewrites colors, drawables,
 * text and listeners, because a reused row must drop the previous member's look. The name and
 * status setters ask T5DBHelper for POI status, and the status setter also checks the friends list
 * and pending friends.
 */
package com.velridex.bupa.views.listadapter.corporatechallenge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.squareup.picasso.Picasso;
import com.velridex.bupa.models.FriendsHelper;
import com.velridex.bupa.utility.StringHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.listener.AddFriendButtonListener;
import com.velridex.com.gdao.CampaignTeamMemberLeaderboard;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class CorporateChallengeMembersAdapter extends ArrayAdapter<CampaignTeamMemberLeaderboard> {

	private final String mUserKey;
	/**
	 * Unit label placed beside every score; setUserScore writes the same string into each row.
	 */
	private final String mAltCampaignUnitText;
	private final CompositeSubscription mCompositeSubscription;

	public CorporateChallengeMembersAdapter(Context context,
                                            List<CampaignTeamMemberLeaderboard> campaignTeams,
                                            String userKey,
                                            CompositeSubscription compositeSubscription,
                                            String altText) {
		// Resource id 0 is passed because getView inflates its own layout, so ArrayAdapter's
		// default row resource is never used.
		super(context, 0, campaignTeams);

		mUserKey = userKey;
		mAltCampaignUnitText = altText;
		mCompositeSubscription = compositeSubscription;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.campaign_teammember_leaderboard_row_item, parent, false);
		}

		// Binding is skipped for a null item, leaving the row as it was inflated or recycled.
		if (view != null && getItem(position) != null) {
			setCellValues(getContext(), mCompositeSubscription, this, view, getItem(position), mUserKey, mAltCampaignUnitText);
		}

		return view;
	}

    /**
     * The arrayAdapter argument is used only to build the add-friend listener. setUserName and
     * setUserImage both work on the same image view: the first sets its background color and the
     * second sets its picture.
     */
    public static void setCellValues(Context context,
                                     CompositeSubscription compositeSubscription,
                                     ArrayAdapter arrayAdapter,
                                     View view,
                                     CampaignTeamMemberLeaderboard item,
                                     String userKey,
                                     String altText) {

        if (view != null){
            setUserName(context, view, item);
            setUserLevel(view, item);
            setUserImage(context, view, item);
            setUserRanking(context, view, item);
            setUserScore(view, item, altText);
            setUserStatusIcon(context, compositeSubscription, arrayAdapter, view, item, userKey);
        }

    }

    private static void setUserStatusIcon(final Context context,
                                          CompositeSubscription compositeSubscription,
                                          ArrayAdapter arrayAdapter,
                                          View view,
                                          final CampaignTeamMemberLeaderboard item,
                                          String userKey) {

        final ImageButton ibUserStatusButton = (ImageButton)view.findViewById(R.id.ib_user_status_button);

        // Optional.of requires getListOfFriends to return a non-null list; otherwise
        // NullPointerException is thrown before the button is touched.
        final Optional optionalFriendsList =  Optional.of(T5DBHelper.getListOfFriends());

        //hide the button for the logged in user and for POI friends
        if (item.getIsMe() || T5DBHelper.isFriendPOI(item.getUserID().intValue())){
            // Each branch sets icon, click listener and enabled state together, so a recycled
            // button carries nothing over from its previous member.
            ibUserStatusButton.setImageDrawable(null);
            ibUserStatusButton.setOnClickListener(null);
            ibUserStatusButton.setEnabled(false);
        } else {
            // The friend test runs before the pending test, so only non-friends are checked for a
            // pending request.
            if (FriendsHelper.isUserMyFriend(optionalFriendsList, item.getUserID().intValue())){

                ibUserStatusButton.setImageResource(R.drawable.ic_app_checked_box);
                ibUserStatusButton.setOnClickListener(null);
                ibUserStatusButton.setEnabled(false);

            } else if (FriendsHelper.isUserPendingFriend(context, item.getUserID().intValue())){

                ibUserStatusButton.setImageResource(R.drawable.ic_pending);
                ibUserStatusButton.setOnClickListener(null);
                ibUserStatusButton.setEnabled(false);

            } else {
                // This is not a friend, nor a pending friend
                ibUserStatusButton.setEnabled(true);

                // Only this branch enables the button; because this method is static, the listener
                // gets the adapter passed in rather than this instance.
                ibUserStatusButton.setOnClickListener(new AddFriendButtonListener(context,
                        compositeSubscription,
                        arrayAdapter,
                        userKey,
                        item.getUserID().intValue(),
                        item.getName()));

                ibUserStatusButton.setImageResource(R.drawable.ic_add_connection);
            }
        }

    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty, so a ListView using this adapter never switches to its empty
        // view, even when there are zero members.
        return false;
    }

    private static void setUserName(Context context, View view, CampaignTeamMemberLeaderboard item) {

        final TextView tvUserName = (TextView)view.findViewById(R.id.leaderboard_usernameTV);
        final View viewUserImage = view.findViewById(R.id.leaderboard_userImageView);

        if (item.getIsMe()){
            // Rows where getIsMe is true get the highlight background on both the row and the
            // image view, plus the my-user text color; the else branch resets these to transparent
            // and white because rows are recycled.
            view.setBackgroundColor(context.getResources().getColor(R.color.challengeMyUserSelected));
            viewUserImage.setBackgroundColor(context.getResources().getColor(R.color.challengeMyUserSelected));
            tvUserName.setTextColor(context.getResources().getColor(R.color.challengeMyUserText));
            tvUserName.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            tvUserName.setText(context.getString(R.string.me_tv));
        } else {
            tvUserName.setText(item.getName());
            view.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            viewUserImage.setBackgroundColor(context.getResources().getColor(R.color.white));
            tvUserName.setTextColor(context.getResources().getColor(R.color.challengeGreyText));

            if (T5DBHelper.isFriendPOI(item.getUserID().intValue())){
                tvUserName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_blue_star, 0, 0, 0);
            } else {
                tvUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    private static void setUserImage(Context context, View view, CampaignTeamMemberLeaderboard item) {

        final ImageView ivUserImage = (ImageView)view.findViewById(R.id.leaderboard_userImageView);

        // With a URL, Picasso loads it and shows the default user image until it arrives; without
        // one, any pending load is cancelled first so it cannot overwrite the default image set
        // next.
        if (!Strings.isNullOrEmpty(item.getProfileImageUrl())) {
            Picasso.with(context).load(item.getProfileImageUrl())
                    .placeholder(R.drawable.ic_default_user)
                    .into
                            (ivUserImage);
        } else {
            Picasso.with(context).cancelRequest(ivUserImage);
            ivUserImage.setImageResource(R.drawable.ic_default_user);
        }
    }

    private static void setUserLevel(View view, CampaignTeamMemberLeaderboard item) {
        final TextView tvUserLevel = (TextView)view.findViewById(R.id.leaderboard_userLevelTV);
        tvUserLevel.setText(String.valueOf(item.getUserLevel()));

    }

    private static void setUserRanking(Context context, View view, CampaignTeamMemberLeaderboard item) {

        final TextView tvRanking = (TextView)view.findViewById(R.id.leaderboard_rankingTV);
        final TextView tvRankingEnding = (TextView)view.findViewById(R.id.leaderboard_rankingEndTV);

        // The position number and its suffix sit in two views; for example, position 12 puts "12"
        // in the first and StringHelper.getNumberSuffix(context, 12) in the second.
        tvRanking.setText(String.valueOf(item.getLeaderboardPosition()));
        tvRankingEnding.setText(StringHelper.getNumberSuffix(context, item.getLeaderboardPosition()
                .intValue()));

        // Both views are recolored on every bind, so a recycled row does not keep the highlight
        // color.
        if (item.getIsMe()) {
            tvRanking.setTextColor(view.getResources().getColor(R.color.challengeMyUserText));
            tvRankingEnding.setTextColor(view.getResources().getColor(R.color.challengeMyUserText));
        } else {
            tvRanking.setTextColor(view.getResources().getColor(R.color.challengeGreyText));
            tvRankingEnding.setTextColor(view.getResources().getColor(R.color.challengeGreyText));
        }


    }

    private static void setUserScore(View view, CampaignTeamMemberLeaderboard item, String altText) {
        final TextView tvAltText = (TextView)view.findViewById(R.id.alt_text_tv);
        final TextView tvScore = (TextView)view.findViewById(R.id.leaderboard_userPointsTV);

        // The unit label is the adapter-wide alt text rather than a per-member value; the score is
        // formatted through StringHelper.formatNumber.
        tvAltText.setText(altText);
        tvScore.setText(StringHelper.formatNumber(item.getScore()));
    }

}

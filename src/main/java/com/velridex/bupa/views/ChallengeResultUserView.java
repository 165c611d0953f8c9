/*
 * Shows one podium entry of challenge results: name, avatar, level, score and points gained. The
 * view's fixed podium slot (0 to 2) comes from an XML attribute and is checked at construction,
 * while the user's rank (1 to 3) comes from the data. setChallengeResultsUser fills the texts,
 * then setPodium combines rank and slot to choose the colour and podium image, then the avatar is
 * loaded.
 */
package com.velridex.bupa.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.squareup.picasso.Picasso;
import com.velridex.bupa.core.challenge.ChallengeLeaderboard;
import com.velridex.bupa.utility.StringHelper;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * This view is used to set information about user they won with their position
 */
public class ChallengeResultUserView extends RelativeLayout {

	private final TextView mUserName;
	private final CircleImageView mUserImage;
	private final TextView mUserLevel;
	private final TextView mScoreTv;
	private final TextView mWellnessPoints;
	private final ImageView mPodiumImage;

	/**
	 * Slot index read once from XML and kept in the range 0 to 2.
	 */
	private final int mPodiumPosition;

	public ChallengeResultUserView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChallengeResultUserView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.challenge_results_user_view, this, true);
		mUserName = (TextView) findViewById(R.id.user_name);
		mUserImage = (CircleImageView) findViewById(R.id.user_image);
		mUserLevel = (TextView) findViewById(R.id.user_level);
		mScoreTv = (TextView) findViewById(R.id.score_tv);
		mWellnessPoints = (TextView) findViewById(R.id.second_wp);
		mPodiumImage = (ImageView) findViewById(R.id.podium_image);

		TypedArray a = context.obtainStyledAttributes(attrs, com.velridex.bupa.R.styleable.ChallengeResultUserView);
		// A missing attribute yields -1, which fails the check below and throws
		// IllegalArgumentException when the view is inflated.
		mPodiumPosition = a.getInt(0, -1);
		Preconditions.checkArgument(mPodiumPosition >= 0 && mPodiumPosition < 3, "Podium position must be breater than 0 and less than 3");
		// Frees the TypedArray once the value is read.
		a.recycle();
	}

	public void setChallengeResultsUser(ChallengeLeaderboard user) {
		mUserName.setText(user.getUserName());
		mWellnessPoints.setText(getContext().getString(R.string.points_gained, StringHelper.formatNumber(user.getUserPoints())));
		mScoreTv.setText(StringHelper.formatNumber(user.getUserUnit()));
		mUserLevel.setText(StringHelper.formatNumber(user.getUserLevel()));
		setPodium(user.getUserPosition());
		loadUserImage(mUserImage, user.getUserImg());
	}

	/**
	 * Sets the podium color according to the user. Gold first second and bronze so on.
	 *
	 * */
	private void setPodium(int position) {
		// Rank picks the colour; rank and slot together pick the image. Rank 1 in slot 0 uses
		// ic_podium_1st and in slot 2 ic_podium_1st_for_3rd. Rank 2 in slot 0 leaves the image
		// unchanged, rank 3 uses one image for every slot, and other ranks change nothing.
		switch(position) {
			case 1: // Gold
				mUserName.setTextColor(getResources().getColor(R.color.bupaGold));
				mUserImage.setBorderColor(getResources().getColor(R.color.bupaGold));

				if (mPodiumPosition == 0) {
					mPodiumImage.setImageResource(R.drawable.ic_podium_1st);
				} else if (mPodiumPosition == 1) {
					mPodiumImage.setImageResource(R.drawable.ic_podium_1st_for_2nd);
				} else if (mPodiumPosition == 2) {
					mPodiumImage.setImageResource(R.drawable.ic_podium_1st_for_3rd);
				}
				break;
			case 2: // Silver
				mUserName.setTextColor(getResources().getColor(R.color.bupaSilver));
				mUserImage.setBorderColor(getResources().getColor(R.color.bupaSilver));

				if (mPodiumPosition == 1) {
					mPodiumImage.setImageResource(R.drawable.ic_podium_2nd);
				} else if (mPodiumPosition == 2) {
					mPodiumImage.setImageResource(R.drawable.ic_podium_2nd_for_3rd);
				}
				break;
			case 3: // Bronze
				mUserName.setTextColor(getResources().getColor(R.color.bupaBronze));
				mUserImage.setBorderColor(getResources().getColor(R.color.bupaBronze));
				mPodiumImage.setImageResource(R.drawable.ic_podium_3rd);
				break;
			default:
				break;
		}
	}

	private void loadUserImage(ImageView imageView, String imageUrl) {
		// A null or empty URL skips loading, so the image view keeps its current content;
		// otherwise Picasso shows the default user drawable until the image arrives.
		if (!Strings.isNullOrEmpty(imageUrl)) {
			Picasso.with(getContext()).load(imageUrl).placeholder(R.drawable.ic_default_user).into(imageView);
		}
	}
}

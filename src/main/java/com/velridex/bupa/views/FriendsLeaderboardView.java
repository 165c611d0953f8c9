/*
 * Friends leaderboard card with weekly, monthly and all-time buttons. setChartButtonSelected swaps
 * the button strip's background and text colours to mark the chosen period. Before doing so it
 * calls transition, which may arm a slide-in animation for the rows. setLeaderboard fills a
 * LinearLayout with row views taken from an adapter, in place of a ListView. The "animationState"
 * shared preference gates that animation, and transition clears it each time it is used.
 */
package com.velridex.bupa.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bupa.boost.R;
import com.google.common.base.Preconditions;
import com.velridex.bupa.utility.DeviceHelper;
import com.velridex.bupa.utility.SharedPrefsManager;
import com.velridex.bupa.views.listadapter.MyLeaderboardFeedListAdapter;
import com.velridex.com.constants.Constants;

public class FriendsLeaderboardView extends RelativeLayout {
    private final LinearLayout mButtonsLayout;
    private final Button mWeeklyButton;
    private final Button mMonthlyButton;
    private final Button mAllTimeButton;
    private final LinearLayout mLvFriendsLeaderboard;
    private final View mInviteFriendsButton;

    public FriendsLeaderboardView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FriendsLeaderboardView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.friends_leaderboard_view, this, true);

        //use LinearLayout to simulate the ListView
        mButtonsLayout = (LinearLayout) findViewById(R.id.buttonsLayout);
        mWeeklyButton = (Button) findViewById(R.id.buttonWeeklyFriendsLeaderboard);
        mMonthlyButton = (Button) findViewById(R.id.buttonMonthlyFriendsLeaderboard);
        mAllTimeButton = (Button) findViewById(R.id.buttonAllTimeFriendsLeaderboard);
        mLvFriendsLeaderboard = (LinearLayout) findViewById(R.id.lvFriendsLeaderboard);
        mInviteFriendsButton = findViewById(R.id.invite_friends_button_layout);
    }

    /**
     * setBackground needs API 16, so the lint warning is suppressed and each branch checks the SDK
     * version at runtime. Any value other than the three periods changes nothing.
     */
    @SuppressLint("NewApi")
    public void setChartButtonSelected(Constants.HistoryContext context) {
        Resources res = getResources();
        if (context == Constants.HistoryContext.WEEKLY) {
            transition();

            if (DeviceHelper.getDeviceSDKVersion() >= 16) {
                mButtonsLayout.setBackground(res.getDrawable(R.drawable.ic_leaderboard_left_tab_selected));
            } else {
                // keep this for compatibility.
                mButtonsLayout.setBackgroundDrawable(res.getDrawable(R.drawable.ic_leaderboard_left_tab_selected));
            }
            mWeeklyButton.setTextColor(res.getColor(R.color.bupaMotivationMenuButtonTextSelected));
            mMonthlyButton.setTextColor(res.getColor(R.color.leaderboardMenuNotSelected));
            mAllTimeButton.setTextColor(res.getColor(R.color.leaderboardMenuNotSelected));

        } else if (context == Constants.HistoryContext.MONTHLY) {
            transition();

            if (DeviceHelper.getDeviceSDKVersion() >= 16) {
                mButtonsLayout.setBackground(res.getDrawable(R.drawable.ic_leaderboard_middle_tab_selected));
            } else {
                mButtonsLayout.setBackgroundDrawable(res.getDrawable(R.drawable.ic_leaderboard_middle_tab_selected));
            }
            mWeeklyButton.setTextColor(res.getColor(R.color.leaderboardMenuNotSelected));
            mMonthlyButton.setTextColor(res.getColor(R.color.bupaMotivationMenuButtonTextSelected));
            mAllTimeButton.setTextColor(res.getColor(R.color.leaderboardMenuNotSelected));

        } else if (context == Constants.HistoryContext.ALLTIME) {
            transition();
            if (DeviceHelper.getDeviceSDKVersion() >= 16) {
                mButtonsLayout.setBackground(res.getDrawable(R.drawable.ic_leaderboard_right_tab_selected));
            } else {
                mButtonsLayout.setBackgroundDrawable(res.getDrawable(R.drawable.ic_leaderboard_right_tab_selected));
            }
            mWeeklyButton.setTextColor(res.getColor(R.color.leaderboardMenuNotSelected));
            mMonthlyButton.setTextColor(res.getColor(R.color.leaderboardMenuNotSelected));
            mAllTimeButton.setTextColor(res.getColor(R.color.bupaMotivationMenuButtonTextSelected));
        }
    }

    /**
     * The layout animation is attached only while the preference is true. Clearing it right after
     * means later tab switches skip the slide-in until the preference is set true again.
     */
    private void transition() {
        if (SharedPrefsManager.getBooleanValueOfKey(getContext(), "animationState")) {
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(
                    getContext(), R.anim.slide_right_in_leaderboard);
            // Overrides the duration from the animation resource with 300 ms.
            controller.getAnimation().setDuration(300);
            mLvFriendsLeaderboard.setLayoutAnimation(controller);
            SharedPrefsManager.saveKeyValuePairBoolean(getContext(), "animationState", false);
        }
    }

    /**
     * Old rows are removed first, then one view is built per adapter position. Because convertView
     * and parent are null, every row is a new view with no recycling. A count of 0 leaves the
     * container empty.
     */
    public void setLeaderboard(MyLeaderboardFeedListAdapter mWAdapter) {
        Preconditions.checkNotNull(mWAdapter, " myWeeklyLeaderboardAdapter cannot be null");
        mLvFriendsLeaderboard.removeAllViews();
        int count = mWAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View v = mWAdapter.getView(i, null, null);
            mLvFriendsLeaderboard.addView(v);
        }
    }

    /**
     * Returns the invite button's layout view for callers to attach behaviour to.
     */
    public View getInviteFriendsButton() {
        return mInviteFriendsButton;
    }
}

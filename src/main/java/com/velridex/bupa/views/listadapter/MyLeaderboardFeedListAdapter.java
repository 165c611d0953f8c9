/*
 * Shows leaderboard entries as list rows. getView inflates or reuses a row, and setCellValues
 * fills in the name, level, avatar, rank, points and click handling. The period (all-time, monthly
 * or weekly) is fixed at construction and decides which ranking and points fields are shown. The
 * signed-in user's row gets blue styling, and tapping it goes to the host activity's own handler
 * instead of opening a friend profile. Both click paths cast the adapter context to Activity, so
 * the adapter needs an activity context.
 */
package com.velridex.bupa.views.listadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.base.Strings;
import com.squareup.picasso.Picasso;
import com.velridex.bupa.FriendProfileActivity;
import com.velridex.bupa.LeaderboardActivity;
import com.velridex.bupa.MainActivity;
import com.velridex.bupa.core.BupaLeaderboardFeed;
import com.velridex.com.constants.Constants.HistoryContext;

import de.hdodenhof.circleimageview.CircleImageView;

import timber.log.Timber;

public final class MyLeaderboardFeedListAdapter extends ArrayAdapter<BupaLeaderboardFeed> {

    private final int mLayoutResourceID;
    /**
     * Chosen once per adapter. When it is null, the rank and points views are left untouched.
     */
    private final HistoryContext mHistoryContext;

    public MyLeaderboardFeedListAdapter(Context context, int resource, HistoryContext historyContext) {
        // The adapter starts with an empty list, so rows appear only after items are added through
        // the ArrayAdapter add methods.
        super(context, resource);
        this.mLayoutResourceID = resource;
        this.mHistoryContext = historyContext;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;

        if (row == null) {
            // Inflate the layout
            LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(this.mLayoutResourceID, parent, false);
        }

        if(row != null && getItem(position) != null) {
            setCellValues(row, getItem(position));
        }

        return row;
    }


    private void setCellValues(View row, BupaLeaderboardFeed feedItem){
        if(row == null){
            return;
        }
        // All setters share one try. An exception in one of them, such as a null user, skips the
        // rest of that row, including the click handler, which is set last.
        try {
            setUserName(row, feedItem);
            setUserLevel(row, feedItem);
            setUserImage(row, feedItem);
            setUserRanking(row, feedItem);
            setUserPoints(row, feedItem);
            setClickableLayout(row, feedItem);
        } catch (Exception ex) {
            Timber.e(ex, "Error updating friends leaderboard");
        }
    }

    private static void setUserName(View row, BupaLeaderboardFeed feedItem){
        TextView userNameTextView = (TextView)row.findViewById(R.id.leaderboard_usernameTV);
        userNameTextView.setText(feedItem.getUser().getName());

        // Poi icon
        if(feedItem.getUser().getIsPoi()) {
            // POI, show icon
            userNameTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_blue_star, 0, 0, 0);
        } else {
            // Not a POI
            userNameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // Both branches set the background and text colour, so a recycled row that showed the
        // current user is reset to white and dark grey.
        if(feedIsForCurrentUser(feedItem)){
            row.setBackgroundColor(ContextCompat.getColor(row.getContext(),R.color.leaderboardBlueBackground));
            userNameTextView.setTextColor(ContextCompat.getColor(row.getContext(),R.color.leaderboardBlueName));
        } else {
            row.setBackgroundColor(ContextCompat.getColor(row.getContext(),R.color.white));
            userNameTextView.setTextColor(ContextCompat.getColor(row.getContext(), R.color.bupaDarkGrey));
        }
    }

    private static boolean feedIsForCurrentUser(BupaLeaderboardFeed feedItem){
        return feedItem.getUser().getThisUsersEvent();
    }

    private static void setUserLevel(View row, BupaLeaderboardFeed feedItem){
        TextView levelTextView = (TextView)row.findViewById(R.id.leaderboard_userLevelTV);
        levelTextView.setText(String.valueOf(feedItem.getUser().getLevel()));
    }


    private void setUserRanking(View row, BupaLeaderboardFeed feedItem) {
        TextView rankingTextView = (TextView)row.findViewById(R.id.leaderboard_rankingTV);
        TextView rankingEndTextView = (TextView)row.findViewById(R.id.leaderboard_rankingEndTV);
        // The ranking number and its suffix come from the same field. For example, a monthly
        // ranking of 22 shows "22" with "nd".
        if(mHistoryContext != null){
            if(mHistoryContext == HistoryContext.ALLTIME){
                rankingTextView.setText(String.valueOf(feedItem.getAllTimeRanking()));
                rankingEndTextView.setText(ordinal(feedItem.getAllTimeRanking()));
            } else if(mHistoryContext == HistoryContext.MONTHLY) {
                rankingTextView.setText(String.valueOf(feedItem.getMonthlyRanking()));
                rankingEndTextView.setText(ordinal(feedItem.getMonthlyRanking()));
            }
            else if(mHistoryContext == HistoryContext.WEEKLY) {
                rankingTextView.setText(String.valueOf(feedItem.getWeeklyRanking()));
                rankingEndTextView.setText(ordinal(feedItem.getWeeklyRanking()));
            }

            if(feedIsForCurrentUser(feedItem)){
               //set blue text colour
                rankingTextView.setTextColor(ContextCompat.getColor(row.getContext(),R.color.leaderboardBlueRanking));
                rankingEndTextView.setTextColor(ContextCompat.getColor(row.getContext(),R.color.leaderboardBlueRanking));
            } else {
                //set dark grey text colour
                rankingTextView.setTextColor(ContextCompat.getColor(row.getContext(), R.color.bupaDarkGrey));
                rankingEndTextView.setTextColor(ContextCompat.getColor(row.getContext(),R.color.bupaDarkGrey));
            }
        }
    }



    private void setUserPoints(View row, BupaLeaderboardFeed feedItem) {
        TextView pointsTextView = (TextView)row.findViewById(R.id.leaderboard_userPointsTV);
        // The points colour is set every time, before the period check, so it also applies when
        // the period is null.
        pointsTextView.setTextColor(ContextCompat.getColor(row.getContext(),R.color.leaderboardNewOrange));

        if(mHistoryContext != null){
            if(mHistoryContext == HistoryContext.ALLTIME){
                pointsTextView.setText(String.valueOf(feedItem.getAllTimePoints()));
            } else if(mHistoryContext == HistoryContext.MONTHLY) {
                pointsTextView.setText(String.valueOf(feedItem.getMonthlyPoints()));
            }
            else if(mHistoryContext == HistoryContext.WEEKLY) {
                pointsTextView.setText(String.valueOf(feedItem.getWeeklyPoints()));
            }
        }
    }


    private void setUserImage(View row, final BupaLeaderboardFeed feedItem) {
        // Use pic asso to load circle image
        CircleImageView imageView = (CircleImageView)row.findViewById(R.id.leaderboard_userImageView);

        if(feedIsForCurrentUser(feedItem)){
            imageView.setBackgroundColor(ContextCompat.getColor(row.getContext(),R.color.leaderboardBlueBackground));
        }else{
            imageView.setBackgroundColor(ContextCompat.getColor(row.getContext(),R.color.white));
        }
        // A null or empty URL falls back to the default image. The pending Picasso request is
        // cancelled first, so a load started for this recycled view's earlier user cannot replace
        // the default later.
        if(!Strings.isNullOrEmpty(feedItem.getUser().getImageURL())){
            Picasso.with(getContext()).load(feedItem.getUser().getImageURL()).placeholder(R.drawable.ic_default_user).into(imageView);
        } else {
            // Use default image
            Picasso.with(getContext()).cancelRequest(imageView);
            imageView.setImageResource(R.drawable.ic_default_user);
        }

        // Setup onClickListener
        imageView.setOnClickListener(v -> {
            // Another user's avatar opens FriendProfileActivity with their id as the "friendId"
            // extra, and REORDER_TO_FRONT brings an existing instance forward. The current user's
            // own avatar goes to handleCurrentUserRowClicked, the same as the whole-row listener.
            if(getContext() != null){
                if (!feedItem.getUser().getThisUsersEvent()){
                    Intent profileIntent = new Intent(getContext(), FriendProfileActivity.class);
                    profileIntent.putExtra("friendId", feedItem.getUser().getUserID());
                    profileIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    ((Activity)getContext()).startActivityForResult(profileIntent, 41079);
                }
                else
                {
                    handleCurrentUserRowClicked();
                }
            }
        });
    }



    private void setClickableLayout(View row, final BupaLeaderboardFeed feedItem){
        try{
            // A listener on the outer layout makes the whole row tappable, with the same branches
            // as the avatar listener.
            RelativeLayout relativeLayout = (RelativeLayout)row.findViewById(R.id.leaderboardOuterLayout);
            relativeLayout.setOnClickListener(v -> {
                if(getContext() != null){
                    if(!feedItem.getUser().getThisUsersEvent()){
                        Intent profileIntent = new Intent(getContext(), FriendProfileActivity.class);
                        profileIntent.putExtra("friendId", feedItem.getUser().getUserID());
                        profileIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        ((Activity)getContext()).startActivityForResult(profileIntent, 41079);
                    } else {
                        handleCurrentUserRowClicked();
                    }
                }
            });
        } catch (Exception ex) {
            Timber.e(ex, "setClickableLayout error");
        }
    }


    /**
     * Only MainActivity and LeaderboardActivity react; in any other activity the tap does nothing.
     * The context must be an Activity, because it is cast before the checks.
     */
    private void handleCurrentUserRowClicked(){
        Activity activity = (Activity)getContext();

        if( activity instanceof MainActivity){
            ((MainActivity)activity).selectTab(3);
        }else if (activity instanceof LeaderboardActivity){
            ((LeaderboardActivity)activity).handleCurrentUserSelected();
        }
    }

    private static String ordinal(int i) {
        // The suffix is indexed by the last digit: 1 gives st, 2 gives nd, 3 gives rd, and 0 or 4
        // to 9 give th.
        String[] sufixes = new String[] { "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th" };
        // The teens are checked on the last two digits first. 112 gives 12 and "th". 23 goes to
        // default, where 23 % 10 = 3 gives "rd". 101 gives 1 and "st".
        switch (i % 100) {
            case 11:
            case 12:
            case 13:
                return "th";
            default:
                return sufixes[i % 10];

        }
    }
}

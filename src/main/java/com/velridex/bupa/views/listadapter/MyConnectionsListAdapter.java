/*
 * Shows the user's connections as rows with avatar, name, level and a three-dots menu, and lets
 * the list be narrowed by name. getView binds each row through setCellValues and
 * setThreeDotsOnClick, and tapping the avatar or the row opens FriendProfileActivity for that
 * user. The menu offers unfriending or, for team admins, removing the user from the team. Once
 * confirmed, either choice starts an Rx request on a new thread and removes the row from the
 * adapter straight away. Both requests then fetch the friends leaderboard again, and unfriending
 * rewrites the cached leaderboard tables from it. Each request's Subscription is collected in
 * mCompositeSubscription.
 */
package com.velridex.bupa.views.listadapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.squareup.picasso.Picasso;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.FriendProfileActivity;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.core.BupaLeaderboardFeed;
import com.velridex.bupa.core.BupaLeaderboardUser;
import com.velridex.bupa.models.APICallManager;
import com.velridex.bupa.models.team.TeamManager;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.utility.ViewUtils;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.UserTeam;
import com.velridex.com.gdao.leaderboardFeed;
import com.velridex.com.gdao.leaderboardUser;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class MyConnectionsListAdapter extends ArrayAdapter<BupaLeaderboardFeed> implements Filterable {

    /**
     * Last lowercased search text that matched an item during filtering. It is kept between filter
     * runs and cleared at the first item that contains neither the current constraint nor this
     * value.
     */
    private String mTempSearchValue;
    /**
     * Collects the Subscriptions of the unfriend and remove-from-team requests.
     */
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    /**
     * Resource id 0 is passed because getView inflates my_connections_row_item itself instead of
     * using ArrayAdapter's default view creation.
     */
    public MyConnectionsListAdapter(Context context, List<BupaLeaderboardFeed> bupaLeaderBoardFeeds) {
        super(context, 0, bupaLeaderBoardFeeds);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated only when the list has no recycled view to reuse. A reused row
        // keeps its old content and listeners until it is rebound below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.my_connections_row_item, parent, false);
        }

        // Every bound row gets fresh click listeners, so they capture the current item and
        // position and not those of the row's previous use. Null items are left unbound.
        if (convertView != null && null != getItem(position)) {
            setCellValues(convertView, getItem(position));
            // The position is captured so that a confirmed menu action can later remove this row
            // by index.
            setThreeDotsOnClick(convertView, getItem(position), position);
        }

        return convertView;
    }

    private void setCellValues(View convertView, BupaLeaderboardFeed leaderboardFeed) {
        setUserImage(convertView, leaderboardFeed);
        setUserNameAndLevel(convertView, leaderboardFeed);
        setClickableLayout(convertView, leaderboardFeed);
    }

    /**
     * Loads the avatar with Picasso, showing the default user icon while the image loads.
     */
    private void setUserImage(View convertView, final BupaLeaderboardFeed leaderboardFeed) {

        CircleImageView ivUserImage = (CircleImageView) ViewUtils.findSubViewById(convertView, R.id.users_image);

        if (!Strings.isNullOrEmpty(leaderboardFeed.getUser().getImageURL())) {
            Picasso.with(getContext())
                .load(leaderboardFeed.getUser().getImageURL())
                .placeholder(R.drawable.ic_default_user)
                .into(ivUserImage);
        } else {
            // Cancelling matters for recycled views: a load started for a previous item could
            // otherwise finish later and overwrite the default icon.
            Picasso.with(getContext()).cancelRequest(ivUserImage);
            ivUserImage.setImageResource(R.drawable.ic_default_user);
        }

        // Opens the friend's profile unless getThisUsersEvent is true for this row. The reorder
        // flag brings an existing FriendProfileActivity to the front instead of stacking a new
        // one.
        ivUserImage.setOnClickListener(view -> {
            if (getContext() != null && !leaderboardFeed.getUser().getThisUsersEvent()) {
                Intent intent = new Intent(getContext(), FriendProfileActivity.class);
                intent.putExtra("friendId", leaderboardFeed.getUser().getUserID());
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getContext().startActivity(intent);
            }
        });
    }

    private void setUserNameAndLevel(View convertView, final BupaLeaderboardFeed leaderboardFeed) {
        TextView tvUserName = (TextView) ViewUtils.findSubViewById(convertView, R.id.userName);
        TextView tvUserLevel = (TextView) ViewUtils.findSubViewById(convertView, R.id.userLevel);

        // The star is both set and cleared because the TextView may be recycled from a row that
        // had one.
        if (leaderboardFeed.getUser().getIsPoi()) {
            tvUserName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_blue_star, 0, 0, 0);
        } else {
            tvUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        tvUserName.setText(leaderboardFeed.getUser().getName());
        // The level is substituted into the user_level string first, and the result is then parsed
        // as HTML so that markup in that resource is rendered.
        tvUserLevel.setText(Html.fromHtml(getContext().getResources().getString(R.string.user_level, leaderboardFeed.getUser().getLevel())));
    }

    /**
     * Makes the whole row open the same profile as the avatar. A missing or differently typed
     * layout is caught and logged instead of failing getView.
     */
    private void setClickableLayout(View convertView, final BupaLeaderboardFeed leaderboardFeed) {
        try {
            RelativeLayout rlLayout = (RelativeLayout) convertView.findViewById(R.id.leaderboardOuterLayout);
            rlLayout.setOnClickListener(view -> {
                if (getContext() != null && !leaderboardFeed.getUser().getThisUsersEvent()) {
                    Intent intent = new Intent(getContext(), FriendProfileActivity.class);
                    intent.putExtra("friendId", leaderboardFeed.getUser().getUserID());
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    getContext().startActivity(intent);
                }
            });
        } catch (Exception ex) {
            Timber.e(ex, "setClickableLayout error");
        }
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. The base Filter runs performFiltering on a worker
        // thread and publishResults on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<BupaLeaderboardFeed> filteredFriends = Lists.newArrayList();

                // With a null constraint, results.values stays unset.
                if (constraint != null) {
                    // Scans the adapter's current contents, so after one filter pass only the
                    // previous matches are searched. setFriendsWithoutFilter is what loads a full
                    // list back.
                    for (int i = 0; i < getCount(); i++) {
                        BupaLeaderboardFeed leaderboardFeed = MyConnectionsListAdapter.this.getItem(i);
                        // The item name and the constraint are both lowercased, so matching
                        // ignores case.
                        if (leaderboardFeed.getUser().getName().toLowerCase()
                                .contains(constraint.toString().toLowerCase())) {
                            filteredFriends.add(leaderboardFeed);
                            mTempSearchValue = constraint.toString().toLowerCase();
                        } else if (mTempSearchValue != null) {
                            if (leaderboardFeed.getUser().getName().toLowerCase()
                                    .contains(mTempSearchValue)) {
                                filteredFriends.add(leaderboardFeed);
                            } else {
                                mTempSearchValue = null;
                            }
                        }
                    }

                    results.values = filteredFriends;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the adapter's items with the list of matches built above and redraws.
                clear();
                addAll((List<BupaLeaderboardFeed>) results.values);
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Loads a complete list without filtering, replacing whatever a filter pass left in the
     * adapter.
     */
    public void setFriendsWithoutFilter(List<BupaLeaderboardFeed> leaderboardFeeds) {
        clear();
        addAll(leaderboardFeeds);
        notifyDataSetChanged();
    }

    /**
     * The btnConnected view opens the action menu for this row's user, carrying the row position
     * along.
     */
    private void setThreeDotsOnClick(View convertView, final BupaLeaderboardFeed leaderboardFeed, final int position) {
        ImageView btnThreeDots = (ImageView) convertView.findViewById(R.id.btnConnected);
        btnThreeDots.setOnClickListener(view -> setFriendActionMenu(
                leaderboardFeed.getUser().getName(),
                leaderboardFeed.getUser().getUserID(),
                position));
    }

    /**
     * Resolves both dialog titles and texts first, formatting the user's name into each
     * confirmation text, then shows the custom menu. option_1 asks to unfriend, option_2 to remove
     * from the team, and option_3 closes the menu.
     */
    private void setFriendActionMenu(final String userName, final long userId, final int position) {

        final String unfriendTitle = getContext().getResources().getString(R.string.unfriend_question_title);
        final String unfriendText = getContext().getResources().getString(R.string.unfriend_confirm_text, userName);

        final String removeUserTitle = getContext().getResources().getString(R.string.remove_dialog_title);
        final String removeUserText = getContext().getResources().getString(R.string.remove_confirm_text, userName);

        MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                .customView(R.layout.friend_context_menu_options, true)
                .show();

        View dialogView = dialog.getCustomView();
        dialogView.findViewById(R.id.option_1).setOnClickListener(view ->
                removeUserDialog(1, userId, position, unfriendTitle, unfriendText, dialog)
        );

        dialogView.findViewById(R.id.option_3).setOnClickListener(view -> dialog.dismiss());

        final View removeLayout = dialogView.findViewById(R.id.option_2);
        removeLayout.setOnClickListener(view ->
                removeUserDialog(2, userId, position, removeUserTitle, removeUserText, dialog)
        );
        // Remove-from-team is shown only when TeamManager.isTeamAdmin() is true, and GONE also
        // frees its space in the menu.
        removeLayout.setVisibility(TeamManager.isTeamAdmin() ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows an OK/Cancel confirmation: option 1 unfriends, option 2 removes from the team, and any
     * other value only drops the row. The menu dialog is passed on so that the team removal can
     * dismiss it after success.
     */
    private void removeUserDialog(final int option, final long userId, final int position, String title, String text, final MaterialDialog dialog) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
            .title(title)
            .content(text)
            .titleColorRes(R.color.bupaMyChallengesBlueButton)
            .positiveText(getContext().getResources().getString(R.string.ok_upper_case))
            .positiveColorRes(R.color.unfollowButtonTextGreen)
            .negativeText(getContext().getResources().getString(R.string.cancel_upper_case))
            .negativeColorRes(R.color.unfollowButtonTextGreen)
            .onPositive((dialog1, which) -> {
                if (option == 1) {
                    callUnFriendAPI(getContext(), userId);
                }
                if (option == 2) {
                    removeUserFromTeam(getContext(), userId, dialog);
                }
                // The row is removed as soon as OK is pressed, without waiting for either request.
                // position is the index captured at bind time, so it names this user only while
                // the list has not changed since then.
                remove(getItem(position));
            });
        builder.show();
    }

    /**
     * Shows a progress dialog, removes the member, then fetches the friends leaderboard. On
     * success it hides the progress, closes the menu and, if a current team is stored, logs a
     * removeUser analytics event with that team's type.
     */
    private void removeUserFromTeam(final Context context, final long userId, final MaterialDialog dialog) {
        DialogHelper.showProgressDialog(context, null, context.getResources().getString(R.string.removing_user_from_team));
        final String userKey = T5DBHelper.getBupaUser(context).getUserKey();

        // The long id is narrowed to int here, so ids beyond the int range lose their high bits.
        Subscription subscription = AppSingleton.getInstance().restClient.removeMemberFomTeam(userKey, (int) userId)
                .flatMap(aVoid -> AppSingleton.getInstance().restClient.getFriendsLeaderboard(userKey))
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .doOnNext(leaderboardFeeds -> {
                    DialogHelper.hideProgressDialog();
                    dialog.dismiss();
                    final Optional<UserTeam> team = T5DBHelper.getCurrentTeam();
                    if (team.isPresent()) {
                        Analytics.getAnalytics().removeUser(team.get().getTeamType(), "team directory");
                    }
                })
                .onErrorReturn(throwable -> {
                    Timber.e(throwable, "Error retrieving Confirming Request");
                    DialogHelper.hideProgressDialog();
                    // This runs on a background thread, and a toast is shown from the main one.
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context,
                            R.string.generic_error_message, Toast.LENGTH_SHORT).show());
                    // Returning null turns the error into an ordinary emission, so the bare
                    // subscribe() call never receives an error.
                    return null;
                })
                .subscribe();

        // Registered with the composite so that the adapter's requests can be unsubscribed as one
        // group.
        mCompositeSubscription.add(subscription);
    }

    /**
     * Shows a progress dialog, unfriends the user, fetches the friends leaderboard again and
     * rebuilds the cached leaderboard tables from it.
     */
    private void callUnFriendAPI(final Context context, final long idToUnFriend) {
        DialogHelper.showProgressDialog(context,
                null,
                context.getResources().getString(R.string.unfriending_loading_text),
                false);
        final String userKey = T5DBHelper.getBupaUser(context).getUserKey();

        Subscription subscription = AppSingleton.getInstance().restClient.unfriend(userKey, (int) idToUnFriend)
                .flatMap(aVoid -> AppSingleton.getInstance().restClient.getFriendsLeaderboard(userKey))
                .subscribeOn(Schedulers.newThread())
                .observeOn(Schedulers.newThread())
                .map(leaderboardFeeds -> leaderboardFeeds.toArray(new BupaLeaderboardFeed[leaderboardFeeds.size()]))
                .doOnNext(leaderboardFeeds -> {

                    // An empty leaderboard clears the local cache; the progress dialog is hidden
                    // either way.
                    if (leaderboardFeeds.length > 0) {
                        // The feed entries and their users are converted into separate greenDAO
                        // row lists before the old cache is deleted.
                        List<leaderboardFeed> greenDaoList = BupaLeaderboardFeed.ConvertToGreenDao(leaderboardFeeds);
                        final List<leaderboardUser> users = BupaLeaderboardUser.ConvertToGreenDao(leaderboardFeeds);

                        //Retrieve leaderboard
                        T5DBHelper.deleteLeaderboardFeedRelated();
                        // Old feed data and the events removed by deleteHomeEventsNotMe are
                        // cleared before the new rows are inserted, so the insert-or-replace calls
                        // start from emptied tables.
                        T5DBHelper.deleteHomeEventsNotMe();
                        // Records a call time for GetEventFeedAsyncTask under the home action,
                        // between clearing and refilling the cache.
                        APICallManager.setAPICallTime(context,
                                Constants.AsyncTasks.GetEventFeedAsyncTask,
                                null,
                                Constants.EventFeedActions.home.name());

                        T5DBHelper.insertOrReplaceLeaderboardFeed(greenDaoList);
                        T5DBHelper.insertOrReplaceLeaderboardUser(users);
                        DialogHelper.hideProgressDialog();
                    } else {
                        T5DBHelper.deleteLeaderboardFeedRelated();
                        T5DBHelper.deleteHomeEventsNotMe();
                        DialogHelper.hideProgressDialog();
                    }
                })
                .onErrorReturn(throwable -> {
                    Timber.e(throwable, "Error retrieving Confirming Request");
                    DialogHelper.hideProgressDialog();
                    // This runs on a background thread, and a toast is shown from the main one.
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context,
                            R.string.generic_error_message, Toast.LENGTH_SHORT).show());
                    return null;
                })
                .subscribe();

        mCompositeSubscription.add(subscription);
    }

}

/*
 * Binds a list of feed events to list rows built from three layouts: plain events, grouped goal
 * completions and tailored article content. getItemViewType picks a layout from each item's
 * fields, getView inflates that layout once and keeps a holder of its looked-up views in the view
 * tag, and setCellValues hands the holder to per-field setters that fill text, icons, like state
 * and the faces of users who liked the event. Taps on the avatar, event icon, description or goal
 * labels go through one handler that opens a friend profile or switches a MainActivity tab, while
 * the likes area and the tailored card open other screens. Liking sends a background request and
 * updates the item and the row at once. Because rows are recycled, most setters set a view in both
 * branches of their condition so no state carries over from the previous item.
 */
package com.velridex.bupa.views.listadapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.base.Strings;
import com.squareup.picasso.Picasso;
import com.velridex.bupa.EventsViewAllLikes;
import com.velridex.bupa.FriendProfileActivity;
import com.velridex.bupa.MainActivity;
import com.velridex.bupa.WhatsNewWVActivity;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.asyncTasks.LikeEventAsyncTask;
import com.velridex.bupa.core.BupaEventFeed;
import com.velridex.bupa.core.EventTailoredContent;
import com.velridex.bupa.restclient.RestUtils;
import com.velridex.bupa.utility.ImageHelper;
import com.velridex.bupa.utility.StringHelper;
import com.velridex.bupa.utility.TimeHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MyFeedListAdapter extends ArrayAdapter<BupaEventFeed>{

    /**
     * Gates the like button: when false, no event in this list can be liked, even one posted by
     * someone else.
     */
    private final boolean isFriend;

    public MyFeedListAdapter(Context context, List<BupaEventFeed> feedItems, boolean isFriend) {
        // The layout resource passed to ArrayAdapter is 0 because getView inflates its own layouts
        // and never uses the default one.
        super(context, 0, feedItems);
        this.isFriend = isFriend;
    }

    public MyFeedListAdapter(Context context, List<BupaEventFeed> feedItems){
        // The two-argument form enables liking, so only callers passing false turn it off.
        this(context, feedItems, true);
    }

    /**
     * Runs once per inflated plain-event row, so the many findViewById lookups are not repeated on
     * every scroll; the holder is stored as the row's tag.
     */
    private static ViewHolder setViewHolder(View view){
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.userNameTV = ((TextView) view.findViewById(R.id.nameTV));
        viewHolder.badgeImageIV = ((ImageView) view.findViewById(R.id.activityFeedImage));
        viewHolder.userTextView = (TextView) view.findViewById(R.id.userLevelLabelTV);
        viewHolder.descriptionTextView = ((TextView) view.findViewById(R.id.descriptionTV));
        viewHolder.cellTopLine = view.findViewById(R.id.cell_line_top);
        viewHolder.cellBottomLine = view.findViewById(R.id.cell_line_bottom);
        viewHolder.IV_activityIsPrivate = (ImageView) view.findViewById(R.id.IV_activityIsPrivate);
        viewHolder.iv = (CircleImageView) view.findViewById(R.id.userImage);
        viewHolder.likeButton = (ImageView) view.findViewById(R.id.likeButton);
        viewHolder.likesTV1 = (TextView) view.findViewById(R.id.likesTV1);
        viewHolder.likesTV2 = (TextView) view.findViewById(R.id.likesTV2);
        viewHolder.likesTV3 = (TextView) view.findViewById(R.id.likesTV3);
        viewHolder.likesTV4 = (TextView) view.findViewById(R.id.likesTV4);
        viewHolder.likesLabelTVOverlay = (TextView) view.findViewById(R.id.likesTVOverlay);
        viewHolder.timeTextView = ((TextView) view.findViewById(R.id.timeTV));
        viewHolder.wpTextView = (TextView) view.findViewById(R.id.wellnessPointsTV);
        viewHolder.likeLikedTV = (TextView) view.findViewById(R.id.likeLikedTV);
        viewHolder.ellipsisIV = (ImageView) view.findViewById(R.id.ellipsisIV);
        viewHolder.likeFooterRL = (RelativeLayout) view.findViewById(R.id.likeFooterRL);
        viewHolder.face1 = (CircleImageView) view.findViewById(R.id.face1);
        viewHolder.face2 = (CircleImageView) view.findViewById(R.id.face2);
        viewHolder.face3 = (CircleImageView) view.findViewById(R.id.face3);
        viewHolder.face4 = (CircleImageView) view.findViewById(R.id.face4);
        viewHolder.viewAllLikesClickListenerRL = (RelativeLayout) view.findViewById(R.id.viewAllLikesClickListenerRL);
        return viewHolder;
    }

    /**
     * Fills the shared ViewHolder fields from the grouped-goal layout and adds the three
     * goal-specific labels.
     */
    private static ViewHolderGroupedGoals setViewHolderGorGroupedGoals(View view){
        ViewHolderGroupedGoals viewHolder = new ViewHolderGroupedGoals();

        viewHolder.userNameTV = ((TextView) view.findViewById(R.id.nameTV));
        viewHolder.badgeImageIV = ((ImageView) view.findViewById(R.id.activityFeedImage));
        viewHolder.userTextView = (TextView) view.findViewById(R.id.userLevelLabelTV);
        viewHolder.descriptionTextView = ((TextView) view.findViewById(R.id.descriptionTV));
        viewHolder.likeButton = (ImageView) view.findViewById(R.id.likeButton);
        viewHolder.likesTV1 = (TextView) view.findViewById(R.id.likesTV1);
        viewHolder.likesTV2 = (TextView) view.findViewById(R.id.likesTV2);
        viewHolder.likesTV3 = (TextView) view.findViewById(R.id.likesTV3);
        viewHolder.likesTV4 = (TextView) view.findViewById(R.id.likesTV4);
        viewHolder.likesLabelTVOverlay = (TextView) view.findViewById(R.id.likesTVOverlay);
        viewHolder.timeTextView = ((TextView) view.findViewById(R.id.timeTV));
        viewHolder.wpTextView = (TextView) view.findViewById(R.id.wellnessPointsTV);
        viewHolder.iv = (CircleImageView) view.findViewById(R.id.userImage);
        // These three fields stay null on purpose: setCellValues sends grouped holders down the
        // goal branch, so setIsPrivateImage, which needs IV_activityIsPrivate, never runs for
        // them.
        viewHolder.cellTopLine = null;
        viewHolder.cellBottomLine = null;
        viewHolder.IV_activityIsPrivate = null;
        viewHolder.goalsWellnessPointsGainedTV = (TextView)view.findViewById(R.id.goal_points_tv);
        viewHolder.numberOfGoalsCompletedTV = (TextView)view.findViewById(R.id.goal_title_tv);
        viewHolder.viewAllGoalsTV = (TextView)view.findViewById(R.id.view_all_goals_tv);

        viewHolder.likeLikedTV = (TextView) view.findViewById(R.id.likeLikedTV);
        viewHolder.ellipsisIV = (ImageView) view.findViewById(R.id.ellipsisIV);
        viewHolder.likeFooterRL = (RelativeLayout) view.findViewById(R.id.likeFooterRL);
        viewHolder.face1 = (CircleImageView) view.findViewById(R.id.face1);
        viewHolder.face2 = (CircleImageView) view.findViewById(R.id.face2);
        viewHolder.face3 = (CircleImageView) view.findViewById(R.id.face3);
        viewHolder.face4 = (CircleImageView) view.findViewById(R.id.face4);
        viewHolder.viewAllLikesClickListenerRL = (RelativeLayout) view.findViewById(R.id.viewAllLikesClickListenerRL);

        return viewHolder;
    }

    /**
     * Leaves descriptionTextView, iv, IV_activityIsPrivate and the cell lines null; the tailored
     * branch of setCellValues only calls setters that use the fields looked up here, and the like
     * click handler does the same.
     */
    private static ViewHolderTailoredContent setViewHolderForTailoredContent(View view){
        ViewHolderTailoredContent viewHolder = new ViewHolderTailoredContent();

        viewHolder.userNameTV = ((TextView) view.findViewById(R.id.nameTV));
        viewHolder.badgeImageIV = ((ImageView) view.findViewById(R.id.activityFeedImage));
        viewHolder.userTextView = (TextView) view.findViewById(R.id.userLevelLabelTV);
        viewHolder.likeButton = (ImageView) view.findViewById(R.id.likeButton);
        viewHolder.likesTV1 = (TextView) view.findViewById(R.id.likesTV1);
        viewHolder.likesTV2 = (TextView) view.findViewById(R.id.likesTV2);
        viewHolder.likesTV3 = (TextView) view.findViewById(R.id.likesTV3);
        viewHolder.likesTV4 = (TextView) view.findViewById(R.id.likesTV4);
        viewHolder.likesLabelTVOverlay = (TextView) view.findViewById(R.id.likesTVOverlay);
        viewHolder.timeTextView = ((TextView) view.findViewById(R.id.timeTV));
        viewHolder.wpTextView = (TextView) view.findViewById(R.id.wellnessPointsTV);
        viewHolder.likeLikedTV = (TextView) view.findViewById(R.id.likeLikedTV);
        viewHolder.ellipsisIV = (ImageView) view.findViewById(R.id.ellipsisIV);
        viewHolder.likeFooterRL = (RelativeLayout) view.findViewById(R.id.likeFooterRL);
        viewHolder.face1 = (CircleImageView) view.findViewById(R.id.face1);
        viewHolder.face2 = (CircleImageView) view.findViewById(R.id.face2);
        viewHolder.face3 = (CircleImageView) view.findViewById(R.id.face3);
        viewHolder.face4 = (CircleImageView) view.findViewById(R.id.face4);
        viewHolder.viewAllLikesClickListenerRL = (RelativeLayout) view.findViewById(R.id.viewAllLikesClickListenerRL);
        viewHolder.tailoredContentContainer = view.findViewById(R.id.tailored_content_container);
        viewHolder.tailoredContentHeader = (TextView) view.findViewById(R.id.tailored_content_header);
        viewHolder.tailoredContentBody = (TextView) view.findViewById(R.id.tailored_content_body);
        viewHolder.tailoredContentBannerImg = (ImageView) view.findViewById(R.id.tailored_content_banner_img);

        return viewHolder;
    }

    @Override
    public View getView(int position, View cellView, ViewGroup parent) {

        // The type is worked out before the recycle check because it decides both which layout to
        // inflate and which holder class the tag is cast to.
        int cellType = getItemViewType(position);
        ViewHolder viewHolder = null;

        // ListView only hands back a recycled view that was inflated for the same view type, so
        // inflating happens only for new rows and the tag cast below matches the holder made here.
        if (cellView == null) {
            LayoutInflater layoutInflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            switch(cellType){
                case 0:
                    cellView = layoutInflator.inflate(R.layout.event_feed_row_item_new, parent, false);
                    cellView.setTag(setViewHolder(cellView));
                    break;
                case 1:
                    cellView = layoutInflator.inflate(R.layout.event_feed_row_item_goal_group, parent, false);
                    cellView.setTag(setViewHolderGorGroupedGoals(cellView));
                    break;
                case 2:
                    cellView = layoutInflator.inflate(R.layout.event_feed_row_item_tailored_content, parent, false);
                    cellView.setTag(setViewHolderForTailoredContent(cellView));
                    break;
            }
        }

        // A row whose item is null is returned without being bound, so it keeps whatever the
        // recycled view last showed.
        if (getItem(position) == null) {
            return cellView;
        }

        // Each case casts the tag to the holder subclass built for that type and passes it to the
        // one setCellValues, which branches on the holder's runtime class.
        switch(cellType){
            case 0:
                viewHolder = (ViewHolder) cellView.getTag();
                setCellValues(viewHolder, getItem(position));
                break;
            case 1:
                ViewHolderGroupedGoals viewHolderGroupedGoals = (ViewHolderGroupedGoals) cellView.getTag();
                setCellValues(viewHolderGroupedGoals, getItem(position));
                break;
            case 2:
                ViewHolderTailoredContent viewHolderTailoredContent = (ViewHolderTailoredContent)cellView.getTag();
                setCellValues(viewHolderTailoredContent, getItem(position));
                break;

        }

        return cellView;
    }

    /**
     * Binds one item to a holder. A null holder is ignored, and the holder's class decides which
     * setters run.
     */
    private void setCellValues(ViewHolder viewHolder, BupaEventFeed item) {
        if(viewHolder == null)
            return;

        EventTailoredContent eventTailoredContent;

        // The tailored check has to come first; both holder subclasses extend ViewHolder, so
        // testing the base type first would catch every row.
        if(viewHolder instanceof ViewHolderTailoredContent){
            eventTailoredContent = item.getTailoredContent();
            ViewHolderTailoredContent viewHolderTailoredContent = (ViewHolderTailoredContent)viewHolder;
            setTextValuesForTailoredContent(viewHolderTailoredContent, eventTailoredContent);
            setBannerImageForTailoredContent(viewHolderTailoredContent, eventTailoredContent);
            setClickListenerForWebView(viewHolderTailoredContent, item);
            // Tailored rows skip the name, level, avatar, description, points and privacy setters,
            // because their holder never looked up the views those setters write to.
            setTimeLabel(viewHolder, item);
            setLikeButton(viewHolder, item);
            setLikesLabel(viewHolder, item);
            setUsersWhoLikedImages(viewHolder, item);
        }else {
            setUserName(viewHolder, item);
            setUserLevel(viewHolder,item);
            setLikeButton(viewHolder, item);
            // setLikesLabel fills all four count labels and setUsersWhoLikedImages then picks
            // which one to show, so this order has to be kept.
            setLikesLabel(viewHolder, item);
            setTimeLabel(viewHolder, item);
            setUserImage(viewHolder, item);
            // setEventImage runs before setGroupedGoalsIcons, so on grouped rows the goal icon set
            // later replaces whatever badge this call chose.
            setEventImage(viewHolder, item);
            setDescription(viewHolder, item);
            setWellnessPoints(viewHolder, item);
            setUsersWhoLikedImages(viewHolder, item);

            if (viewHolder instanceof ViewHolderGroupedGoals){
                ViewHolderGroupedGoals viewHolderGroupedGoals = (ViewHolderGroupedGoals) viewHolder;
                setNumberOfGoalsCompleted(viewHolderGroupedGoals, item);
                setGroupedGoalsPointsGained(viewHolderGroupedGoals, item);
                setGroupedGoalsIcons(viewHolderGroupedGoals, item);
                setViewAllGoalsListener(viewHolderGroupedGoals, item);
            } else {
                // On plain rows this runs after setLikesLabel, so a private event ends with its
                // like footer GONE rather than INVISIBLE.
                setIsPrivateImage(viewHolder, item);
            }
        }
    }

    /**
     * This method will pass the necessary information to the web view.
      * @param viewHolderTailoredContent Holding the views for the list view.
     * @param item wraps the information about the items.
     */
    private void setClickListenerForWebView(ViewHolderTailoredContent viewHolderTailoredContent, final BupaEventFeed item) {

        // Logs the article-read event, then opens WhatsNewWVActivity with the content link under
        // "url" and its title under "title". The item is read when the tap happens, not when the
        // row is bound.
        viewHolderTailoredContent.tailoredContentContainer.setOnClickListener(v -> {

            Analytics.getAnalytics().articleRead(item.getGoalCategory(), item.getTailoredContent().getTitle());
            Intent intent = new Intent(getContext(), WhatsNewWVActivity.class);
            Bundle extras = new Bundle();
            extras.putString("url", item.getTailoredContent().getLink());
            extras.putString("title", item.getTailoredContent().getTitle());
            intent.putExtras(extras);
            getContext().startActivity(intent);
        });

    }

    private void setBannerImageForTailoredContent(ViewHolderTailoredContent viewHolderTailoredContent, EventTailoredContent eventTailoredContent) {

        // post puts the Picasso load on the view's message queue, so it runs after the current
        // layout pass rather than during binding.
        viewHolderTailoredContent.tailoredContentBannerImg.post(() -> Picasso.with(getContext()).load(eventTailoredContent.getImageurl()).into(viewHolderTailoredContent.tailoredContentBannerImg));
    }

    private void setTextValuesForTailoredContent(ViewHolderTailoredContent viewHolderTailoredContent, EventTailoredContent eventTailoredContent) {
        viewHolderTailoredContent.tailoredContentHeader.setText(eventTailoredContent.getTitle());
        viewHolderTailoredContent.tailoredContentBody.setText(eventTailoredContent.getDescription());
    }

    private void setViewAllGoalsListener(ViewHolderGroupedGoals viewHolderGroupedGoals, final BupaEventFeed item) {
        // The "view all goals" label opens the same profile target as the rest of the row, not a
        // separate goal list.
        viewHolderGroupedGoals.viewAllGoalsTV.setOnClickListener(view -> {

            handleCellOnClickPressed(item);

        });

    }

    /**
     * Shared tap handler for avatar, icon, description and goal labels. Inside
     * FriendProfileActivity, found by comparing simple class names without regard to case, a tap
     * does nothing, so a profile never opens another profile on top of itself.
     */
    private void handleCellOnClickPressed(BupaEventFeed item){

        if (getContext() != null && !getContext().getClass().getSimpleName()
                .equalsIgnoreCase(FriendProfileActivity.class.getSimpleName())) {
            // Someone else's event opens their profile with the feed user's id as "friendId". For
            // the user's own event the context is cast to MainActivity and tab index 3 is
            // selected, so this branch relies on the adapter's context being a MainActivity.
            if (!item.getIsMe()) {
                Intent intent = new Intent(getContext(), FriendProfileActivity.class);
                intent.putExtra("friendId", item.getFeedUser().getUserID());
                // REORDER_TO_FRONT brings a FriendProfileActivity that is already in the task to
                // the front instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getContext().startActivity(intent);
            } else {
                ((MainActivity) getContext()).selectTab(3);
            }
        }
    }

    /**
     * Sets the grouped row's icon from the item's own category and gid; the loop does its work
     * only when i is 0.
     */
    private void setGroupedGoalsIcons(ViewHolderGroupedGoals viewHolderGroupedGoals, final BupaEventFeed item) {
        String goalList = item.getGroupCategoryList();
        StringHelper.getStringArrayFromCSVString(goalList);
        // Currently only ever adds the 1st activity found in the goal category list.
        for (int i = 0; i < 5; i++){
            Drawable d = null;
            if (i == 0){
                // A "CustomDefault" category, in any letter case, always gets the generic badge,
                // whatever its gid.
                if (item.getGoalCategory().equalsIgnoreCase("CustomDefault")){

                    final String badgeWhiteString = "generic_icon";
                    d = ImageHelper.getBadgeDrawable(getContext(), badgeWhiteString, null);
                    viewHolderGroupedGoals.badgeImageIV.setImageDrawable(d);


                } else {

                    if (isValidDBValue(item.getGid())) {

                        // gids 62 to 66 inclusive get an icon named after the category, e.g.
                        // category "sleep" gives "ic_sleep_icon"; any other nonzero gid gives
                        // "ic_goal_<gid>", e.g. 12 gives "ic_goal_12". The helper is called
                        // "withDefault", so it returns some resource id even when no resource has
                        // that name.
                        if (item.getGid() > 61 && item.getGid() < 67) {
                            String icResourceString = "ic_" + item.getGoalCategory() + "_icon";
                            int id = ImageHelper.getImageWithoutICResIDwithDefault(getContext(), icResourceString);
                            viewHolderGroupedGoals.badgeImageIV.setImageResource(id);
                        } else {
                            String icResourceString = "ic_goal_" + item.getGid();
                            int id = ImageHelper.getImageWithoutICResIDwithDefault(getContext(), icResourceString);
                            viewHolderGroupedGoals.badgeImageIV.setImageResource(id);
                        }

                    } else {
                        // A null or zero gid falls back to the generic badge drawable.
                        d = ImageHelper.getBadgeDrawable(getContext(), "generic_icon", null);
                        viewHolderGroupedGoals.badgeImageIV.setImageDrawable(d);
                    }
                }
            }

        }


    }

    private void setGroupedGoalsPointsGained(ViewHolderGroupedGoals viewHolderGroupedGoals, BupaEventFeed item) {

        // Formats the group's points into a string resource with a placeholder; the resource
        // decides the wording.
        viewHolderGroupedGoals.goalsWellnessPointsGainedTV.setText(
                getContext().getString(R.string.grouped_goals_points_gained, item.getGroupPoints()));

    }

    private void setNumberOfGoalsCompleted(ViewHolderGroupedGoals viewHolderGroupedGoals, final BupaEventFeed item) {
        // Shows the total number of grouped events and makes the label open the same profile
        // target as the rest of the row.
        viewHolderGroupedGoals.numberOfGoalsCompletedTV.setText(
                getContext().getString(R.string.number_of_goals_completed, item.getTotalGroupEvents()));

        viewHolderGroupedGoals.numberOfGoalsCompletedTV.setOnClickListener(v -> {
            handleCellOnClickPressed(item);

        });
    }

    /**
     * Chooses the event icon in this order: a nonzero bcid, then the "goalcomplete" rules, then a
     * campaign icon fetched from the API, then a drawable named after the item's iOS image name.
     */
    private void setEventImage(ViewHolder viewHolder, final BupaEventFeed item) {

        // Cancels any Picasso load still pending for this recycled ImageView, so a campaign icon
        // requested for an earlier item cannot overwrite the local drawable set below.
        Picasso.with(getContext()).cancelRequest(viewHolder.badgeImageIV);
        if(item.getBcid() != null && item.getBcid() != 0){

            // The badge is looked up by the bcid digits with a "_small" suffix, e.g. bcid 7 asks
            // the helper for badge "7" with suffix "_small".
            Drawable badgeDrawable = ImageHelper.getBadgeDrawable(getContext(), String.valueOf(item.getBcid()), "_small");
            viewHolder.badgeImageIV.setImageDrawable(badgeDrawable);

        } else {

            // Goal-complete events ignore the campaign and image-name branches and pick their icon
            // from category and gid, as setGroupedGoalsIcons does.
            if (item.getIOSImgName().equalsIgnoreCase("goalcomplete")) {

                if (item.getGoalCategory().equalsIgnoreCase("CustomDefault")) {

                final Drawable badgeDrawable;
                    final String badgeString = "generic_icon";

                    badgeDrawable = ImageHelper.getBadgeDrawable(getContext(), badgeString, null);
                    viewHolder.badgeImageIV.setImageDrawable(badgeDrawable);

                } else {

                    if (isValidDBValue(item.getGid())) {

                        if (item.getGid() > 61 && item.getGid() < 67) {
                            String icResourceString = "ic_" + item.getGoalCategory() + "_icon";
                            int id = ImageHelper.getImageWithoutICResIDwithDefault(getContext(), icResourceString);
                            viewHolder.badgeImageIV.setImageResource(id);
                        } else if (item.getGid() > 0) {
                            String icResourceString = "ic_goal_" + item.getGid();
                            int id = ImageHelper.getImageWithoutICResIDwithDefault(getContext(), icResourceString);
                            viewHolder.badgeImageIV.setImageResource(id);
                        } else {
                            Drawable badgeDrawable;
                            final String badgeString = "generic_icon";

                            badgeDrawable = ImageHelper.getBadgeDrawable(getContext(), badgeString, null);
                            viewHolder.badgeImageIV.setImageDrawable(badgeDrawable);
                        }
                    } else {
                        Drawable badgeDrawable;
                        final String badgeString = "generic_icon";

                        badgeDrawable = ImageHelper.getBadgeDrawable(getContext(), badgeString, null);
                        viewHolder.badgeImageIV.setImageDrawable(badgeDrawable);
                    }
                }

            } else if (item.getCampaignId() != null && item.getCampaignId() >= 1) {
                // Builds the campaign icon URL from the API base, e.g. campaign 42 gives base +
                // "api/campaign/42/image/icon". The placeholder shows while the download runs;
                // campaign ids below 1 skip this branch.
                String url = RestUtils.getApiUrl() + "api/campaign/{campaignID}/image/icon";
                url = url.replace("{campaignID}", String.valueOf(item.getCampaignId()));
                Picasso.with(getContext()).load(url).placeholder(R.drawable.ic_campaign_event).into(viewHolder.badgeImageIV);
            } else {

                final Drawable badgeDrawable;
                // Spaces in the iOS image name become underscores to form a drawable name, e.g.
                // "morning run" becomes "morning_run"; "generic_icon" is passed as the fallback
                // for a name with no drawable.
                String badgeString = item.getIOSImgName().replace(" ", "_");

                badgeDrawable = ImageHelper.getBadgeDrawable(getContext(), badgeString, null, "generic_icon");
                viewHolder.badgeImageIV.setImageDrawable(badgeDrawable);

            }

        }

        // The listener is set again on every bind, so it always refers to the item now shown in
        // the row.
        viewHolder.badgeImageIV.setOnClickListener(view -> handleCellOnClickPressed(item));
    }

    /**
     * Treats both null and 0 as "no gid", so callers can unbox gid after this check.
     */
    private boolean isValidDBValue(Integer gid) {
        return (gid != null && gid != 0);
    }

    private void setUserName(ViewHolder viewHolder, BupaEventFeed item) {
        // Other users' events show their name; the user's own events show the "me" string instead.
        if (isEventUserNotCurrentUser(item)) {
            viewHolder.userNameTV.setText(item.getFeedUser().getName());

            // A person flagged by getPoi gets a blue star at the right end of the name. The else
            // branches clear it, because a recycled row may still carry the star from an earlier
            // item.
            if (item.getFeedUser().getPoi()){
                viewHolder.userNameTV.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.ic_blue_star, 0);
            } else {
                viewHolder.userNameTV.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0);
            }

        } else {
            viewHolder.userNameTV.setText(getContext().getString(R.string.me_tv));
            viewHolder.userNameTV.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0);
        }
    }

    private static void setUserLevel(ViewHolder viewHolder, BupaEventFeed item) {
        // String.valueOf turns the level into text; a numeric level passed straight to setText
        // would be taken as a string resource id.
        viewHolder.userTextView.setText(String.valueOf(item.getFeedUser().getLevel()));
    }

    private void setDescription(ViewHolder viewHolder, final BupaEventFeed item) {
        // The text colour is set from the event's image name and category before the text itself.
        EventFeedColourHelper.getTextColour(viewHolder.descriptionTextView, item.getIOSImgName(), item.getGoalCategory());

        String description = "";
        // When the event came from a linked app with a positive id and a non-empty name, " via
        // <b>name</b>" is appended in a black font. Example: "Walked 5km." from app "Steps"
        // becomes "Walked 5km via <b>Steps</b>".
        if (item.getFeedApp() != null && item.getFeedApp().getID().intValue() > 0 && !Strings.isNullOrEmpty(item.getFeedApp().getName())){
            description = removeEndingFullStopIfPresent(item.getDesc()) + " <font color='#000000'>via <b>"+ item.getFeedApp().getName() +"</b></font>";
        } else {
            description = removeEndingFullStopIfPresent(item.getDesc());
        }

        // The whole description, including the event's own text, is parsed as HTML, so any markup
        // in the description is applied rather than shown.
        viewHolder.descriptionTextView.setText(Html.fromHtml(description));

        viewHolder.descriptionTextView.setOnClickListener(view -> {

            handleCellOnClickPressed(item);

        });
    }

    /**
     * Removes a trailing full stop if present.
     */
    private String removeEndingFullStopIfPresent(String text) {
        // Only one trailing full stop is removed, e.g. "Done.." becomes "Done."; null and empty
        // text are returned unchanged.
        if (text != null &&
                text.length() > 0 &&
                text.charAt(text.length() - 1) == '.') {
            text = text.substring(0, text.length() - 1);
        }
        return text;
    }

    /**
     * Liking is offered only for events by other users, and only when the adapter allows liking.
     */
    private void setLikeButton(ViewHolder viewHolder, final BupaEventFeed item) {

        if (isEventUserNotCurrentUser(item) && isFriend) {
            viewHolder.likeLikedTV.setVisibility(View.VISIBLE);
            // A null liked value counts as not liked; any value above 0 counts as liked.
            if (item.getLiked() != null && item.getLiked() > 0) {

                // A disabled button gets no clicks, so a listener left over from a recycled,
                // unliked row cannot fire for this already-liked item.
                viewHolder.likeButton.setEnabled(false);
                viewHolder.likeButton.setImageResource(R.drawable.selector_button_like_event);
                viewHolder.likeLikedTV.setText("Liked");
                viewHolder.likeLikedTV.setTextColor(viewHolder.likeLikedTV.getResources().getColor(R.color.likeHeartRed));

            } else {
                viewHolder.likeButton.setEnabled(true);
                viewHolder.likeButton.setImageResource(R.drawable.selector_button_like_event);
                viewHolder.likeLikedTV.setText("Like");
                viewHolder.likeLikedTV.setTextColor(viewHolder.likeLikedTV.getResources().getColor(R.color.likeGreyText));

                // The click sends the like in the background and updates the row right away
                // instead of waiting for the request; nothing here waits for the task's result.
                viewHolder.likeButton.setOnClickListener(v -> {

                    new LikeEventAsyncTask(getContext(), item.getId().intValue()).execute();

                    // Updating the item itself keeps the liked state and count when the row is
                    // rebound later, e.g. 2 likes become 3 and the like button stays disabled.
                    item.setLiked(1);

                    // Number of likes text view
                    item.setLikes(item.getLikes()+1);
                    // The same label and face refresh that normal binding uses is reused here, so
                    // the new count picks which count label and how many faces show.
                    setLikesLabel(viewHolder, item);
                    setUsersWhoLikedImages(viewHolder, item);

                    // like button
                    viewHolder.likeButton.setEnabled(false);
                    viewHolder.likeLikedTV.setText("Liked");
                    viewHolder.likeLikedTV.setTextColor(viewHolder.likeLikedTV.getResources().getColor(R.color.likeHeartRed));


                    Analytics.getAnalytics().FeedPostLiked(item.getGoalCategory(), item.getDesc(), Long.toString(item.getFeedUser().getUserID()));
                });
            }
        } else {
            // The user's own events and non-liking lists hide the heart and its label entirely
            // instead of greying them out.
            viewHolder.likeButton.setEnabled(false);
            viewHolder.likeButton.setImageDrawable(null);
            viewHolder.likeLikedTV.setVisibility(View.INVISIBLE);
        }
    }

    private static boolean isEventUserNotCurrentUser(BupaEventFeed item) {
        return !item.getIsMe();
    }

    /**
     * Sets the like-count labels and whether tapping the likes area opens the full list. Private
     * events hide the whole footer and drop the listener.
     */
    private void setLikesLabel(ViewHolder viewHolder, BupaEventFeed item) {

        if (!item.getIsPrivate()){
            viewHolder.likeFooterRL.setVisibility(View.VISIBLE);

            // With 0 likes, only the overlay label shows a count, the quantity string for 0, and
            // the likes area is not tappable.
            if (item.getLikes() == 0){
                viewHolder.ellipsisIV.setVisibility(View.INVISIBLE);

                viewHolder.likesTV1.setText(null);
                viewHolder.likesTV2.setText(null);
                viewHolder.likesTV3.setText(null);
                viewHolder.likesTV4.setText(null);
                viewHolder.likesLabelTVOverlay.setText(getContext().getResources().getQuantityString(R.plurals.numberOfLikes, item.getLikes(), item.getLikes() ));
                viewHolder.viewAllLikesClickListenerRL.setOnClickListener(null);
            } else {
                viewHolder.ellipsisIV.setVisibility(View.VISIBLE);
                // The same count text goes into all four labels; setUsersWhoLikedImages then makes
                // the one that matches the number of faces shown visible.
                viewHolder.likesTV1.setText(getContext().getResources().getQuantityString(R.plurals.numberOfLikes, item.getLikes(), item.getLikes() ));
                viewHolder.likesTV2.setText(getContext().getResources().getQuantityString(R.plurals.numberOfLikes, item.getLikes(), item.getLikes() ));
                viewHolder.likesTV3.setText(getContext().getResources().getQuantityString(R.plurals.numberOfLikes, item.getLikes(), item.getLikes() ));
                viewHolder.likesTV4.setText(getContext().getResources().getQuantityString(R.plurals.numberOfLikes, item.getLikes(), item.getLikes() ));
                viewHolder.likesLabelTVOverlay.setText(null);
                // The listener is cleared in the other branches, so a recycled row with 0 likes or
                // a private event cannot open the likes screen of an earlier item.
                viewHolder.viewAllLikesClickListenerRL.setOnClickListener(v -> launchViewAllLikes(item));
            }
        } else {
            viewHolder.likeFooterRL.setVisibility(View.INVISIBLE);
            viewHolder.viewAllLikesClickListenerRL.setOnClickListener(null);
        }

    }

    private void launchViewAllLikes(BupaEventFeed item){

        Intent intent = new Intent(getContext(), EventsViewAllLikes.class);
        // Passes the event id under "eventId" to the likes screen.
        intent.putExtra("eventId", item.getId());
        getContext().startActivity(intent);

    }

    private void setWellnessPoints(ViewHolder viewHolder, BupaEventFeed item) {

        // The item's XP points are formatted into a string resource for the points label.
        String wellnessPointsStr = getContext().getResources().getString(R.string.wellness_points_feed_label, item.getXppoints());
        viewHolder.wpTextView.setText(wellnessPointsStr);

    }

    private void setTimeLabel(ViewHolder viewHolder, BupaEventFeed item) {

        // The time label comes from the item's timestamp and is rendered through Html.fromHtml, so
        // markup in it is applied.
        String timeLabel = TimeHelper.getTimeLabel(getContext(), item.getTS(), null);
        viewHolder.timeTextView.setText(Html.fromHtml(timeLabel));
    }

    private void setUserImage(ViewHolder viewHolder, final BupaEventFeed item) {
        // An empty or null image URL cancels any pending load for this view before the default
        // avatar is set; without the cancel an older request could replace it.
        if (!Strings.isNullOrEmpty(item.getFeedUser().getImageURL())){
            Picasso.with(getContext()).load(item.getFeedUser().getImageURL()).placeholder(R.drawable.ic_default_user).into(viewHolder.iv);
        } else {
            Picasso.with(getContext()).cancelRequest(viewHolder.iv);
            viewHolder.iv.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_default_user));
        }

        viewHolder.iv.setOnClickListener(view -> handleCellOnClickPressed(item));
    }

    /**
     * Shows up to four liker faces, as many as the smaller of the like count and the number of
     * image URLs, and makes the count label for that number visible. Example: 3 likes with images
     * "a,b" show faces a and b, hide faces 3 and 4, and show likesTV2.
     */
    private void setUsersWhoLikedImages(ViewHolder viewHolder, BupaEventFeed item) {
        int likeCount = item.getLikes();
        if (likeCount > 0) {

            String[] urls;
            if (!Strings.isNullOrEmpty(item.getLikedUserImages())){
                urls = item.getLikedUserImages().split(",");
            } else {
                // An empty image list is replaced by the single entry "null", a non-empty string,
                // so the first face slot is still filled for a liked event.
                urls = new String[]{"null"};
            }


            // Each step shows one more face only while both the URL list and the like count reach
            // that slot; the first slot that fails hides the rest and returns early.
            if (urls.length > 0 && likeCount > 0){
                viewHolder.face1.setVisibility(View.VISIBLE);
                // An empty entry such as the middle of "a,,b" gets the default avatar, and the
                // pending load for that face is cancelled so it cannot overwrite the default.
                if (!Strings.isNullOrEmpty(urls[0])){
                    Picasso.with(getContext()).load(urls[0]).placeholder(R.drawable.ic_default_user).into(viewHolder.face1);
                } else {
                    Picasso.with(getContext()).cancelRequest(viewHolder.face1);
                    viewHolder.face1.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_default_user));
                }
            } else {
                viewHolder.face1.setVisibility(View.INVISIBLE);
                viewHolder.face2.setVisibility(View.INVISIBLE);
                viewHolder.face3.setVisibility(View.INVISIBLE);
                viewHolder.face4.setVisibility(View.INVISIBLE);
                viewHolder.likesTV1.setVisibility(View.INVISIBLE);
                viewHolder.likesTV2.setVisibility(View.INVISIBLE);
                viewHolder.likesTV3.setVisibility(View.INVISIBLE);
                viewHolder.likesTV4.setVisibility(View.INVISIBLE);
                return;
            }

            // Exactly one face shown: likesTV1 is the count label made visible.
            if (urls.length > 1 && likeCount > 1){
                viewHolder.face2.setVisibility(View.VISIBLE);
                if (!Strings.isNullOrEmpty(urls[1])){
                    Picasso.with(getContext()).load(urls[1]).placeholder(R.drawable.ic_default_user).into(viewHolder.face2);
                } else {
                    Picasso.with(getContext()).cancelRequest(viewHolder.face2);
                    viewHolder.face2.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_default_user));
                }
            } else {
                viewHolder.face2.setVisibility(View.INVISIBLE);
                viewHolder.face3.setVisibility(View.INVISIBLE);
                viewHolder.face4.setVisibility(View.INVISIBLE);
                viewHolder.likesTV1.setVisibility(View.VISIBLE);
                viewHolder.likesTV2.setVisibility(View.INVISIBLE);
                viewHolder.likesTV3.setVisibility(View.INVISIBLE);
                viewHolder.likesTV4.setVisibility(View.INVISIBLE);
                return;
            }

            // Two faces shown: likesTV2 is made visible.
            if (urls.length > 2 && likeCount > 2){
                viewHolder.face3.setVisibility(View.VISIBLE);
                if (!Strings.isNullOrEmpty(urls[2])){
                    Picasso.with(getContext()).load(urls[2]).placeholder(R.drawable.ic_default_user).into(viewHolder.face3);
                } else {
                    Picasso.with(getContext()).cancelRequest(viewHolder.face3);
                    viewHolder.face3.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_default_user));
                }
            } else {
                viewHolder.face3.setVisibility(View.INVISIBLE);
                viewHolder.face4.setVisibility(View.INVISIBLE);
                viewHolder.likesTV1.setVisibility(View.INVISIBLE);
                viewHolder.likesTV2.setVisibility(View.VISIBLE);
                viewHolder.likesTV3.setVisibility(View.INVISIBLE);
                viewHolder.likesTV4.setVisibility(View.INVISIBLE);
                return;
            }

            // Four faces is the upper limit, even with more likes or URLs; likesTV4 is then the
            // visible count label.
            if (urls.length > 3 && likeCount > 3){
                viewHolder.face4.setVisibility(View.VISIBLE);
                if (!Strings.isNullOrEmpty(urls[3])){
                    Picasso.with(getContext()).load(urls[3]).placeholder(R.drawable.ic_default_user).into(viewHolder.face4);
                } else {
                    Picasso.with(getContext()).cancelRequest(viewHolder.face4);
                    viewHolder.face4.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_default_user));
                }
                // No early return is needed here because this is the last slot.
                viewHolder.likesTV1.setVisibility(View.INVISIBLE);
                viewHolder.likesTV2.setVisibility(View.INVISIBLE);
                viewHolder.likesTV3.setVisibility(View.INVISIBLE);
                viewHolder.likesTV4.setVisibility(View.VISIBLE);
            } else {
                viewHolder.face4.setVisibility(View.INVISIBLE);
                viewHolder.likesTV1.setVisibility(View.INVISIBLE);
                viewHolder.likesTV2.setVisibility(View.INVISIBLE);
                // Three faces shown: likesTV3 is made visible.
                viewHolder.likesTV3.setVisibility(View.VISIBLE);
                viewHolder.likesTV4.setVisibility(View.INVISIBLE);
                return;
            }

        } else {
            // With no likes every face and count label is hidden; the 0 count is shown by the
            // overlay label set in setLikesLabel.
            viewHolder.face1.setVisibility(View.INVISIBLE);
            viewHolder.face2.setVisibility(View.INVISIBLE);
            viewHolder.face3.setVisibility(View.INVISIBLE);
            viewHolder.face4.setVisibility(View.INVISIBLE);
            viewHolder.likesTV1.setVisibility(View.INVISIBLE);
            viewHolder.likesTV2.setVisibility(View.INVISIBLE);
            viewHolder.likesTV3.setVisibility(View.INVISIBLE);
            viewHolder.likesTV4.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only called for plain rows, whose holder has IV_activityIsPrivate.
     */
    private static void setIsPrivateImage(ViewHolder viewHolder, BupaEventFeed item) {
        if (item.getIsPrivate()) {
            viewHolder.IV_activityIsPrivate.setImageResource(R.drawable.af_is_private);
            // GONE here overrides the INVISIBLE set by setLikesLabel for private events, so the
            // footer takes no space.
            viewHolder.likeFooterRL.setVisibility(View.GONE);
        } else {
            viewHolder.IV_activityIsPrivate.setImageDrawable(null);
            viewHolder.likeFooterRL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the looked-up views of one row so binding never searches the view tree again; each
     * subclass adds the views of its own layout.
     */
    static class ViewHolder {
        RelativeLayout viewAllLikesClickListenerRL;
        CircleImageView iv;
        TextView userNameTV;
        ImageView badgeImageIV;
        TextView userTextView;
        TextView descriptionTextView;
        TextView timeTextView;
        ImageView IV_activityIsPrivate;
        TextView likesLabelTVOverlay;
        TextView likesTV1;
        TextView likesTV2;
        TextView likesTV3;
        TextView likesTV4;
        ImageView ellipsisIV;
        ImageView likeButton;
        RelativeLayout likeFooterRL;
        TextView likeLikedTV;
        TextView wpTextView;
        View cellTopLine;
        View cellBottomLine;
        CircleImageView face1;
        CircleImageView face2;
        CircleImageView face3;
        CircleImageView face4;

    }

    /**
     * Adds the grouped-goal labels: points gained, goals completed and the "view all" link.
     */
    static class ViewHolderGroupedGoals extends ViewHolder {
        TextView goalsWellnessPointsGainedTV;
        TextView numberOfGoalsCompletedTV;
        TextView viewAllGoalsTV;
    }

    /**
     * Adds the tailored card: the tappable container, header, body text and banner image.
     */
    static class ViewHolderTailoredContent extends ViewHolder {
        View tailoredContentContainer;
        TextView tailoredContentHeader;
        TextView tailoredContentBody;
        ImageView tailoredContentBannerImg;

    }

    @Override
    public int getItemViewType(int position) {

        // Tailored content comes first, then grouped goals, then plain events. Tailored content
        // whose title is the string "-1" is not treated as tailored, and a null or zero group
        // total means a plain row; e.g. a total of 3 with no tailored content gives type 1.
        BupaEventFeed item = getItem(position);
        if(item.getTailoredContent() != null && !item.getTailoredContent().getTitle().equals("-1")){
            return 2;
        } else if(item.getTotalGroupEvents() != null && item.getTotalGroupEvents() != 0){
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three types returned by getItemViewType, 0 to 2, and the three cases in
        // getView; ListView needs every returned type to be below this count.
        return 3;
    }

}

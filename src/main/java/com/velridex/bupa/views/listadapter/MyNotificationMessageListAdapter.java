/*
 * Turns notification feed items into list rows whose layout depends on the item's request message
 * type, which also serves as the ListView view type. Types 1, 5 and 6 are disabled header rows.
 * Type 2 is a pending friend request with confirm and ignore buttons, 3 and 4 are its accepted and
 * ignored forms, and 7 is a team invite. Everything else is an ordinary message, using one of two
 * layouts chosen by whether the item has a positive user id. Tapping confirm or ignore on a friend
 * request rewrites the item's type and refreshes the list, so the row is rebuilt in its new form.
 */
package com.velridex.bupa.views.listadapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.base.Strings;
import com.squareup.picasso.Picasso;
import com.velridex.bupa.activities.notifications.NewNotificationActivity;
import com.velridex.bupa.core.BupaNotificationMessageFeed;
import com.velridex.bupa.core.social_connect.invite.TeamInvite;
import com.velridex.bupa.utility.StringHelper;
import com.velridex.bupa.utility.TimeHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import timber.log.Timber;

public class MyNotificationMessageListAdapter extends ArrayAdapter<BupaNotificationMessageFeed>
{
    /**
     * Message layout with a circular profile image, used for type-0 rows whose item has a positive
     * user id.
     */
    private final int mLayoutResourceIDWithProfileImage;
    /**
     * Plain message layout, used for type-0 rows without a positive user id.
     */
    private final int mLayoutResourceID;

    public MyNotificationMessageListAdapter(Context context, int resource, int resourceWithProfileImage, List<BupaNotificationMessageFeed> objects)
    {
        super(context, resource, objects);
        this.mLayoutResourceID = resource;
        // Both layouts are expected to hold notif_imgIV, notif_messageTV, notif_sinceTimeTV and
        // notif_row, since type-0 rows look each one up. A missing view fails only inside a try
        // and is logged.
        this.mLayoutResourceIDWithProfileImage = resourceWithProfileImage;
    }


    @Override
    public int getViewTypeCount()
    {
        // ListView needs getItemViewType to stay between 0 and this count minus one; the types
        // handled below run from 0 to 7.
        return 8;
    }


    @Override
    public int getItemViewType(int position)
    {
        // A null request type maps to 0, the ordinary message row.
        if(getItem(position).getRequestMessageType()!=null)
            return getItem(position).getRequestMessageType();
        else
            return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        final BupaNotificationMessageFeed feedItem = getItem(position);

        // A null item returns convertView unchanged, which may itself be null.
        if (feedItem != null) {

            try {
                boolean useProfileImageLayout;
                // Every typed branch inflates a fresh row and ignores convertView; only the type-0
                // branch reuses it.
                if (getItemViewType(position) == 5) {

                    LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    row = inflater.inflate(R.layout.notification_message_header_row, parent, false);
                    row.setEnabled(false);
                    setCellValues(row, feedItem, true, position);

                } else if (getItemViewType(position) == 3) {
                    LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    row = inflater.inflate(R.layout.notification_message_friend_request_row_item_accepted, parent, false);
                    setCellValues(row, feedItem, true, position);
                } else if (getItemViewType(position) == 4) {

                    LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // The ignored layout is inflated but never filled, because setCellValues is
                    // not called for it.
                    row = inflater.inflate(R.layout.notification_message_friend_request_row_item_ignored, parent, false);
                } else if (getItemViewType(position) == 2) {

                    LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    row = inflater.inflate(R.layout.notification_message_friend_request_row_item, parent, false);

                    // Both listeners capture this feedItem, so a tap acts on the item this row was
                    // built for.
                    ImageButton confirmFriendRequest = (ImageButton) row.findViewById(R.id.confirmButtonFR);
                    ImageButton ignoreFriendRequest = (ImageButton) row.findViewById(R.id.ignoreButtonFR);
                    // Confirm passes the requesting user id to the activity when the context is
                    // NewNotificationActivity, then sets type 3 in place. notifyDataSetChanged
                    // then redraws, and getView builds the accepted layout for this position. The
                    // type changes even when the context is another activity.
                    confirmFriendRequest.setOnClickListener(v -> {
                        if (getContext() instanceof NewNotificationActivity) {
                            ((NewNotificationActivity) getContext()).confirmFriendRequest(feedItem.getRequestUserId());
                        }
                        feedItem.setRequestMessageType(3);
                        notifyDataSetChanged();
                    });

                    // Works like confirm but sets type 4, so the row is redrawn with the ignored
                    // layout.
                    ignoreFriendRequest.setOnClickListener(v -> {
                        if (getContext() instanceof NewNotificationActivity) {
                            ((NewNotificationActivity) getContext()).ignoreFriendRequest(feedItem.getRequestUserId());
                        }
                        feedItem.setRequestMessageType(4);
                        notifyDataSetChanged();
                    });
                    setCellValues(row, feedItem, true, position);
                } else if (getItemViewType(position) == 1) {
                    LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    row = inflater.inflate(R.layout.notification_message_header_row, parent, false);
                    row.setEnabled(false);
                    setCellValues(row, feedItem, true, position);
                } else if (getItemViewType(position) == 6) {
                    LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    row = inflater.inflate(R.layout.notification_message_header_row, parent, false);
                    row.setEnabled(false);
                    setCellValues(row, feedItem, true, position);
                } else if (getItemViewType(position) == 7) {
                    //Team invite
                    LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    row = inflater.inflate(R.layout.notification_message_team_invite_row_item, parent, false);
                    // Team invite rows are filled only from the item's TeamInvite and do not go
                    // through setCellValues.
                    setCellTeamInvite(row, feedItem.getTeamInvite());
                } else { //The rest default to 0

                    // A positive user id picks the profile image layout. Both layouts share view
                    // type 0, so a recycled row with the other layout is inflated again.
                    useProfileImageLayout = feedItem.getFuid() != null && feedItem.getFuid() > 0;

                    if (useProfileImageLayout) {
                        // The profile layout is told apart by notif_imgIV being a CircleImageView.
                        // For example, a user id of 42 with a recycled plain row fails this check,
                        // so the profile layout is inflated.
                        if (row == null || !(row.findViewById(R.id.notif_imgIV) instanceof CircleImageView)) {
                            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            row = inflater.inflate(this.mLayoutResourceIDWithProfileImage, parent, false);
                        }
                    } else {
                        if (row == null || row.findViewById(R.id.notif_imgIV) instanceof CircleImageView) {
                            LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            row = inflater.inflate(this.mLayoutResourceID, parent, false);
                        }
                    }

                    if (row != null) {
                        setCellValues(row, feedItem, useProfileImageLayout, position);
                    }
                }
            }
            catch (Exception ex)
            {
                // On any exception, the row built so far, or the recycled one, is returned as it
                // is.
                Timber.e(ex,"Error MyNotificationMessageListAdapter.getView()");
            }
        }

        return row;
    }



    private void setCellTeamInvite(View row, final TeamInvite teamInvite){
        // A null or empty URL loads the default user drawable through Picasso, and that load also
        // replaces any request still pending on this recycled view.
        ImageView imageView = (ImageView)row.findViewById(R.id.notif_imgIV);
        //Profile Image
        if (Strings.isNullOrEmpty(teamInvite.getProfileImageUrl())) {
            //Placeholder
            Picasso.with(getContext()).load(R.drawable.ic_default_user).into(imageView);
        } else {
            Picasso.with(getContext()).load(teamInvite.getProfileImageUrl()).placeholder(R.drawable.ic_default_user).into(imageView);
        }

        //Text message
        TextView descriptionView = (TextView)row.findViewById(R.id.notif_messageTV);
        // The string resource takes the inviter's name and then the team name as format arguments,
        // and the result is parsed as HTML.
        String descriptionText = getContext().getString(R.string.pending_team_invite_description, teamInvite.getName(), teamInvite.getTeamName());
        descriptionView.setText(StringHelper.fromHtml(descriptionText));

        //Buttons
        ImageButton confirmInvite = (ImageButton) row.findViewById(R.id.confirmButtonFR);
        ImageButton ignoreInvite = (ImageButton) row.findViewById(R.id.ignoreButtonFR);

        // Unlike the friend request buttons, these do not change the item's type or refresh the
        // list themselves.
        confirmInvite.setOnClickListener(v -> {
            if (getContext() instanceof NewNotificationActivity) {
                ((NewNotificationActivity) getContext()).confirmTeamInvite(teamInvite);
            }
        });

        ignoreInvite.setOnClickListener(v -> {
            if (getContext() instanceof NewNotificationActivity) {
                ((NewNotificationActivity) getContext()).ignoreTeamInvite(teamInvite);
            }
        });
    }


    private void setCellValues(View row, BupaNotificationMessageFeed feedItem, boolean useProfileImageLayout, int position){

        // Header types 1, 5 and 6 show only the request name and are made non-clickable. Types 2
        // and 3 add the requester's circular image. The final branch, reached by type-0 rows, sets
        // the image, message, time and read state.
        if(getItemViewType(position)==5)
        {
            setMessageText(row, feedItem,position);
            row.setClickable(false);
        }
        else if(getItemViewType(position) == 2) {
            setMessageText(row, feedItem, position);
            setNotificationImage_useCircularProfileImage(row, feedItem, position);
        }
        else if(getItemViewType(position) == 3) {
            setMessageText(row, feedItem, position);
            setNotificationImage_useCircularProfileImage(row, feedItem, position);
        }
        else if(getItemViewType(position) == 1) {
            setMessageText(row, feedItem, position);
            row.setClickable(false);
        } else if(getItemViewType(position) == 6) {
            setMessageText(row, feedItem, position);
            row.setClickable(false);
        }else{
            // This flag must match the inflated layout, because the circular version casts
            // notif_imgIV to CircleImageView.
            if(useProfileImageLayout){
                setNotificationImage_useCircularProfileImage(row, feedItem, position);
            } else {
                setNotificationImage(row, feedItem);
            }
            setMessageText(row, feedItem, position);
            setTimeLabel(row, feedItem);
            setRowBackgroundColor(row, feedItem);
        }
    }

    /** Set the notification image: the other user's image, a campaign icon or the default message icon */
    private void setNotificationImage(View row, BupaNotificationMessageFeed feedItem) {
        try {
            // A null item, user id or campaign id counts as 0, and the user id is checked before
            // the campaign id. A user id of 5 with campaign 9 shows the user's image, while a null
            // user id with campaign 9 shows the campaign icon.
            int fuidAsInt = ((feedItem!=null && feedItem.getFuid()!=null)?feedItem.getFuid():0);
            int cidAsInt = ((feedItem!=null && feedItem.getCid()!=null)?feedItem.getCid():0);

            ImageView imageView = (ImageView)row.findViewById(R.id.notif_imgIV);
            // Cancelling first stops a load started for the recycled view's previous item from
            // landing after the local drawable is set.
            Picasso.with(getContext()).cancelRequest(imageView);

            if(fuidAsInt > 0){
                // Use other user's image
                if(StringHelper.isNotNullOrEmpty(feedItem.getFuimg())){
                    // Use pic asso to load circle image
                    Picasso.with(getContext()).load(feedItem.getFuimg()).placeholder(R.drawable.ic_default_user).into(imageView);
                } else {
                    // Use default image
                    imageView.setImageResource(R.drawable.ic_default_user);
                }
            }else if(cidAsInt > 0){
                // Use campaign image (not user's image)
                imageView.setImageResource(R.drawable.ic_campaign_event);
            } else {
                // Use default message image
                imageView.setImageResource(R.drawable.ic_default_message);
            }
        } catch(Exception ex){
            Timber.e(ex, "Error setting notification image, setNotificationImage()");
        }
    }

    /** Set the circular notification image: the requesting or other user's image, a campaign icon or the default message icon */
    private void setNotificationImage_useCircularProfileImage(View row, BupaNotificationMessageFeed feedItem, int index) {
        try {
            int fuidAsInt = ((feedItem!=null && feedItem.getFuid()!=null)?feedItem.getFuid():0);
            int cidAsInt = ((feedItem!=null && feedItem.getCid()!=null)?feedItem.getCid():0);

            CircleImageView imageView = (CircleImageView)row.findViewById(R.id.notif_imgIV);
            Picasso.with(getContext()).cancelRequest(imageView);

            // Friend request rows (types 2 and 3) use the requester's image URL and ignore the
            // user and campaign ids.
            if(getItemViewType(index)==2 || getItemViewType(index)==3)
            {
                if(StringHelper.isNotNullOrEmpty(feedItem.getrequestProfileImageUrl())){
                    // Use pic asso to load circle image
                    Picasso.with(getContext()).load(feedItem.getrequestProfileImageUrl()).placeholder(R.drawable.ic_default_user).into(imageView);
                } else {
                    // Use default image
                    imageView.setImageResource(R.drawable.ic_default_user);
                }
            }
            else if(fuidAsInt > 0){
                // Use other user's image
                if(StringHelper.isNotNullOrEmpty(feedItem.getFuimg())){
                    // Use pic asso to load circle image
                    Picasso.with(getContext()).load(feedItem.getFuimg()).placeholder(R.drawable.ic_default_user).into(imageView);
                } else {
                    // Use default image
                    imageView.setImageResource(R.drawable.ic_default_user);
                }
            }else if(cidAsInt > 0){
                // Use campaign image (not user's image)
                imageView.setImageResource(R.drawable.ic_campaign_event);
            } else {
                // Use default message image
                imageView.setImageResource(R.drawable.ic_default_message);
            }
        } catch(Exception ex){
            Timber.e(ex, "Error setting notification image, setNotificationImage_useCircularProfileImage()");
        }
    }





    /** Set the notification message text */
    private void setMessageText(View row, BupaNotificationMessageFeed feedItem, int index){
        try{

                TextView textViewComment = (TextView) row.findViewById(R.id.notif_messageTV);

                // Types 1, 2, 3, 5 and 6 show the request name, and every other type shows the
                // message body. Both are parsed as HTML, so markup in the text is rendered.
                if(getItemViewType(index)==2 || getItemViewType(index)==3|| getItemViewType(index)==5|| getItemViewType(index)==1|| getItemViewType(index)==6)
                {
                    textViewComment.setText(Html.fromHtml(feedItem.getRequestName()));
                }
                else
                {
                    textViewComment.setText(Html.fromHtml(feedItem.getMessage()));
                }




        } catch(Exception ex){
            Timber.e(ex, "Error setting notification message text, setMessageText()");
        }
    }


    /** Set the background colour of the row, white = read, light grey = new */
    private void setRowBackgroundColor(View row, BupaNotificationMessageFeed feedItem){
        try{
            RelativeLayout listViewRow = (RelativeLayout)row.findViewById(R.id.notif_row);
            // Any value other than 0 counts as new, so both 1 and -1 give the light grey
            // background.
            if(feedItem.getNewMessage() == 0){
                //Read Message
                listViewRow.setBackgroundColor(getContext().getResources().getColor(android.R.color.white));
            } else {
                //New Message
                listViewRow.setBackgroundColor(getContext().getResources().getColor(R.color.bupaNotificationBackgroundLightGrey));
            }
        } catch(Exception ex){
            Timber.e(ex, "Error setting notification row background colour, setRowBackgroundColor()");
        }
    }


    /** Set the time label for the notification cell. */
    private void setTimeLabel(View row, BupaNotificationMessageFeed feedItem){
        try{
            TextView sinceTextView = (TextView)row.findViewById(R.id.notif_sinceTimeTV);

            // TimeHelper turns the item's timestamp into a label, which is parsed as HTML before
            // display.
            sinceTextView.setText(Html.fromHtml(TimeHelper.getTimeLabel(getContext(), feedItem.getTS(), "")));
        }
        catch(Exception ex){
            Timber.e(ex, "Error setting notification time label, setTimeLabel()");
        }
    }
}

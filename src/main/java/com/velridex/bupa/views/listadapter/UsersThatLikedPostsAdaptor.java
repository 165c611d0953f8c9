/*
 * Lists the users who liked a post, one row view per user. Each row shows the user's details and
 * level, opens their profile when tapped, and shows the add button depending on whether the user
 * is the current user. Every item must be an EventsViewAllLikes.UserThatLikedPost, or the cast in
 * getView throws.
 */
package com.velridex.bupa.views.listadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.velridex.bupa.EventsViewAllLikes;
import com.velridex.bupa.core.social_connect.SocialContactsInterface;
import com.velridex.bupa.views.UserThatLikedPostRowItem;

import java.util.List;

public class UsersThatLikedPostsAdaptor extends ArrayAdapter<SocialContactsInterface> {

    public UsersThatLikedPostsAdaptor(Context context, int vocabArrayId, List<SocialContactsInterface> dataList) {
        // vocabArrayId goes to ArrayAdapter as the layout id, but getView builds its own rows.
        super(context, vocabArrayId, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        EventsViewAllLikes.UserThatLikedPost dataItem = (EventsViewAllLikes.UserThatLikedPost)getItem(position);

        UserThatLikedPostRowItem row = (UserThatLikedPostRowItem) convertView;

        if (row == null) {
            row = UserThatLikedPostRowItem.inflate(parent, getContext());
        }

        row.setCellValues(dataItem);
        // Only the last position hides its divider.
        row.setDividerVisibility(position != this.getCount() - 1);
        row.setUserScore(dataItem.getUserLevel());
        // The profile click handler receives the isMe flag, so it can treat the current user's own
        // row differently.
        row.setFriendProfileClickThrough(getContext(), dataItem.getUserId(), dataItem.getIsMe());
        row.showHideAddButton(dataItem.getIsMe());

        return row;
    }

}

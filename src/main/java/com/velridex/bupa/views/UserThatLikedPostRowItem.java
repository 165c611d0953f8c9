/*
 * Builds one row of the list of users who liked a post. The constructor inflates the row layout
 * into the row itself and binds the avatar, name, connect button and divider to fields declared in
 * SocialContactsAbstract. The setters then fill in the level label, the avatar's tap action and
 * the button's visibility. The static inflate helper creates a row from a separate list-item
 * layout, whose root must be this class for its cast to succeed.
 */
package com.velridex.bupa.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.FriendProfileActivity;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * This the row for !View All Likes!
 */
public class UserThatLikedPostRowItem extends SocialContactsAbstract {

    public UserThatLikedPostRowItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserThatLikedPostRowItem(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this (true) makes the inflated children part of this view, so the
        // findViewById lookups below can find them.
        inflater.inflate(R.layout.all_likes_row_item, this, true);
        this.circleImageView = ((CircleImageView) this.findViewById(R.id.users_image));
        this.userName = ((TextView) this.findViewById(R.id.userName));
        this.addButton = (ImageView) this.findViewById(R.id.btnConnected);
        this.divider = this.findViewById(R.id.divider_rows);
    }

    public void setUserScore(int userScore) {
        TextView score = (TextView) this.findViewById(R.id.userLevel);
        score.setText("Level " + userScore);
    }

    /**
     * Only when hide is false does a tap on the avatar open FriendProfileActivity with the id
     * under the friendId extra. REORDER_TO_FRONT brings an existing instance of that activity
     * forward instead of stacking another one. With hide true, nothing is attached here.
     */
    public void setFriendProfileClickThrough(final Context context, final long id, boolean hide) {
        CircleImageView imageView = (CircleImageView) this.findViewById(R.id.users_image);
        if (!hide) {
            imageView.setOnClickListener(v -> {
                Intent i = new Intent(context, FriendProfileActivity.class);
                i.putExtra("friendId", id);
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(i);
            });
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space, so the rest of the row doesn't shift
     * when it is hidden.
     */
    public void showHideAddButton(boolean hideThis) {
        ImageView imageView = (ImageView) this.findViewById(R.id.btnConnected);
        if(hideThis) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passing the parent with attachToRoot false gives the root the parent's layout params without
     * adding it, so the caller must add the row itself.
     */
    public static UserThatLikedPostRowItem inflate(ViewGroup userThatLikedPostView, Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return (UserThatLikedPostRowItem) inflater.inflate(R.layout.view_all_likes_list_item, userThatLikedPostView, false);
    }
}

/*
 * Shows an OK/Cancel confirmation before adding a friend. The friend's name is formatted into an
 * HTML string resource, and both button presses go to the callback given at construction.
 */
package com.velridex.bupa.views.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bupa.boost.R;
import com.velridex.bupa.views.listener.AddFriendRequestButtonCallback;

public class AddFriendConfirmationDialog {
    private final AddFriendRequestButtonCallback friendRequestCallback;

    /**
     * The same callback receives the result of every dialog this instance shows.
     */
    public AddFriendConfirmationDialog(AddFriendRequestButtonCallback callback) {
        friendRequestCallback = callback;
    }

    public void showDialog(Context context, String friendName) {
        final String title = context.getString(R.string.add_friend_confirmation_title);
        // The name is escaped so it cannot inject markup into the HTML content
        final String message = context.getString(R.string.add_friend_confirmation_content,
                friendName == null ? null : TextUtils.htmlEncode(friendName));
        // The formatted message is parsed as HTML so markup in the string resource renders. A null
        // name is formatted as the text "null".
        new MaterialDialog.Builder(context)
                .title(title)
                .titleColorRes(R.color.bupaMyChallengesBlueButton)
                .content(Html.fromHtml(message))
                .positiveText(context.getString(R.string.ok_upper_case))
                .positiveColorRes(R.color.unfollowButtonTextGreen)
                .negativeText(context.getString(R.string.cancel_upper_case))
                .negativeColorRes(R.color.unfollowButtonTextGreen)
                .callback(friendRequestCallback)
                .show();
    }
}

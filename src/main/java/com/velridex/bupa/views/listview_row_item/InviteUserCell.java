/*
 * Renders one row of an invite list: the row is inflated from a layout, caches its child views
 * once inflation ends, and setup then fills them from an InviteUser. The status icon and the row's
 * enabled flag are chosen together from the user's status code, so rows for existing members or
 * invited users can't be toggled, while the rest show a checkbox that reflects their selection.
 */
package com.velridex.bupa.views.listview_row_item;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.base.Strings;
import com.squareup.picasso.Picasso;
import com.velridex.bupa.core.social_connect.invite.InviteUser;

import de.hdodenhof.circleimageview.CircleImageView;

public class InviteUserCell extends RelativeLayout {

    private CircleImageView userImageIV;
    private TextView userNameTV;
    private TextView mutualTeamsTV;
    private ImageView userStatusIV;

    public InviteUserCell(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }


    /**
     * Inflates without attaching to the parent, as list adapters expect; the cast only holds if
     * the layout's root element is this class.
     */
    public static InviteUserCell inflate(ViewGroup viewGroup, Context context) {
        return (InviteUserCell) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.invite_user_cell, viewGroup, false);
    }

    /**
     * Child views are looked up once here so that setup doesn't search the hierarchy on every
     * bind; calling setup before inflation finishes would hit null fields.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        userImageIV = (CircleImageView) findViewById(R.id.user_image_iv);
        userNameTV = (TextView) findViewById(R.id.user_name_tv);
        mutualTeamsTV = (TextView) findViewById(R.id.mutual_teams_tv);
        userStatusIV = (ImageView) findViewById(R.id.user_status_iv);

    }

    public void setup(InviteUser user) {
        // A null or empty URL skips the network load and shows the default avatar; a real URL
        // shows that same avatar as a placeholder until the image arrives.
        if (!Strings.isNullOrEmpty(user.getProfileImageUrl())) {
            Picasso.with(getContext()).load(user.getProfileImageUrl()).placeholder(R.drawable.ic_default_user).into(userImageIV);
        } else {
            Picasso.with(getContext()).load(R.drawable.ic_default_user).into(userImageIV);
        }
        userNameTV.setText(user.getName());
        // The count is used twice: it picks the plural form and fills in the number, so 1 and 3
        // get different wordings.
        mutualTeamsTV.setText(getContext().getResources().getQuantityString(R.plurals.numberOfMutualTeams, user.getMutualTeams(), user.getMutualTeams()));
        setStatusImageAndCellClickable(user);
    }


    /**
     * Every branch sets both the icon and the enabled flag, so a row rebound to another user never
     * keeps the previous user's state.
     */
    private void setStatusImageAndCellClickable(InviteUser user) {

        int inviteUserState = user.getStatus();
        switch (inviteUserState) {

            // already a team member
            case 1:
                userStatusIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_invite_team_member));
                this.setEnabled(false);
                break;

            // already invited
            case 2:
                userStatusIV.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_invite_invited));
                this.setEnabled(false);
                break;

            default:
                userStatusIV.setImageDrawable(ContextCompat.getDrawable(getContext(), user.isSelected() ? R.drawable.ic_checkbox_on : R.drawable.ic_checkbox_off));
                this.setEnabled(true);
                break;
        }
    }

}

/*
 * Grid adapter for a friends list in which each entry is an Optional leaderboard item. A present
 * item is shown in a friend cell with photo, name and a poiIV view driven by the user's isPoi
 * flag. An absent item gets an add-connection cell that is inflated but not bound to data. The two
 * view types keep recycled cells from being reused for the wrong layout.
 */
package com.velridex.bupa.views.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.squareup.picasso.Picasso;
import com.velridex.bupa.core.BupaLeaderboardFeed;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class FriendsGridViewAdapter extends ArrayAdapter<Optional<BupaLeaderboardFeed>> {

    public FriendsGridViewAdapter(final Context context, final List<Optional<BupaLeaderboardFeed>> leaderboardFeed) {
        // Resource id 0 is passed because getView inflates its layouts itself.
        super(context, 0, leaderboardFeed);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {

        final int viewType = getItemViewType(position);
        View currentView = convertView;
        if (currentView == null) {
            currentView = getInflatedLayoutForType(viewType, parent);
        }

        if (viewType == 0) {
            // get() does not throw here because type 0 is returned only for present items.
            setFriendView(currentView, getItem(position).get());
        }

        return currentView;
    }

    private void setFriendView(final View viewList, final BupaLeaderboardFeed item) {
        setUserImage(viewList, item);
        setFriendName(viewList, item);
        this.setPOI(viewList,item);
    }

    private void setPOI(final View viewList, final BupaLeaderboardFeed item) {
        View vPOI = viewList.findViewById(R.id.poiIV);
        if(item.getUser().getIsPoi()){
            vPOI.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the view's space in the cell whether or not the
            // flag is set.
            vPOI.setVisibility(View.INVISIBLE);
        }
    }

    private void setFriendName(final View viewList, final BupaLeaderboardFeed item) {
        final TextView mFriendName = viewList.findViewById(R.id.friendNameTV);
        mFriendName.setText(item.getUser().getName());
        // Selected state lets the TextView run a marquee if its layout sets that ellipsize mode.
        mFriendName.setSelected(true);
    }

    private void setUserImage(final View viewList, final BupaLeaderboardFeed item) {
        final CircleImageView mFriendIV = viewList.findViewById(R.id.friendIV);
        // A null or empty URL shows the default user drawable; fit() scales the image to the image
        // view's measured size.
        if (!Strings.isNullOrEmpty(item.getUser().getImageURL())) {
            Picasso.with(getContext()).load(item.getUser().getImageURL()).fit().into(mFriendIV);
        } else {
            Picasso.with(getContext()).load(R.drawable.ic_default_user).fit().into(mFriendIV);
        }
    }

    @Override
    public int getItemViewType(final int position) {
        // Type values must stay within 0 to getViewTypeCount() - 1, which is why the count is two.
        return this.getItem(position).isPresent() ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    private View getInflatedLayoutForType(final int type, final ViewGroup parent) {
        View view;
        if (type == 0) {
            final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.my_friends_cell, parent, false);
        } else {
            final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.my_friends_cell_add_connection, parent, false);
        }
        return view;
    }

}

/*
 * Fills a grid of badges through an ArrayAdapter. Each cell shows the badge image, its name and
 * its points, and a locked badge is dimmed with a lock icon over it. getView inflates a cell only
 * when none is recycled and keeps a BadgesViewHolder in the view's tag. setBadgeImageStatus then
 * sets alpha and lock visibility through setBadgeTransparencyAndLockVis before loading the image
 * and text.
 */
package com.velridex.bupa.views.badgegrid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.squareup.picasso.Picasso;
import com.velridex.bupa.utility.DeviceHelper;
import com.velridex.bupa.utility.ImageHelper;
import com.velridex.com.gdao.badge;

import java.util.List;

import timber.log.Timber;

public class AllBadgesArrayAdaptor extends ArrayAdapter<badge> {

    /**
     * The layout must contain the activityFeedImage, lock, badgeDescription and points ids,
     * because getView casts each one it finds.
     */
    private final int layoutResourceID;

    public AllBadgesArrayAdaptor(final Context context, final int layoutResourceID, final List<badge> data) {
        // The resource argument is 0 because getView always inflates layoutResourceID itself and
        // never uses ArrayAdapter's default view.
        super(context, 0, data);
        this.layoutResourceID = layoutResourceID;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        // Only new cells are inflated and get a holder; recycled cells already carry one in their
        // tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(this.layoutResourceID, parent, false);
            BadgesViewHolder badgeViewHolder = new BadgesViewHolder();
            badgeViewHolder.badgeImageIV = (ImageView) convertView.findViewById(R.id.activityFeedImage);
            badgeViewHolder.lock = (ImageView) convertView.findViewById(R.id.lock);
            badgeViewHolder.badgeDescription = (TextView) convertView.findViewById(R.id.badgeDescription);
            // getDimension returns pixels, so the unit is COMPLEX_UNIT_PX; this keeps the size
            // from being scaled a second time.
            badgeViewHolder.badgeDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.text_size_badge_summary));
            badgeViewHolder.points = (TextView) convertView.findViewById(R.id.points);
            convertView.setTag(badgeViewHolder);

        }

        badge badge = getItem(pos);
        BadgesViewHolder badgeViewHolder = (BadgesViewHolder) convertView.getTag();
        setBadgeImageStatus(badge, badgeViewHolder);
        return convertView;
    }

    private void setBadgeImageStatus(final badge badge, final BadgesViewHolder badgeViewHolder) {
        try {
            // Unlocked badges get full alpha 255 with the lock hidden. Locked badges get alpha 64
            // of 255, about a quarter opacity, with the lock shown.
            if (badge.getIsUnlocked()) {
                setBadgeTransparencyAndLockVis(255, android.widget.ImageView.INVISIBLE, badgeViewHolder);
            } else {
                setBadgeTransparencyAndLockVis(64, android.widget.ImageView.VISIBLE, badgeViewHolder);
            }

            // The drawable resource is looked up from the badge id plus the "_large" suffix.
            final int resIdForLoading = ImageHelper.getBadgeResID(getContext(), String.valueOf(badge.getId()), "_large", null);

            // fit() scales the image to the ImageView's measured size, so the load waits until
            // layout.
            Picasso.with(getContext()).load(resIdForLoading).fit().into(badgeViewHolder.badgeImageIV);
            badgeViewHolder.points.setText(getContext().getString(R.string.badge_wp_description, badge.getXpPoints()));
            badgeViewHolder.badgeDescription.setText(badge.getName());
        } catch (Exception e) {
            // Fields after the failing step keep whatever a recycled cell showed before.
            Timber.e(e, "Error Getting User Badges");
        }
    }

    @SuppressLint("NewApi")
    private void setBadgeTransparencyAndLockVis(final int alphaValue, final int lockVis, final BadgesViewHolder badgeViewHolder) {
        badgeViewHolder.lock.setVisibility(lockVis);

        // setImageAlpha exists from API 16; older devices use setAlpha(int) with the same 0 to 255
        // range.
        if (DeviceHelper.getDeviceSDKVersion() < 16) {
            badgeViewHolder.badgeImageIV.setAlpha(alphaValue);
        } else {
            badgeViewHolder.badgeImageIV.setImageAlpha(alphaValue);
        }
    }

    static class BadgesViewHolder {
        ImageView badgeImageIV;
        TextView badgeDescription;
        TextView points;
        ImageView lock;
    }
}

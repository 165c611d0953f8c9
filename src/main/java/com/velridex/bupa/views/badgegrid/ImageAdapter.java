/*
 * Fills a badge grid through a BaseAdapter in one of two modes. With pageDisplayLimit set to -1,
 * it shows every badge with its name and points. Any other limit fixes the cell count to that
 * limit, and positions past the end of the list show a "more" cell giving the number of unlocked
 * badges. getView chooses between the badge layout and the more_button layout. setEventImage then
 * sets the badge cell's lock, alpha, image and, in full mode only, its text.
 */
package com.velridex.bupa.views.badgegrid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.utility.DeviceHelper;
import com.velridex.bupa.utility.ImageHelper;
import com.velridex.com.gdao.badge;

import java.util.List;

import me.grantland.widget.AutofitHelper;

import timber.log.Timber;

public class ImageAdapter extends BaseAdapter {
    private final Context mContext;
    private final int mLayoutResourceID;
    private final List<badge> mListOfBadge;
    private final int mPageDisplayLimit;
    /**
     * Used only for the text of the "more" cell.
     */
    private long mNumberOfUnlockedBadges = 0;

    public ImageAdapter(final Context c, final int layoutResourceId,
                        final List<badge> badges, final String displayMode,
                        final int pageDisplayLimit, final long numberOfUnlockedBadges) {
        mContext = c;
        mLayoutResourceID = layoutResourceId;
        mListOfBadge = badges;
        mPageDisplayLimit = pageDisplayLimit;
        mNumberOfUnlockedBadges = numberOfUnlockedBadges;
    }

    @Override
    public int getCount() {
        // With a limit, the count ignores the list size. For example, a limit of 6 with 5 badges
        // gives 5 badge cells and a "more" cell at position 5, while a limit of 6 with 10 badges
        // gives 6 badge cells and no "more" cell.
        if (mPageDisplayLimit == -1) {
            return mListOfBadge.size();
        } else {
            return mPageDisplayLimit;
        }
    }

    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View localView, ViewGroup parent) {
        // True only for positions inside the badge list.
        if (position <= mListOfBadge.size() - 1) {
            // A recycled "more" cell is found by its overlay id and thrown away, since its layout
            // differs from a badge cell's; other recycled views are reused.
            if (localView == null || localView.findViewById(R.id.badgeTVNumberOfBadgesOverlay) != null) {
                LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                localView = layoutInflater.inflate(mLayoutResourceID, parent, false);
            }
            if (localView != null) {
                final badge badge = (badge) mListOfBadge.get(position);
                // A null entry leaves the cell as inflated or recycled.
                if(badge != null) {
                    setEventImage(localView, badge);
                }
            }
        } else {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The "more" cell is always freshly inflated and never reuses localView.
            localView = layoutInflater.inflate(R.layout.more_button, parent, false);
            TextView developingNewBadgesOverlayTV = (TextView) localView.findViewById(R.id.badgeTVNumberOfBadgesOverlay);
            // Only exactly 1 gets the singular, so 0 gives "0 badges" and 1 gives "1 badge".
            if (mNumberOfUnlockedBadges == 1) {
                developingNewBadgesOverlayTV.setText(String.valueOf(mNumberOfUnlockedBadges) + " badge");
            } else {
                developingNewBadgesOverlayTV.setText(String.valueOf(mNumberOfUnlockedBadges) + " badges");
            }
        }

        return localView;
    }

    @SuppressLint("NewApi")
    private void setEventImage(final View localView, final badge badge) {
        try {
            final ImageView activityFeedImage = (ImageView) localView.findViewById(R.id.activityFeedImage);
            final ImageView lockImageView = (ImageView) localView.findViewById(R.id.lock);

            // Unlocked cells clear the lock to transparent and show full alpha 255, while locked
            // cells show ic_lock at alpha 64.
            if (badge.getIsUnlocked()) {
                lockImageView.setImageResource(android.R.color.transparent);
                // setImageAlpha exists from API 16, which is why older devices use setAlpha(int).
                if (DeviceHelper.getDeviceSDKVersion() < 16) {
                    activityFeedImage.setAlpha(255);
                } else {
                    activityFeedImage.setImageAlpha(255);
                }
            } else {
                lockImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_lock));
                if (DeviceHelper.getDeviceSDKVersion() < 16) {
                    activityFeedImage.setAlpha(64);
                } else {
                    activityFeedImage.setImageAlpha(64);
                }
            }

            activityFeedImage.setImageDrawable(ImageHelper.getBadgeDrawable(mContext, String.valueOf(badge.getId()), "_large"));

            // Name and points are set only in full mode; limited preview cells show just the image
            // and lock.
            if (mPageDisplayLimit == -1) {
                final TextView badgeTextDescription = (TextView) localView.findViewById(R.id.badgeDescription);
                badgeTextDescription.setText(badge.getName());
                // The autofit helper is attached after the name is set, and it shrinks the text to
                // fit the cell.
                AutofitHelper.create(badgeTextDescription);

                TextView badgeTextPoints = (TextView) localView.findViewById(R.id.points);
                badgeTextPoints.setText(badge.getXpPoints() + "WP");
            }
        } catch (Exception e) {
            Timber.e(e, "Error Getting User Badges");
        }
    }
}

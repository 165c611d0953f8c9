package com.velridex.bupa.activities.referral;

import android.os.Handler;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.activities.social_connect.SocialConnectActivity;
import com.velridex.bupa.constants.SocialConnectTabs;
import com.velridex.bupa.core.EmailInviteMessage;
import com.velridex.bupa.models.InviteFriendsHelper;

import java.lang.ref.WeakReference;

/**
 * Asks a user who has just joined a company challenge to invite colleagues. It is posted on the
 * caller's handler a moment after the details screen opens (the caller drops it in onDestroy), and
 * once dismissed in any way it is not offered again for that campaign.
 */
public class CorporateChallengeInviteFriendsPopUp {

    /**
     * Long enough for the details screen to settle before the dialog appears over it.
     */
    private static final long SHOW_DELAY_MS = 1000;

    private final Handler mHandler;
    private final Long mCampaignId;

    public CorporateChallengeInviteFriendsPopUp(Handler handler, Long campaignId) {
        mHandler = handler;
        mCampaignId = campaignId;
    }

    public void show(BupaActivity activity) {
        // Held weakly so the pending post does not keep the screen alive. If the screen is gone or
        // finishing, nothing is shown and markDone never runs, so the prompt stays due.
        final WeakReference<BupaActivity> activityReference = new WeakReference<>(activity);
        mHandler.postDelayed(() -> {
            BupaActivity host = activityReference.get();
            if (host != null && !host.isFinishing()) {
                showDialog(host);
            }
        }, SHOW_DELAY_MS);
    }

    private void showDialog(final BupaActivity activity) {
        new MaterialDialog.Builder(activity)
                .title(R.string.campaign_invite_popup_title)
                .content(R.string.campaign_invite_popup_message)
                .positiveText(R.string.campaign_invite_popup_invite)
                .negativeText(R.string.referral_not_now)
                .onPositive((dialog, which) -> SocialConnectActivity.initialise(activity, Optional.of(SocialConnectTabs.INVITE)))
                // Any way out (invite, not now, back) counts as answered.
                .dismissListener(dialog -> markDone(activity))
                .show();
    }

    private void markDone(BupaActivity activity) {
        // A null campaign id throws here. Ids beyond int range keep only their low 32 bits.
        InviteFriendsHelper.setInviteFriendDone(activity, null, mCampaignId.intValue(),
                EmailInviteMessage.CALL_REFERENCE_ID.CAMPAIGN_POST_SIGN_UP_ID);
    }
}

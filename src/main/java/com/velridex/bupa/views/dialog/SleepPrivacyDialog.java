/*
 * A pop-up for one connected third-party app that shows a description naming the app, its large
 * badge and a switch for its sleep privacy setting. show builds the view parts in order and then
 * displays the dialog at full width. Switch changes are handled by
 * SleepPrivacyOnCheckChangeListener, which receives the user key and the caller's
 * CompositeSubscription, so the caller owns any work it starts. Continue only closes the dialog.
 */
package com.velridex.bupa.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.SwitchCompat;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.utility.ImageHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.listener.SleepPrivacyOnCheckChangeListener;
import com.velridex.com.gdao.ThirdPartyApp;

import rx.subscriptions.CompositeSubscription;

public class SleepPrivacyDialog {
    private final ThirdPartyApp mThirdPartyApp;
    private final CompositeSubscription mCompositeSubscription;

    public SleepPrivacyDialog(ThirdPartyApp mThirdPartyApp, CompositeSubscription mCompositeSubscription) {
        this.mThirdPartyApp = mThirdPartyApp;
        this.mCompositeSubscription = mCompositeSubscription;
    }

    public void show(Activity context) {
        final Dialog dialog = new Dialog(context);
        // Android requires window features to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_app_hide_sleep_pop_up);
        setSleepPrivacyDescription(context, dialog);
        setAppImage(context, dialog);
        setSwitch(context, dialog);
        setContinueButton(dialog);
        showDialogMatchParentWidth(dialog);
    }

    private void showDialogMatchParentWidth(Dialog dialog) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The current window attributes are copied so that only the width and height change.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The new layout is applied once the dialog is shown, so it acts on the displayed window.
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    private void setContinueButton(Dialog dialog) {
        Button continueButton = (Button) dialog.findViewById(R.id.button_continue);
        continueButton.setOnClickListener(v -> dialog.dismiss());
    }

    private void setSwitch(Activity context, Dialog dialog) {
        SwitchCompat sleepSwitch = (SwitchCompat) dialog.findViewById(R.id.sleepSwitch);
        // The initial state is set before the listener is attached, so loading the current value
        // does not fire a change.
        sleepSwitch.setChecked(mThirdPartyApp.getSleepPrivacy());
        // The user key is read from the database each time the dialog is shown.
        sleepSwitch.setOnCheckedChangeListener(new SleepPrivacyOnCheckChangeListener(context, T5DBHelper.getBupaUser(context).getUserKey(), mThirdPartyApp, mCompositeSubscription));
    }

    private void setAppImage(Activity context, Dialog dialog) {
        ImageView appIV = (ImageView) dialog.findViewById(R.id.appIV);
        // The badge is looked up by app name plus the "_large" suffix.
        Drawable imageBackground = ImageHelper.getBadgeDrawable(context, mThirdPartyApp.getName(), "_large");
        appIV.setImageDrawable(imageBackground);
    }

    private void setSleepPrivacyDescription(Activity context, Dialog dialog) {
        TextView descriptionTV = (TextView) dialog.findViewById(R.id.descriptionTV);
        descriptionTV.setText(context.getString(R.string.sleep_privacy_title, mThirdPartyApp.getName()));
    }

}

/*
 * An information pop-up about a step provider. It shows an HTML description naming the app, the
 * app's large badge and a continue button that closes it. show sets the window to have no title
 * and loads the layout first, since the helpers look up views in it. It then fills the
 * description, image and button before displaying the dialog at full screen width with wrapped
 * height.
 */
package com.velridex.bupa.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.utility.ImageHelper;
import com.velridex.com.gdao.ThirdPartyApp;

public class StepProviderSelectedDialog {
    private final ThirdPartyApp mThirdPartyApp;

    public StepProviderSelectedDialog(ThirdPartyApp mThirdPartyApp) {
        this.mThirdPartyApp = mThirdPartyApp;
    }

    public void show(Activity context) {
        final Dialog dialog = new Dialog(context);
        // Android requires window features to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_app_step_provider_pop_up);
        setDescription(dialog);
        setAppImage(context, dialog);
        setContinueButton(dialog);
        showDialogMatchParentWidth(dialog);
    }


    private void showDialogMatchParentWidth(Dialog dialog) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The current window attributes are copied so that only the width and height are
        // overridden.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The full-width layout is applied once the dialog is shown, so it acts on the displayed
        // window.
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }

    private void setContinueButton(Dialog dialog) {
        Button continueButton = (Button) dialog.findViewById(R.id.button_continue);
        continueButton.setOnClickListener(v -> dialog.dismiss());
    }

    private void setAppImage(Activity context, Dialog dialog) {
        ImageView appIV = (ImageView) dialog.findViewById(R.id.appIV);
        // The badge drawable is looked up by app name plus the "_large" suffix.
        Drawable imageBackground = ImageHelper.getBadgeDrawable(context, mThirdPartyApp.getName(), "_large");
        appIV.setImageDrawable(imageBackground);
    }

    private void setDescription(Dialog dialog) {
        TextView descriptionTV = (TextView) dialog.findViewById(R.id.descriptionTV);
        // The app name is formatted into the string resource and the result is parsed as HTML so
        // its markup renders.
        descriptionTV.setText(Html.fromHtml(dialog.getContext().getString(R.string.step_provider_change_description, mThirdPartyApp.getName())));
    }

}

/*
 * Shows a progress dialog while the user switches to a team or leaves one. The dialog has no title
 * bar, cannot be cancelled, and shows two sliding images as a loading animation. The leaving flag
 * chooses the title and description texts. The constructor only creates the Dialog: show() sets
 * the content, fills the texts, starts the animations and displays it, and dismiss() closes it.
 * Call show() only once per instance, because it requests a window feature and Android rejects
 * that request after content has been set.
 */
package com.velridex.bupa.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.bupa.boost.R;

public class TeamSwitchInProgressDialog {
    private final String teamName;
    private final Dialog dialog;
    private final boolean leavingTeam;

    public TeamSwitchInProgressDialog(final Context context, final String teamName) {
        this(context, teamName, false);
    }

    public TeamSwitchInProgressDialog(final Context context, final String teamName, final boolean leavingTeam) {
        this.teamName = teamName;
        this.dialog = new Dialog(context);
        this.leavingTeam = leavingTeam;
    }

    public void show() {
        // This must come before setContentView, because Android refuses window feature requests
        // once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_team_switch_in_progress);
        setTitleTV(dialog.getContext(), dialog);
        setDescriptionTV(dialog.getContext(), dialog);
        setProgressViewAnimation(dialog.getContext(), dialog);
        showDialogMatchParentWidth(dialog);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Back presses and taps outside then leave the dialog open, so only dismiss() closes it.
        dialog.setCancelable(false);
    }

    private void setProgressViewAnimation(final Context context, final Dialog dialog) {
        // Each image gets its own animation, and both ids must exist in the layout, or
        // findViewById returns null and startAnimation throws.
        final Animation slideRightToLeftAnimation = AnimationUtils.loadAnimation(context, R.anim.slide_right_to_left);
        final Animation slideRightToLeftAnimationOutside = AnimationUtils.loadAnimation(context, R.anim.slide_right_to_left_from_outside);
        final View loadingIV = dialog.findViewById(R.id.loadingIV);
        final View loadingIV2 = dialog.findViewById(R.id.loadingIV2);
        loadingIV.startAnimation(slideRightToLeftAnimation);
        loadingIV2.startAnimation(slideRightToLeftAnimationOutside);
    }

    private void setDescriptionTV(final Context context, final Dialog dialog) {
        final TextView descriptionTV = (TextView) dialog.findViewById(R.id.descriptionTV);
        // The team name fills the format argument of whichever description string the leaving flag
        // picks.
        descriptionTV.setText(context.getString(leavingTeam ? R.string.leaving_team_description : R.string.switching_team_description, teamName));
    }

    private void setTitleTV(final Context context, final Dialog dialog) {
        final TextView titleTV = (TextView) dialog.findViewById(R.id.titleTV);
        titleTV.setText(context.getString(leavingTeam ? R.string.leaving_team_title : R.string.switching_teams_title));
    }

    private void showDialogMatchParentWidth(final Dialog dialog) {
        if (dialog.getWindow() != null) {
            // The current window attributes are copied before show() and applied again after it,
            // with width and height set to wrap the content; if the dialog has no window, nothing
            // is shown at all.
            final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.show();
            dialog.getWindow().setAttributes(layoutParams);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }
}

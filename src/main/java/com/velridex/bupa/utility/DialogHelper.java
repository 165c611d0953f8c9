/*
 * Builds and shows the app's dialogs, mostly through the MaterialDialog builder. Error and list
 * dialogs are shown and left alone. The progress dialog is kept in a static field so a later
 * hideProgressDialog call can dismiss it. The options dialog and the PIN dialog inflate custom
 * layouts and wire their buttons to dismiss the dialog after use.
 */
package com.velridex.bupa.utility;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.bupa.boost.R;
import com.google.common.base.Preconditions;

/**
 * Provided helper functions to construct all forms of dialog
 */
public class DialogHelper {

    /**
     * Holds only the most recently shown progress dialog; showProgressDialog replaces it and
     * hideProgressDialog clears it. Being static, it is shared across all screens.
     */
    private static MaterialDialog mProgressDialog;


    /**
     * Generic error dialog with only an ok button
     */
    public static void showErrorDialog(final Context context,
                                       int title,
                                       int message) {

        // Resource-id overload: title and message are string resource ids that the builder
        // resolves.
        new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .positiveText("OK")
                .show();
    }

    /**
     * Generic error dialog with only an ok button
     */
    public static void showErrorDialog(final Context context,
                                       final String title,
                                       final String message) {

        new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .positiveText("Ok")
                .show();
    }

    public static void showProgressDialog(final Context context,
                                          final String title,
                                          final String message) {

        // Defaults to a cancelable dialog, which the user can dismiss without hideProgressDialog
        // being called.
        showProgressDialog(context, title, message, true);
    }

    /**
     * Hides the progress dialog if one is showing.
     */
    public static void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Cleared after dismissing, so a second hide call does nothing.
            mProgressDialog = null;
        }
    }

    public static void showProgressDialog(final Context context,
                                          final String title,
                                          final String message,
                                          boolean cancelable) {

        // progress(true, 0) makes an indeterminate spinner; any previous reference is overwritten.
        mProgressDialog = new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .progress(true, 0)
                .cancelable(cancelable)
                .show();
    }

    public static void showSimpleListDialog(final Context context,
                                            final int title,
                                            int[] items,
                                            int[] icons,
                                            MaterialSimpleListAdapter.Callback callback) {
        final MaterialSimpleListAdapter materialSimpleListAdapter = new MaterialSimpleListAdapter(callback);

        for (int i = 0; i < items.length; i++) {

            MaterialSimpleListItem.Builder builder = new MaterialSimpleListItem.Builder(context)
                    .content(items[i]);

            // A null or empty icons array means no icons. Otherwise it is indexed in step with
            // items, and a zero entry leaves that row without an icon.
            if (icons != null && icons.length > 0 && icons[i] != 0) {
                builder.icon(icons[i]);
            }

            materialSimpleListAdapter.add(builder.build());
        }

        // Clicks are handled by the adapter's own callback, so no list callback is passed to the
        // builder.
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context)
                .adapter(materialSimpleListAdapter, null);

        // A title of 0 means no title is set.
        if (title != 0)
            dialogBuilder.title(title);

        dialogBuilder.show();
    }

    public static void showThreeOptionsListCustomDialog(final Context context,
                                                        final int[] textResourceIds,
                                                        final int[] textColourResourceIds,
                                                        final View.OnClickListener[] onClickListeners) {
        // All three arrays must have the same length, otherwise an IllegalArgumentException is
        // thrown before anything is shown.
        Preconditions.checkArgument(textResourceIds.length == textColourResourceIds.length,
                "String IDs length must be equal to Color IDs length");
        Preconditions.checkArgument(textResourceIds.length == onClickListeners.length,
                "String IDs length must be equal to On Click Listeners length");

        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(context)
                .customView(R.layout.friend_context_menu_options, true)
                .autoDismiss(true);

        MaterialDialog dialog = dialogBuilder.show();

        View parentOptionsView = dialog.getCustomView();
        if(parentOptionsView != null) {
            // With two entries the third button is hidden, since no entry fills it.
            if (textResourceIds.length == 2) {
                parentOptionsView.findViewById(R.id.option_3).setVisibility(View.GONE);
            }

            for (int i = 0; i < textResourceIds.length; i++) {
                // Buttons are found by resource name, so index i maps to option_(i+1): index 0
                // fills option_1.
                Button optionButton = (Button) parentOptionsView.findViewById(context.getResources().getIdentifier("option_"+  (i + 1), "id", context.getPackageName()));

                // A zero text id hides that button instead of filling it, and a zero colour id
                // keeps the layout's colour.
                if(textResourceIds[i] != 0) {
                    optionButton.setText(context.getString(textResourceIds[i]));

                    if(textColourResourceIds[i] != 0)
                        optionButton.setTextColor(ContextCompat.getColor(context, textColourResourceIds[i]));

                    final int onClickListenerIndex = i;
                    // Each click runs the matching listener if it is not null, then dismisses the
                    // dialog, so a null listener still closes it.
                    optionButton.setOnClickListener(v -> {
                        if(onClickListeners[onClickListenerIndex] != null)
                            onClickListeners[onClickListenerIndex].onClick(v);
                        dialog.dismiss();
                    });
                }
                else
                    optionButton.setVisibility(View.GONE);
            }
        }
    }

    public static void showWhatIsAPinDialog(Context context) {

        // A plain Dialog with the custom theme and no title bar, shown full width; its button
        // dismisses it.
        final Dialog whatIsAPinDialog = new Dialog(context, R.style.Theme_CustomDialog);
        whatIsAPinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        whatIsAPinDialog.setContentView(R.layout.what_is_a_pin_pop_up);
        showDialogMatchParentWidth(whatIsAPinDialog);

        Button gotItBtn = (Button) whatIsAPinDialog.findViewById(R.id.btnGotIt);
        gotItBtn.setOnClickListener(v -> whatIsAPinDialog.dismiss());
    }

    private static void showDialogMatchParentWidth(Dialog dialog) {
        // If the dialog has no window it is never shown. Otherwise its current attributes are
        // copied, the width set to full and the height to wrap, and they are applied after show().
        if (dialog.getWindow() != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());

            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

            dialog.show();
            dialog.getWindow().setAttributes(layoutParams);
        }
    }
}

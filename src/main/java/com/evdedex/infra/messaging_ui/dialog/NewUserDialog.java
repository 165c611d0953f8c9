/*
 * Shows a one-button notice about a new unauthenticated user. It takes no arguments and runs no
 * action, and the button only closes the dialog.
 */
package com.evdedex.infra.messaging_ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.evdedex.infra.messaging_ui.R;

/**
 * Dialog that displays message when user is unauthenticated and new one is created
 */
public class NewUserDialog extends DialogFragment {

    /**
     * No arguments are needed, since the title and message come from fixed string resources.
     */
    public static NewUserDialog getInstance() {
        NewUserDialog dialog = new NewUserDialog();
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.lp_new_unauth_user_dialog_title)
                .setMessage(R.string.lp_new_unauth_user_dialog_message)
                .setPositiveButton(R.string.lp_new_unauth_user_dialog_positive_button,
                        new DialogInterface.OnClickListener() {
                            // The empty listener still shows the button, and AlertDialog dismisses
                            // itself when the button is clicked.
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        }
                )
                .create();
    }
}

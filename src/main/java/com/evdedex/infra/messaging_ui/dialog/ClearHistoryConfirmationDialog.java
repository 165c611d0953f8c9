/*
 * Asks the user to confirm before clearing conversation history for one target id. getInstance
 * stores the id in the fragment arguments, which the system restores when it re-creates the
 * fragment. onCreateDialog reads the id back and calls the controller's clearHistory only from the
 * positive button. Uses the framework android.app.DialogFragment, so it must be shown with the
 * framework fragment manager.
 */
package com.evdedex.infra.messaging_ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.evdedex.infra.messaging_ui.R;
import com.evdedex.messaging.MessagingFactory;

public class ClearHistoryConfirmationDialog extends DialogFragment {

    public static ClearHistoryConfirmationDialog getInstance(String targetId) {
        ClearHistoryConfirmationDialog dialog = new ClearHistoryConfirmationDialog();

        Bundle bundle = new Bundle();
        // Passing the id through arguments instead of a field means it still exists after the
        // fragment is re-created, for example on rotation.
        bundle.putString("target_id", targetId);
        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read once here and captured by the positive-button listener below.
        final String targetId = getArguments().getString("target_id");
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.lp_clear_history_dialog_title)
                .setMessage(R.string.lp_clear_history_dialog_message)
                .setPositiveButton(R.string.lp_clear_history_dialog_positive_button,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The only place history is cleared; dismissing or cancelling the
                                // dialog never reaches this call.
                                MessagingFactory.getInstance().getController().clearHistory(targetId);
                            }
                        }
                )
                .setNegativeButton(R.string.lp_cancel,
                        new DialogInterface.OnClickListener() {
                            // Empty on purpose, because AlertDialog already dismisses itself when
                            // a button is clicked.
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        }
                )
                .create();
    }
}

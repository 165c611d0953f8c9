/*
 * Shows a menu dialog for one challenge whose ID is carried as the fragment tag, offering cancel,
 * leave and, only for infinite challenges, invite. Leaving calls the REST client on a background
 * thread; on success the local challenge is deleted, APICallManager.setAPICallTime is called for
 * GetMyChallenges, and the host activity finishes with RESULT_OK, while a failure shows an alert.
 * Inviting closes the dialog and asks a ChallengeDetailsActivity host to open its invite page.
 */
package com.velridex.bupa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.models.APICallManager;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.BupaUser;
import com.velridex.com.gdao.ChallengeDetails;

import retrofit.client.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ChallengeDetailsMenuDialog extends DialogFragment {
    private final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.challenge_details_menu, container);
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no dialog there is no window to size, so all setup is skipped.
        if (getDialog() == null)
            return;

        // Widens the window to full width with height following the content; the tag must be a
        // numeric challenge ID or parseInt throws NumberFormatException.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ChallengeDetails challenge = T5DBHelper.getChallengeDetails(Integer.parseInt(getTag()));

        if (getView() != null) {
            View leaveGroup = getView().findViewById(R.id.leaveButton);
            View cancel = getView().findViewById(R.id.cancel);
            View inviteUsers = getView().findViewById(R.id.inviteButton);

            ((TextView)getView().findViewById(R.id.group_name)).setText(challenge.getName());
            cancel.setOnClickListener(v -> dismiss());
            leaveGroup.setOnClickListener(v -> leaveGroup());

            // Only infinite challenges offer inviting; otherwise the button and its separator are
            // hidden with GONE so they take no space.
            if (challenge.getIsInfinite())
                inviteUsers.setOnClickListener(v -> inviteUsers());
            else {
                getView().findViewById(R.id.inviteSeperator).setVisibility(View.GONE);
                inviteUsers.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Ends a pending leave request so its callbacks never run against a destroyed fragment.
        mCompositeSubscription.unsubscribe();
        super.onDestroy();
    }

    private void leaveGroup() {
        BupaUser bupaUser = T5DBHelper.getBupaUser(getActivity());

        Subscription subscription = AppSingleton.getInstance().restClient
                .leaveChallenge(bupaUser.getUserKey(), Integer.parseInt(getTag()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(leaveGroupResponseReceived())
                .onErrorReturn(handleOnError())
                .subscribe();

        mCompositeSubscription.add(subscription);
    }

    private Action1<Response> leaveGroupResponseReceived() {
        return response -> {

            // Runs on the main thread through observeOn, and only after the server call emits a
            // response; the local copy is removed and RESULT_OK tells the caller the user left.
            T5DBHelper.deleteChallenge(Integer.parseInt(getTag()));
            APICallManager.setAPICallTime(getActivity(), Constants.AsyncTasks.GetMyChallenges, null, null);
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        };
    }

    private Func1<Throwable, Response> handleOnError() {
        return throwable -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Error leaving group")
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, id) -> dialog.cancel());

            AlertDialog alertDialog = builder.create();

            alertDialog.show();
            // Returning null ends the stream with an item that never reaches
            // leaveGroupResponseReceived, so the dialog stays open behind the alert.
            return null;
        };
    }

    private void inviteUsers() {
        // The dialog closes first; a host of any other type only sees the dialog close.
        dismiss();
        if (getActivity() instanceof ChallengeDetailsActivity)
            ((ChallengeDetailsActivity)getActivity()).inviteUserPage();
    }
}

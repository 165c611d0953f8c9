/*
 * Lets the user join a team by entering its PIN, calls the join endpoint with the stored user key,
 * and then updates local team data before closing the screen. A progress dialog opens when the
 * request starts and is dismissed on API failure, on failure of the local update, or when the
 * manager emits it. Successful joins save the returned teams and hand the current team to
 * TeamSwitchManager together with a subscriber built here. When that subscriber completes, the
 * host activity finishes with RESULT_OK and an extra that requests the search invite view.
 */
package com.velridex.bupa.fragments.team_switch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.core.IdentityServerError;
import com.velridex.bupa.fragments.BupaFragment;
import com.velridex.bupa.models.IdentityErrorHelper;
import com.velridex.bupa.models.TeamSwitchManager;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.utility.ViewUtils;
import com.velridex.bupa.views.dialog.TeamSwitchInProgressDialog;
import com.velridex.com.constants.Constants;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JoinTeamFragment extends BupaFragment
{
    private Button doneButton;
    private EditText mJoinTeamET;
    private TeamSwitchManager mTeamSwitchManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_join_team, container, false);
        // A new manager is made for each view creation and used for the local update after a
        // successful join.
        mTeamSwitchManager = new TeamSwitchManager();
        setEditTextView(view);
        setDoneButtonView(view);

        return view;
    }

    private void setDoneButtonView(View view)
    {
        doneButton = (Button) view.findViewById(R.id.doneButton);
        // The button's enabled state is changed only by enableDoneButtonIfNeeded, which first runs
        // on the first text change, so until then the button keeps the state set in the layout.
        doneButton.setOnClickListener(v -> callJoinTeamApi(getActivity()));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives the outcome of TeamSwitchManager.updateLocalTeamData. onNext dismisses the dialog
     * it is given, and completion closes the host activity with RESULT_OK.
     */
    private Subscriber<TeamSwitchInProgressDialog> createTeamSwitchSubscriber(final TeamSwitchInProgressDialog progressDialog)
    {
        return new Subscriber<TeamSwitchInProgressDialog>()
        {
            @Override
            public void onCompleted()
            {
                Intent intent = new Intent();
                intent.putExtra(Constants.INVITE_TYPE_TO_SHOW, Constants.SEARCH);
                Activity activity = getActivity();
                // Completion can arrive after the fragment has been detached, when getActivity
                // returns null. In that case nothing is set or finished.
                if (activity == null) {
                    return;
                }
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }

            // An error during the local team update closes the progress dialog and shows an
            // error; the screen stays open.
            @Override
            public void onError(Throwable e)
            {
                progressDialog.dismiss();
                if (getActivity() != null) {
                    DialogHelper.showErrorDialog(getActivity(), R.string.generic_error_title,
                            R.string.generic_error_message);
                }
            }

            @Override
            public void onNext(TeamSwitchInProgressDialog dialog)
            {
                dialog.dismiss();
            }
        };
    }

    private void callJoinTeamApi(Activity activity)
    {
        // The dialog is shown before the request starts and receives the entered PIN text. Every
        // path below either dismisses it or passes it to the manager to handle.
        final TeamSwitchInProgressDialog dialog = new TeamSwitchInProgressDialog(activity, mJoinTeamET.getText().toString());
        dialog.show();

        // The join runs on a new thread and the result is handled on the main thread. Returning
        // null from onErrorReturn ends the stream without an error, so the no-argument subscribe()
        // never throws.
        Subscription sub = AppSingleton.getInstance().restClient
                .joinTeam(
                        T5DBHelper.getBupaUser(activity).getUserKey(),
                        mJoinTeamET.getText().toString()
                )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(userTeams ->
                {
                    Analytics.getAnalytics().teamJoined();

                    T5DBHelper.insertOrReplaceUserTeams(userTeams);
                    // The current team is read back from the teams just stored. If Optional.get
                    // finds no team, the exception thrown inside doOnNext goes to onErrorReturn
                    // and is reported as a failed join.
                    mTeamSwitchManager.updateLocalTeamData((BupaActivity) getActivity(), T5DBHelper.getCurrentTeam().get(), dialog, createTeamSwitchSubscriber(dialog));
                })
                .onErrorReturn(throwable ->
                {
                    // Every failure, including exceptions thrown in doOnNext above, is logged as a
                    // PIN failure and then shown with the server's message when one can be read.
                    Analytics.getAnalytics().pinFail();
                    dialog.dismiss();
                    Optional<IdentityServerError> errorOptional = IdentityErrorHelper.getErrorFromThrowable(throwable);

                    String title = getString(R.string.generic_error_title);
                    String message = errorOptional.isPresent() ? errorOptional.get().getErrorMessage() : getString(R.string.generic_error_message);
                    DialogHelper.showErrorDialog(getActivity(), title, message);

                    return null;
                })
                .subscribe();
        mCompositeSubscription.add(sub);
    }

    private void setEditTextView(View view)
    {
        mJoinTeamET = (EditText) view.findViewById(R.id.joinTeamET);

        mJoinTeamET.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // A release at or beyond the field's right edge minus the right-hand drawable's
                // width opens the PIN explanation dialog and consumes the touch. Any other touch
                // returns false, so the field handles it normally.
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    // Only slop into here if the drawable is clicked!
                    if (event.getRawX() >= mJoinTeamET.getRight() - mJoinTeamET.getCompoundDrawables()[2].getBounds().width()) {

                        DialogHelper.showWhatIsAPinDialog(getActivity());
                        return true;
                    }
                }

                return false;
            }
        });

        mJoinTeamET.addTextChangedListener(mTextWatcher);
    }

    private final TextWatcher mTextWatcher = new TextWatcher()
    {
        public void afterTextChanged(Editable s)
        {
            enableDoneButtonIfNeeded();
        }

        public void  beforeTextChanged(CharSequence s, int start, int count, int after){}
        public void onTextChanged(CharSequence s, int start, int before, int count){}
    };

    /**
     * The button is enabled with a green background for any non-empty text and is disabled with
     * the incomplete background when the field is empty. The PIN itself is not validated here; the
     * server decides whether it is valid.
     */
    private void enableDoneButtonIfNeeded()
    {
        if (Strings.isNullOrEmpty(mJoinTeamET.getText().toString()))
        {
            doneButton.setEnabled(false);
            ViewUtils.setBackgroundDrawable(getActivity(), doneButton, R.drawable.selector_button_team_switch_incomplete);

        }
        else
        {
            doneButton.setEnabled(true);
            ViewUtils.setBackgroundDrawable(getActivity(), doneButton, R.drawable.team_switch_green_button);
        }
    }
}

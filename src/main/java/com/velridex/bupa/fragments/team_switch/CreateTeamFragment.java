/*
 * Collects a new team's name and PIN, checks them with the server through the shared REST client,
 * and on success opens a details screen for the rest of team creation. One button changes role as
 * the user moves between the two fields: while the name field is active it reads "next" and moves
 * focus to the PIN field, and while the PIN field is active it reads "continue" and submits once
 * both fields are filled. A server error is shown in a dialog and, for two known codes, also on
 * the field concerned. When the details screen returns RESULT_OK, the host activity also returns
 * RESULT_OK and finishes. Each request subscription is kept in mCompositeSubscription so that
 * onDestroy can unsubscribe it.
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
import com.velridex.bupa.activities.team_switch.CreateTeamDetailsActivity;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.core.IdentityServerError;
import com.velridex.bupa.fragments.BupaFragment;
import com.velridex.bupa.models.IdentityErrorHelper;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.ViewUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CreateTeamFragment extends BupaFragment
{
    private EditText teamNameET;
    private EditText teamPinET;

    /**
     * Its text, background, enabled state and click action are all rewritten by
     * enableDoneButtonIfNeeded whenever a field gains focus or its text changes.
     */
    private Button doneButton;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_create_team, container, false);
        // The focus listeners and text watchers registered here call enableDoneButtonIfNeeded,
        // which uses doneButton, so they depend on setDoneButtonView assigning it before any such
        // event arrives.
        setEditTextViews(view);
        setDoneButtonView(view);

        return view;
    }

    private void setDoneButtonView(View view)
    {
        doneButton = (Button) view.findViewById(R.id.doneButton);
        doneButton.setText(getString(R.string.next));
        // Until a field gains focus or its text changes, the button submits directly with whatever
        // the fields hold, even if they are empty.
        doneButton.setOnClickListener(v -> doneButtonAction());
    }

    private void doneButtonAction()
    {
        // validate information

        String teamName = teamNameET.getText().toString();
        String teamPin = teamPinET.getText().toString();

        validateTeamDetails(teamName, teamPin);
    }

    // Validates the team details, then moves onto next stage if all is well
    private void validateTeamDetails(String teamName, String teamPin)
    {
        // The check runs on a new thread and its result is handled on the main thread, where
        // touching views and starting activities are allowed. An exception thrown inside doOnNext
        // also reaches onErrorReturn and is handled as a failed check.
        Subscription sub = AppSingleton.getInstance().restClient
            .checkNewTeamDetails(teamName, teamPin)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(x ->
            {
                Analytics.getAnalytics().createTeamScreen();
                // onActivityResult does not look at this request code: any RESULT_OK finishes the
                // screen.
                startActivityForResult(CreateTeamDetailsActivity.instantiate(getActivity(), teamName, teamPin), 515);
            })
            .onErrorReturn(throwable ->
            {
                handleTeamDetailsError(throwable);

                // Turning the error into a null item means the no-argument subscribe() never
                // receives an error, so it cannot throw for lack of an error handler.
                return null;
            })
            .subscribe();
        mCompositeSubscription.add(sub);
    }

    private void handleTeamDetailsError(Throwable throwable)
    {
        // attempt to get IdentityServerError object from throwable
        Optional<IdentityServerError> errorOptional = IdentityErrorHelper.getErrorFromThrowable(throwable);

        if (errorOptional.isPresent())
        {
            // The server sends the code as a string, so "-1" becomes -1 here.
            int errorCode = Integer.valueOf(errorOptional.get().getErrorCode());
            String errorMessage = errorOptional.get().getErrorMessage();

            // Code -2 marks the PIN field and -1 marks the name field with the server's message.
            // Any other code only gets the dialog below.
            switch (errorCode)
            {
                case -2:
                    teamPinET.setError(errorMessage);
                    break;
                case -1:
                    teamNameET.setError(errorMessage);
                    break;
                default:
                    break;
            }
        }

        // show the error dialog
        String title = getString(R.string.generic_error_title);
        // The dialog is shown in every case, with the server's message when one could be read and
        // the generic message otherwise.
        String message = errorOptional.isPresent() ? errorOptional.get().getErrorMessage() : getString(R.string.generic_error_message);
        DialogHelper.showErrorDialog(getActivity(), title, message);
    }

    /**
     * Tells enableDoneButtonIfNeeded which field triggered it, and so which role the button should
     * take.
     */
    private enum EditTextType
    {
        TEAM_NAME,
        TEAM_PIN
    }

    /**
     * Each edit re-runs the button logic for the field being typed in, so the button is enabled or
     * disabled as the text goes from empty to non-empty and back.
     */
    private final TextWatcher mTeamNameTextWatcher = new TextWatcher()
    {
        public void afterTextChanged(Editable s)
        {
            enableDoneButtonIfNeeded(EditTextType.TEAM_NAME);
        }

        public void  beforeTextChanged(CharSequence s, int start, int count, int after){}
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    };

    private final TextWatcher mTeamPinTextWatcher = new TextWatcher()
    {
        public void afterTextChanged(Editable s)
        {
            enableDoneButtonIfNeeded(EditTextType.TEAM_PIN);
        }

        public void  beforeTextChanged(CharSequence s, int start, int count, int after){}
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
    };

    private void setEditTextViews(View view)
    {
        teamNameET = (EditText) view.findViewById(R.id.teamNameET);
        teamPinET = (EditText) view.findViewById(R.id.teamPinET);

        // Taps on the PIN field's right-hand drawable open the PIN explanation dialog instead of
        // editing the text.
        teamPinET.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // On release, the touch counts as a tap on the drawable if its raw x is at or
                // beyond the field's right edge minus the drawable's width. For example, with a
                // right edge of 600 and a drawable 48 wide, any x of 552 or more opens the dialog
                // and consumes the event. Returning false everywhere else lets the EditText handle
                // the touch normally.
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    // Only slop into here if the drawable is clicked!
                    if (event.getRawX() >= teamPinET.getRight() - teamPinET.getCompoundDrawables()[2].getBounds().width()) {

                        DialogHelper.showWhatIsAPinDialog(getActivity());
                        return true;
                    }
                }

                return false;
            }
        });

        // Focus changes switch the button's role even when no text is typed.
        teamNameET.setOnFocusChangeListener((v, hasFocus) ->
        {
            // only care about gained focus events
            if (hasFocus)
                enableDoneButtonIfNeeded(EditTextType.TEAM_NAME);
        });

        teamPinET.setOnFocusChangeListener((v, hasFocus) ->
        {
            if (hasFocus)
                enableDoneButtonIfNeeded(EditTextType.TEAM_PIN);
        });


        teamNameET.addTextChangedListener(mTeamNameTextWatcher);
        teamPinET.addTextChangedListener(mTeamPinTextWatcher);
    }

    /**
     * In the name step, an empty name disables the button and a filled one makes it move focus to
     * the PIN field, whose focus listener then switches to the PIN step. In the PIN step,
     * submission is allowed only when both fields are non-empty.
     */
    private void enableDoneButtonIfNeeded(EditTextType editTextType)
    {
        if (editTextType == EditTextType.TEAM_NAME)
        {
            doneButton.setText(getString(R.string.next));
            ViewUtils.setBackgroundDrawable(getActivity(), doneButton, R.drawable.selector_button_team_switch_incomplete);

            if (Strings.isNullOrEmpty(teamNameET.getText().toString()))
            {
                setDoneButtonDisabled();
            }
            else
            {
                doneButton.setEnabled(true);

                // This replaces whatever click action the button had before, so a tap in the name
                // step never submits.
                doneButton.setOnClickListener(v -> teamPinET.requestFocus());
            }
        }
        else
        {
            // In the disabled branch below, the old click listener stays attached, but a disabled
            // button does not fire it.
            doneButton.setText(getString(R.string.continue_button));

            // if either editText is empty - disable button
            if (Strings.isNullOrEmpty(teamPinET.getText().toString())
                    || Strings.isNullOrEmpty(teamNameET.getText().toString()))
            {
                setDoneButtonDisabled();
            }
            else // otherwise enable it
            {
                // The green background shows only here, when submitting is possible. Every other
                // path uses the incomplete background.
                ViewUtils.setBackgroundDrawable(getActivity(), doneButton, R.drawable.team_switch_green_button);
                doneButton.setEnabled(true);
                doneButton.setOnClickListener(v -> doneButtonAction());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK leave this screen open so the user can edit the details
        // again.
        if (resultCode == Activity.RESULT_OK)
        {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    private void setDoneButtonDisabled()
    {
        doneButton.setEnabled(false);
        ViewUtils.setBackgroundDrawable(getActivity(), doneButton, R.drawable.selector_button_team_switch_incomplete);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // This drops any check still running, so its callbacks cannot touch views or start an
        // activity after the fragment is gone.
        mCompositeSubscription.unsubscribe();
    }
}

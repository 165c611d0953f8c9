/*
 * Collects up to three answers about a new team, then sends them with the team name and PIN from
 * the launching intent to the server to create the team. The first spinner's position decides the
 * layout: positions 1 and 2 ask two questions, while 0, 3, 4 and 5 ask three. The second answer
 * comes either from a spinner or from a free-text field. The spinner listeners and the field focus
 * listeners keep pointing the single bottom button, through setDoneButton, either at the next
 * input or at submission. A successful submission stores the returned teams and refreshes local
 * team data, then finishes with RESULT_OK and an extra naming INVITE_NEW_MEMBERS.
 */
package com.velridex.bupa.activities.team_switch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.BupaActivity;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.core.IdentityServerError;
import com.velridex.bupa.models.IdentityErrorHelper;
import com.velridex.bupa.models.TeamSwitchManager;
import com.velridex.bupa.models.team.NewTeam;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.utility.ViewUtils;
import com.velridex.bupa.views.dialog.TeamSwitchInProgressDialog;
import com.velridex.com.constants.Constants;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CreateTeamDetailsActivity extends BupaActivity {

    private Spinner mFirstQuestionSpinner;
    private Button doneButton;

    private Spinner mSecondQuestionSpinner;
    private EditText mSecondQuestionExtraET;
    private TextView mSecondQuestionTitleTV;
    private TextView mSecondQuestionExtraTitleTV;

    private TextView mThirdQuestionTitleTV;
    private Spinner mThirdQuestionSpinner;
    private TextView mThirdQuestionExtraTitleTV;
    private EditText mThirdQuestionExtraET;
    private TeamSwitchManager mTeamSwitchManager;
    /**
     * True while the first answer is at position 1 or 2, where no third question is shown. The
     * focus and spinner listeners read it to decide whether the button submits or moves to the
     * next input.
     */
    private boolean onlyTwoQuestions = false;


    /**
     * TEAM_NAME and TEAM_PIN are read back through getIntent() by createTeam and createNewTeam, so
     * these keys must match those reads.
     */
    public static Intent instantiate(Activity activity, String teamName, String teamPin) {
        Bundle bundle = new Bundle();
        bundle.putString("TEAM_NAME", teamName);
        bundle.putString("TEAM_PIN", teamPin);
        Intent intent = new Intent(activity, CreateTeamDetailsActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_team_details);
        mTeamSwitchManager = new TeamSwitchManager();
        setupActionBar();
        setViewsNew();
    }

    /**
     * Finds every view first, then fills only the third spinner. The second spinner's items depend
     * on the first answer, so they are set later by the first spinner's listener.
     */
    private void setViewsNew() {
        mFirstQuestionSpinner = (Spinner) findViewById(R.id.firstQuestionSpinner);

        mSecondQuestionTitleTV = (TextView) findViewById(R.id.secondQuestionTitle);
        mSecondQuestionSpinner = (Spinner) findViewById(R.id.secondQuestionSpinner);
        mSecondQuestionExtraTitleTV = (TextView) findViewById(R.id.secondQuestionExtraTitle);
        mSecondQuestionExtraET = (EditText) findViewById(R.id.secondQuestionExtraET);

        mThirdQuestionTitleTV = (TextView) findViewById(R.id.thirdQuestionTitle);
        mThirdQuestionSpinner = (Spinner) findViewById(R.id.thirdQuestionSpinner);
        mThirdQuestionExtraTitleTV = (TextView) findViewById(R.id.thirdQuestionExtraTitle);
        mThirdQuestionExtraET = (EditText) findViewById(R.id.thirdQuestionExtraET);

        doneButton = (Button) findViewById(R.id.doneButton);

        // initialize spinners items etc
        setThirdQuestionSpinnerItems();

        // Listeners are attached after the third adapter is set. Selection callbacks that arrive
        // before the user picks anything are absorbed by the counters inside the second and third
        // listeners.
        setThirdSpinnerListener();

        setSecondSpinnerListener();

        setFirstSpinnerListener();

        setSecondExtraETFocus();

        setThirdExtraETFocus();
    }

    private void setSecondExtraETFocus() {
        final CreateTeamDetailsActivity activity = this;
        // On gaining focus the field opens the keyboard and reconfigures the button. With two
        // questions this field is the last input, so the button submits; otherwise Next takes
        // focus to the third spinner. Losing focus changes nothing.
        mSecondQuestionExtraET.setOnFocusChangeListener((view, b) -> {
            if (view != null) {
                if (b) {
                    ViewUtils.showKeyboard(activity, view);
                    if (onlyTwoQuestions) {
                        setDoneButton(false, null);
                    } else {
                        setDoneButton(true, mThirdQuestionSpinner);
                    }
                }
            }
        });
    }

    private void setThirdExtraETFocus() {
        final CreateTeamDetailsActivity activity = this;
        // The third extra field is always the last input, so focusing it turns the button into
        // submit.
        mThirdQuestionExtraET.setOnFocusChangeListener((view, b) -> {
            if (view != null) {
                if (b) {
                    ViewUtils.showKeyboard(activity, view);
                    setDoneButton(false, null);
                }
            }
        });
    }

    private void setFirstSpinnerListener() {
        mFirstQuestionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The title is read from second_question_title at the first answer's index, so
                // that array needs an entry for every first-spinner position.
                mSecondQuestionTitleTV.setText(getResources().getStringArray(R.array.second_question_title)[position]);
                // Positions 0, 4 and 5 go to the else branch. Position 3 enters here but matches
                // neither inner case, and the separate check below handles it. Example: position 2
                // sets onlyTwoQuestions, loads the friends-or-family items, shows the second
                // spinner, hides the third question and points Next at the second spinner.
                if (position != 0 && position != 4 && position != 5) {
                    if (position == 1 || position == 2) {
                        onlyTwoQuestions = true;
                        // Set hint for editText for the extra question
                        mSecondQuestionExtraET.setHint(getResources().getStringArray(R.array.second_question_suggestion)[position]);
                        // set the second spinner's items with either the friends or the family answers
                        setSecondQuestionSpinnerItems(position);
                        // show the second spinner
                        mSecondQuestionSpinner.setVisibility(View.VISIBLE);
                        // hide the second extra views
                        mSecondQuestionExtraTitleTV.setVisibility(View.GONE);
                        mSecondQuestionExtraET.setVisibility(View.GONE);

                        adjustThirdQuestionVisibility(false);
                        setDoneButton(true, mSecondQuestionSpinner);
                    }
                } else { // show the second section editText instead of the spinner, and the third question
                    // Free-text second answer: the field is shown without its extra title and the
                    // third question appears. Next focuses the field, which fires the field's
                    // focus listener in turn.
                    onlyTwoQuestions = false;
                    mSecondQuestionExtraET.setHint(getResources().getStringArray(R.array.second_question_suggestion)[position]);
                    mSecondQuestionSpinner.setVisibility(View.GONE);
                    // Show only the second section extra editText
                    mSecondQuestionExtraTitleTV.setVisibility(View.GONE);
                    mSecondQuestionExtraET.setVisibility(View.VISIBLE);
                    adjustThirdQuestionVisibility(true);
                    setDoneButton(true, mSecondQuestionExtraET);

                }
                // Sports case: the second spinner gets the sport items and the third question
                // stays visible, so onlyTwoQuestions is cleared.
                if (position == 3) {
                    onlyTwoQuestions = false;
                    // set the second spinner for sports answers, show it, it should be in visible mode.
                    mSecondQuestionExtraET.setHint(getResources().getStringArray(R.array.second_question_suggestion)[position]);
                    setSecondQuestionSpinnerItems(position);
                    mSecondQuestionSpinner.setVisibility(View.VISIBLE);
                    // Gone the second extra views
                    mSecondQuestionExtraTitleTV.setVisibility(View.GONE);
                    mSecondQuestionExtraET.setVisibility(View.GONE);
                    adjustThirdQuestionVisibility(true);

                    setDoneButton(true, mSecondQuestionSpinner);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    private void setSecondSpinnerListener() {
        mSecondQuestionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Counts skipped callbacks: the listener ignores its first two onItemSelected calls
            // and acts from the third on. The count belongs to this listener instance and is not
            // reset when the first spinner swaps this spinner's adapter.
            private int inhibitFirstSpinnerCall = 0;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (inhibitFirstSpinnerCall > 1) {
                    // The last item stands for a typed answer, so its title and field are shown
                    // and Next focuses the field. Any other item hides them; with two questions
                    // the button then submits.
                    if (position == parent.getCount() - 1) {
                        setSecondQuestionExtrasVisible(true);
                        setDoneButton(true, mSecondQuestionExtraET);
                    } else {
                        setSecondQuestionExtrasVisible(false);
                        if (onlyTwoQuestions) {
                            setDoneButton(false, mSecondQuestionExtraET);
                        } else {
                            setDoneButton(true, mSecondQuestionExtraET);
                        }
                    }
                } else {
                    inhibitFirstSpinnerCall++;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    private void setThirdSpinnerListener() {
        mThirdQuestionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Only the first callback is skipped here, one fewer than in the second spinner's
            // listener.
            private int inhibitFirstSpinnerCall = 0;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (inhibitFirstSpinnerCall > 0) {
                    // The last item reveals the typed third answer and Next focuses it. Any other
                    // item completes the form, so the button submits.
                    if (position == parent.getCount() - 1) {
                        setThirdQuestionExtrasVisible(true);
                        setDoneButton(true, mThirdQuestionExtraET);
                    } else {
                        setThirdQuestionExtrasVisible(false);
                        setDoneButton(false, null);
                    }
                } else {
                    inhibitFirstSpinnerCall++;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
    }

    private void setSecondQuestionExtrasVisible(boolean toVisible) {
        mSecondQuestionExtraTitleTV.setVisibility(toVisible ? View.VISIBLE : View.GONE);
        mSecondQuestionExtraET.setVisibility(toVisible ? View.VISIBLE : View.GONE);
    }

    private void setThirdQuestionExtrasVisible(boolean toVisible) {
        mThirdQuestionExtraTitleTV.setVisibility(toVisible ? View.VISIBLE : View.GONE);
        mThirdQuestionExtraET.setVisibility(toVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Only first-answer positions 1, 2 and 3 reach here: 3 loads the sport answers and 1 or 2 load
     * the friends-or-family answers.
     */
    private void setSecondQuestionSpinnerItems(int position) {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_spinner_item,
                position == 3 ?
                        getResources().getStringArray(R.array.team_answer_2_sport)
                        : getResources().getStringArray(R.array.team_answer_2_friends_or_family));
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSecondQuestionSpinner.setAdapter(spinnerArrayAdapter);
    }

    private void setThirdQuestionSpinnerItems() {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.team_answer_3));
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mThirdQuestionSpinner.setAdapter(spinnerArrayAdapter);
    }

    private void adjustThirdQuestionVisibility(boolean toVisible) {
        mThirdQuestionTitleTV.setVisibility(toVisible ? View.VISIBLE : View.GONE);
        mThirdQuestionSpinner.setVisibility(toVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Always re-enables the button, then sets its label, background and click action. In Next mode
     * a click on a Spinner target hides the keyboard and opens its dropdown, while an EditText
     * target is only focused, and its focus listener then reassigns the button. In Done mode the
     * click calls createTeam and viewToFocus is ignored, so null is passed only with Done.
     */
    private void setDoneButton(boolean assignMoveToNext, final View viewToFocus) {
        doneButton.setEnabled(true);
        if (assignMoveToNext) {
            doneButton.setText(R.string.next);
        } else {
            doneButton.setText(R.string.done_button_text);
        }

        if (assignMoveToNext) {
            final CreateTeamDetailsActivity activity = this;
            ViewUtils.setBackgroundDrawable(this, doneButton, R.drawable.selector_button_team_switch_incomplete);
            doneButton.setOnClickListener(view -> {
                if (viewToFocus instanceof EditText) {
                    // do nothing
                } else if (viewToFocus instanceof Spinner) {
                    ViewUtils.dismissKeyboard(activity, viewToFocus);
                    view.clearFocus();
                    viewToFocus.performClick();
                }
                // Runs for both kinds of target; every Next-mode caller passes a non-null view,
                // which this call needs.
                viewToFocus.requestFocus();
            });
        } else {
            ViewUtils.setBackgroundDrawable(this, doneButton, R.drawable.team_switch_green_button);
            final CreateTeamDetailsActivity activity = this;
            doneButton.setOnClickListener(view -> activity.createTeam());
        }

    }

        /**
         * Handed to TeamSwitchManager.updateLocalTeamData. On completion the caller gets RESULT_OK
         * with INVITE_NEW_MEMBERS under INVITE_TYPE_TO_SHOW. An error dismisses the dialog and
         * shows a generic error, and the screen stays open.
         */
        private Subscriber<TeamSwitchInProgressDialog> createTeamSwitchSubscriber(final TeamSwitchInProgressDialog progressDialog) {
        return new Subscriber<TeamSwitchInProgressDialog>() {
            @Override
            public void onCompleted() {
                Intent inviteIntent = new Intent();
                inviteIntent.putExtra(Constants.INVITE_TYPE_TO_SHOW, Constants.INVITE_NEW_MEMBERS);
                setResult(RESULT_OK, inviteIntent);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                progressDialog.dismiss();
                DialogHelper.showErrorDialog(CreateTeamDetailsActivity.this, R.string.generic_error_title,
                        R.string.generic_error_message);
            }

            @Override
            public void onNext(TeamSwitchInProgressDialog dialog) {
                dialog.dismiss();
            }
        };
    }

        private void createTeam() {
        // Disabling the button first keeps a second tap from sending another create request. Only
        // the error path enables it again, because success closes the screen.
        doneButton.setEnabled(false);
        final NewTeam newTeam = createNewTeam();
        final TeamSwitchInProgressDialog progressDialog = new TeamSwitchInProgressDialog(this, getIntent().getStringExtra("TEAM_NAME"));
        progressDialog.show();
        final CreateTeamDetailsActivity activity = this;
        // The request runs on a new thread and its callbacks run on the main thread, where views
        // and dialogs can be touched.
        Subscription s = AppSingleton.getInstance().restClient.createTeam(newTeam)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(userTeams -> {
                    // On success the returned teams are stored first. Local team data is then
                    // refreshed only if a current team is found. That refresh drives the
                    // subscriber that dismisses the dialog and finishes with RESULT_OK. If no
                    // current team is found, the dialog is dismissed and the screen closes.
                    T5DBHelper.insertOrReplaceUserTeams(userTeams);
                    Analytics.getAnalytics().createTeamDetails(newTeam.getFirstAnswer(), newTeam.getThirdAnswer());
                    if (T5DBHelper.getCurrentTeam().isPresent()) {
                        mTeamSwitchManager.updateLocalTeamData(activity, T5DBHelper.getCurrentTeam().get(), progressDialog, createTeamSwitchSubscriber(progressDialog));
                    } else {
                        progressDialog.dismiss();
                        finish();
                    }
                })
                .onErrorReturn(throwable -> {
                    // This also catches exceptions thrown inside the doOnNext above, because it
                    // sits downstream of it. The server's own message is shown when the throwable
                    // yields an IdentityServerError; otherwise the generic message is shown.
                    doneButton.setEnabled(true);
                    progressDialog.dismiss();
                    Optional<IdentityServerError> optional = IdentityErrorHelper.getErrorFromThrowable(throwable);
                    String message = optional.isPresent() ? optional.get().getErrorMessage() : getString(R.string.generic_error_message);

                    DialogHelper.showErrorDialog(
                            activity,
                            getString(R.string.generic_error_title),
                            message);
                    // The null becomes the stream's final item before completion; doOnNext is
                    // upstream, so it never receives it.
                    return null;
                })
                .subscribe();
        mCompositeSubscription.add(s);
    }




    /**
     * Reads the widgets' current state, and its branches mirror the layout choices made by the
     * first spinner's listener.
     */
    private NewTeam createNewTeam() {
        NewTeam newTeam = new NewTeam();
        newTeam.setUserKey(T5DBHelper.getBupaUser(this).getUserKey());
        newTeam.setTeamName(getIntent().getStringExtra("TEAM_NAME"));
        newTeam.setTeamPin(getIntent().getStringExtra("TEAM_PIN"));
        newTeam.setFirstAnswer(mFirstQuestionSpinner.getSelectedItem().toString());
        // Example: a first answer at position 4 takes the second answer straight from the text
        // field. Position 3 reads both later answers through getAnswerFromSpinnerOrExtra, and
        // positions 1 and 2 send no third answer.
        if (mFirstQuestionSpinner.getSelectedItemPosition() == 0 || mFirstQuestionSpinner.getSelectedItemPosition() == 4 || mFirstQuestionSpinner.getSelectedItemPosition() == 5) {
            newTeam.setSecondAnswer(mSecondQuestionExtraET.getText().toString());
            newTeam.setThirdAnswer(getAnswerFromSpinnerOrExtra(mThirdQuestionSpinner, mThirdQuestionExtraET));
        } else if (mFirstQuestionSpinner.getSelectedItemPosition() == 3) {
            newTeam.setSecondAnswer(getAnswerFromSpinnerOrExtra(mSecondQuestionSpinner, mSecondQuestionExtraET));
            newTeam.setThirdAnswer(getAnswerFromSpinnerOrExtra(mThirdQuestionSpinner, mThirdQuestionExtraET));
        } else {
            newTeam.setSecondAnswer(getAnswerFromSpinnerOrExtra(mSecondQuestionSpinner, mSecondQuestionExtraET));
            newTeam.setThirdAnswer(null);
        }
        return newTeam;
    }


    // The last spinner item means the answer is typed into the extra field
    private String getAnswerFromSpinnerOrExtra(Spinner spinner, EditText editText) {
        // Example: with four items, selecting position 3 returns the typed text, even when it is
        // empty; positions 0 to 2 return the item's own text.
        if (spinner.getSelectedItemPosition() == spinner.getCount() - 1) {
            return editText.getText().toString();
        }
        return spinner.getSelectedItem().toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // Up navigation finishes without setResult, so the caller receives RESULT_CANCELED.
        if (i == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

/*
 * Builds and refreshes the goals table on the home screen and decides which goal-onboarding stage
 * to show. setUpGoalsTableDetails is the entry point: it wires the date, edit and add-goal
 * controls, then, from the goal list and flags in shared preferences, draws real goal rows, a
 * sample goal with tutorial prompts, or an empty-state row. Each row is filled by setCellValues,
 * whose tap handler completes the goal either through an async task or, offline, by updating the
 * local database, queuing the request and recomputing the user's points, level and bar charts.
 * Preference keys such as EXAMPLE_GOAL_COMPLETE, FIRST_GOAL_ADDED and GOAL_ONBOARDING_COMPLETED
 * carry the onboarding state between calls.
 */
package com.velridex.bupa.models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.base.Optional;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.DateSelectorActivity;
import com.velridex.bupa.EditGoalListActivity;
import com.velridex.bupa.GoalCategorySelectorActivity;
import com.velridex.bupa.MainActivity;
import com.velridex.bupa.activities.personalise_goals.Intro;
import com.velridex.bupa.activities.personalise_goals.Screen1Questions;
import com.velridex.bupa.activities.personalise_goals.Screen2Interests;
import com.velridex.bupa.activities.personalise_goals.Screen3Suggestions;
import com.velridex.bupa.analytics.Analytics;
import com.velridex.bupa.asyncTasks.GoalCompleteAsyncTask;
import com.velridex.bupa.core.BarChartResponse;
import com.velridex.bupa.core.BarChartStrings;
import com.velridex.bupa.core.GoalBanner;
import com.velridex.bupa.dbaccess.GoalsOfflineDB;
import com.velridex.bupa.fragments.BupaFragment;
import com.velridex.bupa.fragments.GoalBannerFragment;
import com.velridex.bupa.fragments.GoalBannerPopupFragment;
import com.velridex.bupa.fragments.GoalEditDayTutorialFragment;
import com.velridex.bupa.fragments.HomeFragment;
import com.velridex.bupa.utility.DeviceHelper;
import com.velridex.bupa.utility.DialogHelper;
import com.velridex.bupa.utility.GoalHelper;
import com.velridex.bupa.utility.SharedPrefsManager;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.bupa.views.pointsprogress.LevelProgressDisplayManager;
import com.velridex.com.constants.Constants;
import com.velridex.com.gdao.BupaUser;
import com.velridex.com.gdao.CampaignInfo;
import com.velridex.com.gdao.UserGoal;
import com.velridex.com.gdao.UserGoalArchive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Holds only static methods plus one static subscription container, so every caller shares the
 * same state and the class is never instantiated.
 */
public final class GoalTableManagement {

    // this method locates each widget on screen and handles which 'onboarding' state
    // the user is in
    public static void setUpGoalsTableDetails(final View testView, final FragmentActivity activity, final BupaUser user, final HomeFragment fragment, final Date date, final TableLayout goalsTableLayout,
                                              final ArrayList<UserGoal> userGoals) {
        // determines if the user has any goals
        final boolean hasGoals = userGoals != null && userGoals.size() > 0;
        // determines if the user has completed goal onboarding
        final boolean goalOnboardingComplete = SharedPrefsManager.getBooleanValueOfKey(activity, "GOAL_ONBOARDING_COMPLETED");

        // The date label both shows the selected date and opens the date picker; it is shown or
        // hidden along with the edit control depending on the onboarding branch below.
        final TextView dateTextView = (TextView) testView.findViewById(R.id.dateDropdown);

        // Formats with an English locale, for example "3 Mar", so the label does not change with
        // the device language.
        dateTextView.setText(new SimpleDateFormat("d MMM", Locale.ENGLISH).format(date));
        dateTextView.setOnClickListener(v -> {
            // if this date selector is pressed, we need to present a date selector and then return a date to the calling activity for query
            Intent dateSelector = new Intent(activity, DateSelectorActivity.class);

            // Started from the fragment rather than the activity, so the result with request code
            // 500 is delivered to the fragment's result handler.
            fragment.startActivityForResult(dateSelector, 500);
        });

        final TextView edit = (TextView) testView.findViewById(R.id.edit);

        edit.setOnClickListener(v -> {
            Intent intent = new Intent(activity, EditGoalListActivity.class);

            // Request code 502 tells the fragment that the result came back from the goal list
            // editor.
            fragment.startActivityForResult(intent, 502);
        });

        // The add-goal listener is attached on every refresh, whichever onboarding branch runs
        // afterwards.
        GoalTableManagement.assignAddGoalClickListener(testView, activity, fragment, goalsTableLayout, dateTextView, edit);

        // Read once here and reused below, so both the pillar prompt and the hiding of the
        // onboarding prompts depend on the same value.
        final boolean systemGoalPrompt = pillarGoalsPromptNeeded(activity);

        if (systemGoalPrompt) {
            GoalTableManagement.showCreatePillarGoalsPrompt(activity, fragment.getmHeaderView());
        }

        // Three cases when goals exist: some goal is user-made (onboarding is forced complete),
        // every goal is admin-made and onboarding was already completed (goals are drawn), or
        // every goal is admin-made and onboarding is still open (handled by
        // handleGoalsCreatedByHA).
        if (hasGoals) {
            // we need to check if we can trigger goal on onboarding
            if (!GoalTableManagement.canITriggerOnboardingGoals(userGoals)) {
                // user does not meet this criteria so we need to set the ONBOARDING_COMPLETE BOOLEAN VALUE to TRUE
                SharedPrefsManager.saveKeyValuePairBoolean(activity, "GOAL_ONBOARDING_COMPLETED", true);
                // user has passed initial goal onboarding, we can remove onboarding elements here
                // Remove popup "add your own goal prompt here"
                if (!systemGoalPrompt) {
                    // Part 3 hides both onboarding prompts; it is skipped while the pillar prompt
                    // is showing so that prompt's container is not hidden again.
                    GoalTableManagement.showGoalOnBoardingPrompt(3, testView);
                }
                GoalTableManagement.removeOnboardingElementsAndDrawUsersGoals(activity, user, fragment, goalsTableLayout, userGoals, edit, dateTextView);
            } else if (GoalTableManagement.canITriggerOnboardingGoals(userGoals) && goalOnboardingComplete) {
                // this is the user that has registered on the app previously but removed there goals so now has some again

                // user has passed initial goal onboarding, we can remove onboarding elements here
                GoalTableManagement.removeOnboardingElementsAndDrawUsersGoals(activity, user, fragment, goalsTableLayout, userGoals, edit, dateTextView);
            } else {
                // this is the new user that can still trigger goal onboarding
                GoalTableManagement.handleGoalsCreatedByHA(activity, user, fragment, goalsTableLayout, userGoals, edit, dateTextView);
            }
            // Runs after any of the three branches, so the edit-day tutorial can appear once goals
            // are on screen.
            GoalTableManagement.showGoalTutorialIfNeeded(activity);
        } else {
            // With no goals, the sample-goal onboarding appears only until
            // GOAL_ONBOARDING_COMPLETED is set; after that the empty-state row is shown instead.
            if (!goalOnboardingComplete) {
                // Clears any rows from an earlier refresh before the sample goal row is added, so
                // rows never pile up.
                goalsTableLayout.removeAllViews();
                dateTextView.setVisibility(View.INVISIBLE);
                edit.setVisibility(View.INVISIBLE);
                GoalTableManagement.handleGoalOnBoarding(activity, goalsTableLayout, fragment.getmHeaderView(), fragment);
            } else {
                GoalTableManagement.handleNoGoals(goalsTableLayout, dateTextView, edit, activity, fragment);
            }
        }
    }

    /**
     * Fills the "add your own goals" prompt with the colour and category of the first joined
     * campaign whose event type ID is 6, then reveals it through showGoalOnBoardingPrompt part 2.
     * It is reached only when pillarGoalsPromptNeeded returns true, and the view passed in is the
     * fragment's header view.
     */
    private static void showCreatePillarGoalsPrompt(Activity activity, View testView) {
        // Categories of the campaigns joined
        RelativeLayout aYourTogetherStepsPrompt = (RelativeLayout) testView.findViewById(R.id.add_your_own_goals_prompt);
        CardView addCardView = (CardView) aYourTogetherStepsPrompt.findViewById(R.id.completing_goals_cardview);
        TextView promptHeader = (TextView) addCardView.findViewById(R.id.prompt_header);
        TextView promptText = (TextView) addCardView.findViewById(R.id.prompt_text);
        ImageView cardViewPointer = (ImageView) aYourTogetherStepsPrompt.findViewById(R.id.imageView3);

        // Iterables.find returns the first matching campaign, or null when none matches, because
        // null is passed as the default.
        CampaignInfo campaign = Iterables.find(T5DBHelper.getCampaignInfo(), input -> (input.getCampaignEventTypeID().intValue() == 6 && input.getUserJoined()), null);

        getCardViewPointer(addCardView, cardViewPointer, campaign);
        // Queries today's goals, not the date shown in the table; when none exist, the edit and
        // date controls are hidden so that only the prompt is left.
        if (T5DBHelper.getUserGoal(new Date()).size() == 0) {
            View edit = testView.findViewById(R.id.edit);
            testView.findViewById(R.id.tableLayoutTest);
            View dateDropdown = testView.findViewById(R.id.dateDropdown);
            edit.setVisibility(View.INVISIBLE);
            dateDropdown.setVisibility(View.INVISIBLE);
        }
        // The same category name fills both strings; the body text uses a lower-case copy.
        promptHeader.setText(activity.getResources().getString(R.string.param_goals, GoalCategroyAssetHelper.getStringCategory(campaign.getGoalCategoryID())));
        promptText.setText(activity.getResources().getString(R.string.add_param_goals_to_contribute, GoalCategroyAssetHelper.getStringCategory(campaign.getGoalCategoryID()).toLowerCase()));
        GoalTableManagement.showGoalOnBoardingPrompt(2, testView);
    }

    /**
     * Applies the campaign's colour, given without a leading "#", as the card background, and
     * picks the pointer triangle drawable for goal categories 1 to 4. Other category IDs keep
     * whatever pointer image the layout already had, and a null campaign changes nothing.
     */
    private static void getCardViewPointer(CardView cardView, ImageView cardViewPointer, CampaignInfo campaign) {
        if (campaign != null) {
            // Color.parseColor needs the "#" prefix, which is why it is added to the stored colour
            // value.
            cardView.setCardBackgroundColor(Color.parseColor("#" + campaign.getColour()));
            switch (campaign.getGoalCategoryID()) {
                case 1:
                    cardViewPointer.setImageResource(R.drawable.onboard_pink_tri);
                    break;
                case 2:
                    cardViewPointer.setImageResource(R.drawable.onboard_teal_tri);
                    break;
                case 3:
                    cardViewPointer.setImageResource(R.drawable.onboard_orange_tri);
                    break;
                case 4:
                    cardViewPointer.setImageResource(R.drawable.onboard_blue_tri);
                    break;
            }
        }
    }

    /**
     * Clears the table before drawing so a refresh replaces the rows instead of adding to them,
     * and makes the table, date and edit controls visible again in case an onboarding branch hid
     * them.
     */
    private static void removeOnboardingElementsAndDrawUsersGoals(FragmentActivity activity, BupaUser user, HomeFragment fragment, TableLayout goalsTableLayout, ArrayList<UserGoal> userGoals, TextView edit, TextView dateTextView) {
        goalsTableLayout.removeAllViews();
        goalsTableLayout.setVisibility(View.VISIBLE);
        dateTextView.setVisibility(View.VISIBLE);
        edit.setVisibility(View.VISIBLE);
        drawUserGoals(activity, user, fragment, goalsTableLayout, userGoals);
    }

    /**
     * Inflates one row per goal, in list order; an empty list leaves the table empty.
     */
    private static void drawUserGoals(FragmentActivity activity, BupaUser user, HomeFragment fragment, TableLayout goalsTableLayout, ArrayList<UserGoal> userGoals) {
        for (UserGoal userGoal : userGoals) {
            // Inflated with no parent; the row is added to the table just after its widgets are
            // filled.
            RelativeLayout rowWidgets = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.home_goal_view_details, null);

            setCellValues(rowWidgets, userGoal, fragment, user);
            goalsTableLayout.addView(rowWidgets);
        }
    }

    /**
     * Chooses between the sample-goal onboarding and the normal table for a user whose goals are
     * all admin-made. Only an XP total of exactly 10 sends the user into onboarding; any other
     * total, higher or lower, draws the goals.
     */
    private static void handleGoalsCreatedByHA(FragmentActivity activity, BupaUser user, HomeFragment fragment, TableLayout goalsTableLayout, ArrayList<UserGoal> userGoals, TextView edit, TextView dateTextView) {
        // the user has goals but no points, that means the goals were created by the HA
        // so he needs to complete HA made goal onboarding flow
        if (user.getXpPoints() == 10) {
            // Same reset as the no-goals onboarding path: real rows are removed and the controls
            // hidden before the sample goal row is added.
            goalsTableLayout.removeAllViews();
            edit.setVisibility(View.INVISIBLE);
            dateTextView.setVisibility(View.INVISIBLE);
            GoalTableManagement.handleGoalOnBoarding(activity, goalsTableLayout, fragment.getmHeaderView(), fragment);
        } else {
            // user has passed initial goal onboarding, we can remove onboarding elements here
            GoalTableManagement.removeOnboardingElementsAndDrawUsersGoals(activity, user, fragment, goalsTableLayout, userGoals, edit, dateTextView);
        }
    }

    /**
     * Attaches the add-goal handler. It launches the add flow and also finishes the sample-goal
     * onboarding if the user taps add after completing the example goal.
     */
    private static void assignAddGoalClickListener(View testView, FragmentActivity activity, HomeFragment fragment, TableLayout goalsTableLayout, TextView dateTextView, TextView edit) {
        ImageView addGoalButton = (ImageView) testView.findViewById(R.id.addGoal);

        addGoalButton.setOnClickListener(v -> {
            // pillarGoalsPromptNeeded always returns false as shown, so this block never runs; if
            // enabled, it stores a flag per goal category and campaign ID for the joined type-6
            // campaign.
            if (pillarGoalsPromptNeeded(activity)) {
                CampaignInfo connectCampaignInfo = Iterables.find(T5DBHelper.getCampaignInfo(), input -> (input.getCampaignEventTypeID().intValue() == 6 && input.getUserJoined()), null);
                SharedPrefsManager.saveKeyValuePairBoolean(activity, "PILLAR_GOALS_PROMPT_GCID" + connectCampaignInfo.getGoalCategoryID() + "_CAMPAIGN_ID_" + connectCampaignInfo.getId(), true);
            }

            // Launches first and reads the flags afterwards; the values read are the ones saved
            // before this tap, since launching does not change them here.
            GoalTableManagement.launchAddGoalActivity(activity, fragment);
            final boolean exampleGoalOnboardingComplete = SharedPrefsManager.getBooleanValueOfKey(activity, "EXAMPLE_GOAL_COMPLETE");
            final boolean goalOnboardingComplete = SharedPrefsManager.getBooleanValueOfKey(activity, "GOAL_ONBOARDING_COMPLETED");

            // Example: EXAMPLE_GOAL_COMPLETE true and GOAL_ONBOARDING_COMPLETED false means the
            // user is at the "add your own goal" step, so both completion flags are set, the
            // prompts are hidden and the table switches to the empty-state row.
            if (exampleGoalOnboardingComplete && !goalOnboardingComplete) {
                SharedPrefsManager.saveKeyValuePairBoolean(activity, "FIRST_GOAL_ADDED", true);
                SharedPrefsManager.saveKeyValuePairBoolean(activity, "GOAL_ONBOARDING_COMPLETED", true);
                GoalTableManagement.showGoalOnBoardingPrompt(3, testView);
                GoalTableManagement.handleNoGoals(goalsTableLayout, dateTextView, edit, activity, fragment);
            }
        });
    }

    /**
     * Sends the user to personalisation only when it has not been completed and the stored page is
     * 0 or less; in every other case it goes straight to goal selection. A user who left
     * personalisation part way, say on page 2, is therefore not sent back to it from here.
     */
    private static void launchAddGoalActivity(final FragmentActivity activity, HomeFragment fragment) {
        if (!Intro.hasCompletedGoalPersonalisation(activity) && getProgressOfPersonaliseGoalsFlow(activity) <= 0) {
            // Uses the fragment's host activity, and the personalisation screens are started
            // without a request code.
            launchPersonalGoalsFlow(fragment.getActivity());
        } else {
            // Goals personalisation has been completed or is already in progress.
            if (GoalTutorialManager.hasCreatedFirstGoal(activity)) {
                // Once a first goal exists, the category selector opens with request code 501 so
                // the fragment can reload after a goal is added.
                Intent intent = new Intent(activity, GoalCategorySelectorActivity.class);

                fragment.startActivityForResult(intent, 501);
            } else {
                // Before any goal exists, the popular-goal screen is shown instead of the category
                // picker.
                GoalTutorialManager.startPopularGoalActivity(activity);
            }
        }
    }

    /**
     * Resumes personalisation at the page saved under goal_personalisation_flow_current_page: 0
     * opens the intro and 1 to 3 open the matching screen. Any other value launches nothing.
     */
    public static void launchPersonalGoalsFlow(Activity activity) {
        switch (getProgressOfPersonaliseGoalsFlow(activity)) {
            case 0: {
                //Not started yet
                Intent intent = new Intent(activity, Intro.class);
                activity.startActivity(intent);
                break;
            }
            case 1: {
                //Started but did not select an option
                Intent intent = new Intent(activity, Screen1Questions.class);
                activity.startActivity(intent);
                break;
            }
            case 2: {
                //Did not select at least one interest on screen 2
                Intent intent = new Intent(activity, Screen2Interests.class);
                activity.startActivity(intent);
                break;
            }
            case 3: {
                //Did not select at least one suggestion on screen 3
                Intent intent = new Intent(activity, Screen3Suggestions.class);
                activity.startActivity(intent);
                break;
            }
        }
    }

    /**
     * Returns the saved personalisation page unchanged; the initial 0 is overwritten straight away
     * by the stored value.
     */
    private static int getProgressOfPersonaliseGoalsFlow(final Context context) {
        int flowProgress = 0;
        flowProgress = SharedPrefsManager.getIntValueOfKey(context, "goal_personalisation_flow_current_page");
        return flowProgress;
    }

    /**
     * Writes the page that launchPersonalGoalsFlow and launchAddGoalActivity later read, so the
     * values used should stay within the 0 to 3 range handled there.
     */
    public static void setProgressOfPersonaliseGoalsFlow(final Context context, int flowProgress) {
        SharedPrefsManager.saveKeyValuePairInt(context, "goal_personalisation_flow_current_page", flowProgress);
    }

    /**
     * Shows the empty-state row in place of goals, with the date and edit controls hidden because
     * there is nothing to date or edit.
     */
    private static void handleNoGoals(TableLayout goalsTableLayout, TextView dateTextView, TextView edit, FragmentActivity activity, HomeFragment fragment) {
        goalsTableLayout.removeAllViews();
        dateTextView.setVisibility(View.INVISIBLE);
        edit.setVisibility(View.INVISIBLE);
        View inflate = activity.getLayoutInflater().inflate(R.layout.home_goal_view_details_nogoal, null);

        // Tapping the empty-state row skips the personalisation check in launchAddGoalActivity and
        // goes straight to the category picker or the popular-goal screen.
        inflate.setOnClickListener(v -> {
            if (GoalTutorialManager.hasCreatedFirstGoal(activity)) {
                Intent intent = new Intent(activity, GoalCategorySelectorActivity.class);

                fragment.startActivityForResult(intent, 501);
            } else {
                GoalTutorialManager.startPopularGoalActivity(activity);
            }
        });
        goalsTableLayout.addView(inflate);
    }

    /**
     * Adds the sample goal row, then picks the tutorial step from two flags: no example goal
     * completed yet starts the tap-to-complete step, and an example goal done without a first goal
     * added starts the add-goal step. When both flags are set, only the sample row is added and
     * the prompts are left as they are.
     */
    private static void handleGoalOnBoarding(FragmentActivity activity, TableLayout goalsTableLayout, View testView, HomeFragment fragment) {
        boolean exampleGoalOnboardingComplete = SharedPrefsManager.getBooleanValueOfKey(activity, "EXAMPLE_GOAL_COMPLETE");
        // This local reads FIRST_GOAL_ADDED, not GOAL_ONBOARDING_COMPLETED, despite its name.
        boolean goalOnboardingComplete = SharedPrefsManager.getBooleanValueOfKey(activity, "FIRST_GOAL_ADDED");
        RelativeLayout fakeGoal = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.fake_goal_row, null);

        goalsTableLayout.addView(fakeGoal);

        if (!exampleGoalOnboardingComplete) {
            completeSampleGoal(activity, testView, fragment, fakeGoal);
        } else if (!goalOnboardingComplete) {
            completeAddGoal(activity, testView, fakeGoal);
        }
    }

    /**
     * Shows the sample goal as already done and moves the prompts to part 2, which asks the user
     * to add their own goal.
     */
    private static void completeAddGoal(final Activity activity, final View testView, final RelativeLayout fakeGoal) {
        ImageView goalCompleteIcon = (ImageView) fakeGoal.findViewById(R.id.goalCompleteIcon);

        goalCompleteIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_goal_done));
        GoalTableManagement.showGoalOnBoardingPrompt(2, testView);
    }

    /**
     * Shows prompt part 1 and waits for the user to tap the sample goal's completion icon. The
     * icon switches to done at once, before the server answers, and the rest of the step runs only
     * after a successful response.
     */
    private static void completeSampleGoal(final Activity activity, final View testView, final HomeFragment fragment, final RelativeLayout fakeGoal) {
        GoalTableManagement.showGoalOnBoardingPrompt(1, testView);
        final ImageView goalCompleteIcon = (ImageView) fakeGoal.findViewById(R.id.goalCompleteIcon);

        goalCompleteIcon.setOnClickListener(v -> {
            goalCompleteIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_goal_done));
            // Network work runs on a new thread and the callbacks run on the main thread, because
            // they touch views and fragments.
            Subscription subscription = AppSingleton.getInstance().restClient
                    .postFakeGoalComplete(T5DBHelper.getBupaUser(activity).getUserKey(), "")
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(handleFakeGoalCompleted(testView, activity, fragment, fakeGoal))
                    .onErrorReturn(handleOnError(activity)).subscribe();

            // Kept in the static composite, which all calls share, so every sample-goal request is
            // held in one place.
            mCompositeSubscription.add(subscription);
        });
    }

    /**
     * The fallback is placed after doOnNext, so the null it returns never reaches
     * handleFakeGoalCompleted. The user sees the generic error dialog, and the icon keeps the done
     * image set before the request.
     */
    private static Func1<Throwable, GoalBanner> handleOnError(final Activity activity) {
        return throwable -> {
            DialogHelper.showErrorDialog(activity, R.string.generic_error_title, R.string.generic_error_message);
            Timber.e(throwable, "Error getting contacts from server");
            return null;
        };
    }

    /**
     * Builds the banner shown for the sample goal: it copies the server's banner text and
     * description but fixes XP at 10 and the category at "FAKE_GOAL", whatever the response holds.
     */
    private static GoalBanner dummyGoalBanner(GoalBanner response) {
        GoalBanner dummyBanner = new GoalBanner();

        dummyBanner.setXp(10);
        dummyBanner.setGoalBannerText(response.getGoalBannerText());
        dummyBanner.setGoalDescription(response.getGoalDescription());
        dummyBanner.setGoalCategory("FAKE_GOAL");
        return dummyBanner;
    }

    /**
     * Steps the two tutorial prompts: 1 shows the completing-goals prompt and leaves the other
     * untouched, 2 swaps it for the add-your-own-goals prompt, and 3 hides both. Any other value
     * changes nothing, and testView must contain both prompt layouts.
     */
    private static void showGoalOnBoardingPrompt(int part, View testView) {
        RelativeLayout completingGoalsPrompt = (RelativeLayout) testView.findViewById(R.id.completing_goals_prompt);
        RelativeLayout aYourTogetherStepsPrompt = (RelativeLayout) testView.findViewById(R.id.add_your_own_goals_prompt);

        switch (part) {
            case 1: {
                completingGoalsPrompt.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                completingGoalsPrompt.setVisibility(View.GONE);
                aYourTogetherStepsPrompt.setVisibility(View.VISIBLE);
                break;
            }
            case 3: {
                completingGoalsPrompt.setVisibility(View.GONE);
                aYourTogetherStepsPrompt.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Runs on the main thread after a successful sample completion. EXAMPLE_GOAL_COMPLETE is saved
     * first, so any later rebuild of the table goes to the add-goal step rather than the tap step.
     */
    private static Action1<GoalBanner> handleFakeGoalCompleted(final View testView, final Activity activity, final HomeFragment fragment, final RelativeLayout fakeGoal) {
        return response -> {
            SharedPrefsManager.saveKeyValuePairBoolean(activity, "EXAMPLE_GOAL_COMPLETE", true);
            GoalTableManagement.showGoalOnBoardingPrompt(2, testView);
            fragment.handleExampleGoalcomplete();
            showFakeGoalBanner(fragment, response);
            GoalTableManagement.completeAddGoal(activity, testView, fakeGoal);
        };
    }

    /**
     * Static and never cleared here, so the subscriptions it holds build up for as long as the
     * class is loaded.
     */
    private static final CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    /**
     * Adds the banner over mainLayout with a slide-down animation; commitAllowingStateLoss lets
     * the commit go ahead even after the activity has saved its state, where a plain commit would
     * throw.
     */
    private static void showFakeGoalBanner(final HomeFragment fragment, GoalBanner response) {
        GoalBannerFragment goalBannerFragment = GoalBannerFragment.instantiate(dummyGoalBanner(response));

        fragment.getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_down, R.anim.slide_down).add(R.id.mainLayout, goalBannerFragment).commitAllowingStateLoss();
    }

    /* Launches the tutorial that shows how to edit your goals
     */
    private static void showGoalTutorialIfNeeded(final FragmentActivity activity) {
        // Shown only once per user: the edit-day tutorial must not have been shown yet, the
        // popular-goals tutorial must have been shown, and the user must have created a first
        // goal.
        if (!GoalTutorialState.isGoalsEditDayShown(activity) && GoalTutorialState.isPopularGoalsShown(activity) && GoalTutorialManager.hasCreatedFirstGoal(activity)) {
            if (activity instanceof MainActivity) {
                // The goal cache timer is reset only when the host is MainActivity; the tutorial
                // itself is shown for any host activity.
                CachedGoalHandler cachedGoalHandler = new CachedGoalHandler((MainActivity) activity);

                // Reset the timer and reload the user's goals
                cachedGoalHandler.resetUserGoalsTimer();
                // Called right after the reset so the goals are fetched again instead of being
                // served from the cache.
                cachedGoalHandler.getUserGoals();
            }
            // Show the tutorial after a short delay
            new Handler().postDelayed(() -> {
                // The 500 ms delay lets the table finish drawing before the tutorial fragment is
                // faded into tutorialHolder.
                GoalEditDayTutorialFragment fragment = new GoalEditDayTutorialFragment();
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                transaction.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
                transaction.add(R.id.tutorialHolder, fragment);
                transaction.commitAllowingStateLoss();
            }, 500);
        }
    }

    /**
     * Fills one goal row: category colour, completion icon and tap handler, title with privacy
     * icon, days left, streak and progress pips. A null row view is ignored; a null goal is
     * handled by some setters but not by setGoalDone, setStreak or setPips.
     */
    public static void setCellValues(final View testView, final UserGoal userGoal, final HomeFragment fragment, final BupaUser user) {
        if (testView != null) {
            setCategory(testView, userGoal);
            setGoalDone(testView, userGoal, fragment, user);
            setGoalTitle(testView, userGoal);
            setDaysRemaining(testView, userGoal);
            setStreak(testView, userGoal);
            setPips(testView, userGoal);
        }
    }

    /**
     * Colours the row's type indicator from the goal's category; a null goal passes a null
     * category to the colour helper.
     */
    private static void setCategory(final View testView, final UserGoal userGoal) {
        if (testView != null) {
            View columnView = testView.findViewById(R.id.TypeIndicator);

            if (columnView != null) {
                String category = userGoal != null ? userGoal.getCategory() : null;

                columnView.setBackgroundColor(GoalCategroyAssetHelper.getGoalCategoryColorResourcesID(testView.getContext(), category));
            }
        }
    }

    /**
     * Sets the completion icon from getCompleteToday. True shows the done icon with no handler,
     * false with a fragment shows the incomplete icon and adds a tap handler, and a null value or
     * a null fragment leaves the icon as inflated. userGoal itself must not be null.
     */
    private static void setGoalDone(final View testView, final UserGoal userGoal, final HomeFragment fragment, final BupaUser user) {
        if (testView != null) {
            final ImageView completeIcon = (ImageView) testView.findViewById(R.id.goalCompleteIcon);

            if (completeIcon != null && userGoal.getCompleteToday() != null) {
                if (userGoal.getCompleteToday()) {
                    completeIcon.setImageDrawable(ContextCompat.getDrawable(testView.getContext(), R.drawable.ic_goal_done));
                } else if (fragment != null) {
                    completeIcon.setImageDrawable(ContextCompat.getDrawable(testView.getContext(), R.drawable.ic_goal_incomplete));
                    // On tap the goal is logged to analytics and the icon flips to done at once.
                    // Completion then goes to the server through the async task when a network is
                    // available, or to the offline path, which reuses the task's query parameters.
                    completeIcon.setOnClickListener(v -> {
                        Analytics.getAnalytics().GoalCompleted(Integer.toString(userGoal.getGoalId()),
                                GoalHelper.isCustomGoal(userGoal.getCategory()), userGoal.getCategory(),
                                Integer.toString(userGoal.getCurrentStreak()), System.currentTimeMillis());

                        completeIcon.setImageDrawable(ContextCompat.getDrawable(testView.getContext(), R.drawable.ic_goal_done));

                        GoalCompleteAsyncTask task = new GoalCompleteAsyncTask(fragment, userGoal.getDate(), userGoal.getUsgid(), user.getUserKey());

                        if (DeviceHelper.isNetworkAvailable(fragment.getActivity())) {
                            task.execute();
                        } else {
                            handleGoalDoneOffline(userGoal, fragment, user, task, userGoal.getUgid(), userGoal.getUsgid());
                        }
                    });
                }
            }
        }
    }

    /**
     * Completes a goal without a network. It updates and stores the goal, marks the archived copy
     * done for the displayed date, rebuilds the table from cached goals, queues the server
     * request, then awards points. The goal-cap check runs only the first time a category goes
     * over its limit on a date; after that, completions skip straight to setUserPoints with the
     * cap applied.
     */
    private static void handleGoalDoneOffline(final UserGoal userGoal, final HomeFragment fragment, final BupaUser user, final GoalCompleteAsyncTask task, final int ugid, final int usgid) {
        int maxGoalsForCategory;

        // The flag and count are changed before saving, so the cached data and the later cap count
        // already include this completion.
        userGoal.setCompleteToday(true);
        userGoal.setEventsCompleted(userGoal.getEventsCompleted() + 1);
        T5DBHelper.insertOrReplaceUserGoal(userGoal);
        T5DBHelper.setArchivedGoalDone(userGoal.getUgid(), fragment.getDate());
        // The table is cleared before the cached goals are read; if the cache returns null, the
        // table stays empty until the next refresh.
        fragment.getTableLayout().removeAllViews();

        UserGoal[] archivedGoalsForADate = T5DBHelper.getCachedGoalsForADate(fragment.getDate());

        if (archivedGoalsForADate != null) {
            setUpGoalsTableDetails(fragment.getView(), fragment.getActivity(), user, fragment, fragment.getDate(), fragment.getTableLayout(), Lists.newArrayList(archivedGoalsForADate));
        }

        // Queues the request for replay, passing the goal's ID, description, whether usgid is 0 or
        // less, and 1.
        GoalsOfflineDB.insertOrReplaceGoalGetRequest("api/goals/CompleteTaskWithUSGID/" + user.getUserKey(), task.getQueryParams(), userGoal.getGoalId(), userGoal.getDescription(), usgid <= 0, 1);
        if (T5DBHelper.isGoalCapBannerShown(userGoal.getGoalCategoryId(), fragment.getDate())) {
            setUserPoints(fragment, user, ugid, true);
        } else {
            // Example: with a category limit of 3 and this being the fourth completion that day,
            // the count is 4 > 3, so the cap banner is recorded and shown and the event points are
            // withheld.
            maxGoalsForCategory = T5DBHelper.getMaxGoalsForCategory(userGoal.getGoalCategoryId());

            int completeGoalsForCategoryAndDate = T5DBHelper.getCompleteGoalsForCategoryAndDate(userGoal.getGoalCategoryId(), fragment.getDate());

            // greater than because we have already changed the complete flag for this goal above, therefore the actual max is maxGoalsForCatgory + 1
            if (completeGoalsForCategoryAndDate > maxGoalsForCategory) {
                T5DBHelper.setGoalCapBannerShown(userGoal.getGoalCategoryId(), fragment.getDate());
                setUserPoints(fragment, user, ugid, true);

                // The popup form is used while isGoalPillarPopupShown is unset and the slim banner
                // after it is set; that flag is not written here.
                if (SharedPrefsManager.getBooleanValueOfKey(fragment.getActivity(), "isGoalPillarPopupShown")) {
                    showGoalPillarCapBanner(userGoal, fragment, false);
                } else {
                    showGoalPillarCapBanner(userGoal, fragment, true);
                }
            } else {
                setUserPoints(fragment, user, ugid, false);
            }
        }
    }

    /**
     * Shows the cap message for a goal category. Category 5, a null category ID, and a fragment
     * that is not attached or has no view all show nothing, so the banner never reaches a fragment
     * without a host.
     */
    private static void showGoalPillarCapBanner(UserGoal userGoal, HomeFragment fragment, boolean isPopup) {
        // If the cap has been reached show the cap banner.
        if (userGoal.getGoalCategoryId() != null && userGoal.getGoalCategoryId().intValue() != 5 && fragment.isFragmentAttachedAndViewCreated() && fragment.isAdded() && !fragment.isDetached()) {
            // XP is fixed at 0 because the banner only reports that the cap was reached.
            GoalBanner goalBanner = new GoalBanner();

            goalBanner.setXp(0);
            goalBanner.setGoalCategoryID(userGoal.getGoalCategoryId());
            goalBanner.setGoalCategory(userGoal.getGoalCategory());
            goalBanner.setGoalDescription(fragment.getString(R.string.goal_pillar_cap_banner_title));

            BupaFragment goalBannerFragment;

            if (isPopup) {
                // 1 is taken off userGoal categoryID because the defined ids start at 1 but the array starts from zero.
                goalBanner.setGoalPopupText(fragment.getResources().getStringArray(R.array.goal_pillar_cap_banner_pop_up_description_array)[userGoal.getGoalCategoryId() - 1]);
                goalBannerFragment = GoalBannerPopupFragment.instantiate(goalBanner);
            } else {
                goalBanner.setGoalBannerText(fragment.getResources().getStringArray(R.array.goal_pillar_cap_banner_description_array)[userGoal.getGoalCategoryId() - 1]);
                goalBannerFragment = GoalBannerFragment.instantiate(goalBanner);
            }
            fragment.getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_down, R.anim.slide_down).add(R.id.mainLayout, goalBannerFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Adds this completion's points to the user, using the cached archive entry whose ID equals
     * ugid for the displayed date. The goal-complete points count only when completed events
     * exactly equal required events, and event points count only when no cap applies. Example: 3
     * of 3 done, 50 complete points, 10 event points gives 60 uncapped or 50 capped, while 2 of 3
     * gives 10 or 0. With no matching entry, nothing changes.
     */
    private static void setUserPoints(final HomeFragment fragment, final BupaUser user, final int ugid, final boolean capBannerShown) {
        Optional<UserGoalArchive> userGoalArchiveOptional = FluentIterable.from(T5DBHelper.getCachedUserGoalsForDate(fragment.getDate())).filter(input -> input.getId().intValue() == ugid).first();

        if (userGoalArchiveOptional.isPresent()) {
            int points;

            if (userGoalArchiveOptional.get().getEventsCompleted().intValue() == userGoalArchiveOptional.get().getRequiredEvents().intValue()) {
                points = userGoalArchiveOptional.get().getGoalCompletePoints();
            } else {
                points = 0;
            }
            if (!capBannerShown) {
                points += userGoalArchiveOptional.get().getEventPoints().intValue();
            }
            int xpPoints = user.getXpPoints() + points;

            user.setXpPoints(xpPoints);
            // The level is worked out from the new XP total before the progress is computed,
            // because progress depends on both values.
            long level = T5DBHelper.getUserLevelWp(user.getXpPoints());
            // 0 means no level rule fits; the user keeps the level they had.
            if (level > 0) {
                user.setLevel((int) level);
            }
            user.setLevelProgress(T5DBHelper.getLevelProgress(user.getXpPoints(), user.getLevel()));
            T5DBHelper.insertOrReplaceBupaUser(user);
            // Saves the new total as the last seen points, so the level view shows the new figure
            // as already seen.
            SharedPrefsManager.saveKeyValuePairInt(fragment.getActivity(), "LASTSEENUSERPOINTS", user.getXpPoints());
            LevelProgressDisplayManager.setUpLevelProcess(fragment.getView(), user, fragment.getActivity(), 1, false);
            // The same points are added to the charts, so a capped completion with no
            // goal-complete bonus adds 0 to them.
            setBarChart(fragment, points);
        }
    }

    /**
     * Applies the points to the weekly, monthly and all-time charts and passes all three to the
     * fragment together, so the charts update without a server call.
     */
    private static void setBarChart(final HomeFragment fragment, int points) {
        BarChartResponse weeklyResponse = updateBarChart(points, Constants.HistoryContext.WEEKLY);
        BarChartResponse monthlyResponse = updateBarChart(points, Constants.HistoryContext.MONTHLY);
        BarChartResponse allTimeResponse = updateBarChart(points, Constants.HistoryContext.ALLTIME);
        BarChartStrings barChartStrings = new BarChartStrings(weeklyResponse, monthlyResponse, allTimeResponse);

        fragment.handleGetBarChartAsyncTask(barChartStrings);
    }

    /**
     * Adds points to the newest bucket of the stored series and saves it back. Example: [5, 8, 12]
     * plus 60 becomes [5, 8, 72]. An empty series is returned unchanged and not saved.
     */
    private static BarChartResponse updateBarChart(double points, final Constants.HistoryContext context) {
        BarChartResponse barChartResponse = T5DBHelper.getBarChart(context);
        final Double[] mSeries = barChartResponse.getSeries();

        if (mSeries.length > 0) {
            double latestValue = mSeries[mSeries.length - 1];

            latestValue += points;
            mSeries[mSeries.length - 1] = latestValue;
            barChartResponse.setSeries(mSeries);
            T5DBHelper.saveBarChartResponse(barChartResponse);
        }

        return barChartResponse;
    }

    /**
     * Sets the title only when the goal and its description are non-null; setIsPrivate then adds
     * or clears the privacy icon on the same TextView.
     */
    private static void setGoalTitle(final View testView, final UserGoal userGoal) {
        if (testView != null) {
            final TextView goalTitle = (TextView) testView.findViewById(R.id.GoalTitle);

            if (goalTitle != null && userGoal != null && userGoal.getDescription() != null) {
                goalTitle.setText(userGoal.getDescription());
                setIsPrivate(goalTitle, userGoal);
            }
        }
    }

    /**
     * Shows required minus completed events. Example: 5 required and 3 done gives "2 DAYS LEFT
     * THIS WEEK", 4 done gives the singular "1 DAY", and 5 or more done falls through to "0 DAYS",
     * so an over-completed goal never shows a negative count.
     */
    private static void setDaysRemaining(final View testView, final UserGoal userGoal) {
        if (testView != null) {
            final TextView daysRemainingText = (TextView) testView.findViewById(R.id.daysRemainingText);

            if (daysRemainingText != null && userGoal != null) {
                int required = userGoal.getRequiredEvents();
                int done = userGoal.getEventsCompleted();
                int result = required - done;
                String remainingText;

                if (result > 1) {
                    remainingText = result + " DAYS LEFT THIS WEEK";
                } else if (result == 1) {
                    remainingText = result + " DAY LEFT THIS WEEK";
                } else {
                    remainingText = "0 DAYS LEFT THIS WEEK";
                }
                daysRemainingText.setText(remainingText);
            }
        }
    }

    /**
     * Draws up to seven weekly pips and the over-completion count. Pip n is green when at least n
     * events are done and n are required, white when it is required but not done, and transparent
     * when it is beyond the requirement. Example: 4 required and 6 done gives pips 1 to 4 green,
     * pips 5 to 7 transparent, and "+2" placed right of pip 4.
     */
    private static void setPips(final View testView, final UserGoal userGoal) {
        if (testView != null) {
            final View pip1 = testView.findViewById(R.id.pip1);
            final View pip2 = testView.findViewById(R.id.pip2);
            final View pip3 = testView.findViewById(R.id.pip3);
            final View pip4 = testView.findViewById(R.id.pip4);
            final View pip5 = testView.findViewById(R.id.pip5);
            final View pip6 = testView.findViewById(R.id.pip6);
            final View pip7 = testView.findViewById(R.id.pip7);
            TextView daysRemainingText = (TextView) testView.findViewById(R.id.daysRemainingText);
            TextView overCompleteText = (TextView) testView.findViewById(R.id.overCompleteText);
            // New layout params are built on each call, so anchor rules from an earlier fill of
            // this row do not carry over.
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            // Each pip takes exactly one of three colours, so a reused row cannot keep a stale
            // colour.
            if (userGoal.getEventsCompleted() >= 1 && userGoal.getRequiredEvents() >= 1) {
                pip1.setBackgroundColor(ContextCompat.getColor(testView.getContext(), R.color.goalCompleteGreen));
            } else if (userGoal.getRequiredEvents() < 1) {
                pip1.setBackgroundColor(ContextCompat.getColor(testView.getContext(), android.R.color.transparent));
            } else {
                pip1.setBackgroundColor(ContextCompat.getColor(testView.getContext(), R.color.white));
            }
            if (userGoal.getEventsCompleted() >= 2 && userGoal.getRequiredEvents() >= 2) {
                pip2.setBackgroundColor(ContextCompat.getColor(testView.getContext(), R.color.goalCompleteGreen));
            } else if (userGoal.getRequiredEvents() < 2) {
                pip2.setBackgroundColor(ContextCompat.getColor(testView.getContext(), android.R.color.transparent));
            } else {
                pip2.setBackgroundColor(ContextCompat.getColor(testView.getContext(), R.color.white));
            }
            if (userGoal.getEventsCompleted() >= 3 && userGoal.getRequiredEvents() >= 3) {
                pip3.setBackgroundColor(ContextCompat.getColor(testView.getContext(), R.color.goalCompleteGreen));
            } else if (userGoal.getRequiredEvents() < 3) {
                pip3.setBackgroundColor(ContextCompat.getColor(testView.getContext(), android.R.color.transparent));
            } else {
                pip3.setBackgroundColor(ContextCompat.getColor(testView.getContext(), R.color.white));
            }
            if (userGoal.getEventsCompleted() >= 4 && userGoal.getRequiredEvents() >= 4) {
                pip4.setBackgroundColor(ContextCompat.getColor(testView.getContext(), R.color.goalCompleteGreen));
            } else if (userGoal.getRequiredEvents() < 4) {
                pip4.setBackgroundColor(ContextCompat.getColor(testView.getContext(), android.R.color.transparent));
            } else {
                pip4.setBackgroundColor(ContextCompat.getColor(testView.getContext(), R.color.white));
            }
            if (userGoal.getEventsCompleted() >= 5 && userGoal.getRequiredEvents() >= 5) {
                pip5.setBackgroundColor(ContextCompat.getColor(testView.getContext(), R.color.goalCompleteGreen));
            } else if (userGoal.getRequiredEvents() < 5) {
                pip5.setBackgroundColor(ContextCompat.getColor(testView.getContext(), android.R.color.transparent));
            } else {
                pip5.setBackgroundColor(ContextCompat.getColor(testView.getContext(), R.color.white));
            }
            if (userGoal.getEventsCompleted() >= 6 && userGoal.getRequiredEvents() >= 6) {
                pip6.setBackgroundColor(ContextCompat.getColor(testView.getContext(), R.color.goalCompleteGreen));
            } else if (userGoal.getRequiredEvents() < 6) {
                pip6.setBackgroundColor(ContextCompat.getColor(testView.getContext(), android.R.color.transparent));
            } else {
                pip6.setBackgroundColor(ContextCompat.getColor(testView.getContext(), R.color.white));
            }
            if (userGoal.getEventsCompleted() >= 7 && userGoal.getRequiredEvents() >= 7) {
                pip7.setBackgroundColor(ContextCompat.getColor(testView.getContext(), R.color.goalCompleteGreen));
            } else if (userGoal.getRequiredEvents() < 7) {
                pip7.setBackgroundColor(ContextCompat.getColor(testView.getContext(), android.R.color.transparent));
            } else {
                pip7.setBackgroundColor(ContextCompat.getColor(testView.getContext(), R.color.white));
            }
            // The count is anchored right of the last required pip; with 0 or more than 7 required
            // there is no horizontal rule and only the rule placing it below the days text
            // applies.
            if (userGoal.getRequiredEvents() == 1) {
                p.addRule(RelativeLayout.RIGHT_OF, pip1.getId());
            } else if (userGoal.getRequiredEvents() == 2) {
                p.addRule(RelativeLayout.RIGHT_OF, pip2.getId());
            } else if (userGoal.getRequiredEvents() == 3) {
                p.addRule(RelativeLayout.RIGHT_OF, pip3.getId());
            } else if (userGoal.getRequiredEvents() == 4) {
                p.addRule(RelativeLayout.RIGHT_OF, pip4.getId());
            } else if (userGoal.getRequiredEvents() == 5) {
                p.addRule(RelativeLayout.RIGHT_OF, pip5.getId());
            } else if (userGoal.getRequiredEvents() == 6) {
                p.addRule(RelativeLayout.RIGHT_OF, pip6.getId());
            }
            if (userGoal.getRequiredEvents() == 7) {
                p.addRule(RelativeLayout.RIGHT_OF, pip7.getId());
            }
            // The margins and the top gravity are set every time, while the count stays hidden
            // unless events exceed the requirement.
            p.addRule(RelativeLayout.BELOW, daysRemainingText.getId());
            p.setMargins(5, -5, 5, 0);
            overCompleteText.setLayoutParams(p);
            overCompleteText.setGravity(Gravity.TOP);
            overCompleteText.setVisibility(View.INVISIBLE);
            int overCompletedValue = userGoal.getEventsCompleted() - userGoal.getRequiredEvents();

            if (overCompletedValue > 0) {
                overCompleteText.setText("+" + overCompletedValue);
                overCompleteText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A positive streak shows its number, the "STREAK" label and the streak icon. A null or zero
     * streak clears both texts and hides the icon. A negative streak leaves all three views as
     * inflated.
     */
    private static void setStreak(final View testView, final UserGoal userGoal) {
        if (testView != null) {
            final TextView streakNumberText = (TextView) testView.findViewById(R.id.streakNumber);
            final TextView streakText = (TextView) testView.findViewById(R.id.streakText);
            final ImageView streakImage = (ImageView) testView.findViewById(R.id.streakIncon);

            if (userGoal.getCurrentStreak() != null && userGoal.getCurrentStreak() != 0) {
                if (userGoal.getCurrentStreak() > 0 && streakNumberText != null) {
                    streakNumberText.setText(userGoal.getCurrentStreak().toString());
                    streakText.setText("STREAK");
                    streakImage.setImageDrawable(ContextCompat.getDrawable(testView.getContext(), R.drawable.ic_streak_icon));
                }
            } else {
                streakText.setText(null);
                streakNumberText.setText(null);
                streakImage.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shows the eye icon at the end of the title for private goals and clears all compound
     * drawables otherwise. Nothing changes when getCompleteToday is null, even though privacy does
     * not depend on that value.
     */
    private static void setIsPrivate(final TextView goalTitle, final UserGoal userGoal) {
        if (goalTitle != null && userGoal != null && userGoal.getCompleteToday() != null) {
            if (userGoal.getIsPrivate()) {
                goalTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_eye_home, 0);
            } else {
                goalTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    /**
     * Returns true only when the list is non-empty and every goal has createdByAdmin true; an
     * empty list gives false. A null createdByAdmin counts as user-made, so one such goal in the
     * list is enough to return false.
     */
    public static boolean canITriggerOnboardingGoals(final ArrayList<UserGoal> userGoals) {
        boolean isUserCreatedUserGoal = false;
        boolean isHacisUserCreatedUserGoal = false;

        for (UserGoal userGoal : userGoals) {
            if (userGoal.getCreatedByAdmin() == null || !userGoal.getCreatedByAdmin()) {
                isUserCreatedUserGoal = true;
            } else {
                isHacisUserCreatedUserGoal = true;
            }
        }

        // only goals created by an admin allow onboarding to be triggered
        return !(isUserCreatedUserGoal && isHacisUserCreatedUserGoal)
                && (!isUserCreatedUserGoal && isHacisUserCreatedUserGoal);
    }

    /**
     * setUpGoalsTableDetails and the add-goal handler both check this before showing the pillar
     * prompt or saving its campaign flag.
     */
    public static boolean pillarGoalsPromptNeeded(final Activity activity) {
        // The prompt is currently disabled.
        boolean systemGoalPrompt = false;
        return systemGoalPrompt;
    }
}

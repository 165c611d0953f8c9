/*
 * Robolectric tests that drive the goal screens as a user would, then check the saved goal both on
 * the backend, through a GET of the user's goals, and in the local database that the home list
 * reads. Each test builds an activity. The start helper opens whatever intent that activity
 * started next. The result helper hands a finished child's result back to its parent, and the done
 * helper taps an action-bar Done view. Calls must come in that order, because each helper consumes
 * the next recorded intent. The backend runs once per class, and each test gets a fresh
 * Application and a signed-in user from setUp.
 */
package com.velridex.bupa;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bupa.boost.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.velridex.bupa.asyncTasks.GetUserGoalAsyncTask;
import com.velridex.bupa.core.BupaGoalCategoryItem;
import com.velridex.bupa.core.BupaUserGoal;
import com.velridex.bupa.core.BupaUserGoalAPIResult;
import com.velridex.bupa.core.DaysInWeek;
import com.velridex.bupa.dbaccess.GoalsOfflineDB;
import com.velridex.bupa.models.GoalTutorialManager;
import com.velridex.bupa.models.GoalTutorialState;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.Goal;
import com.velridex.com.gdao.GoalCategory;
import com.velridex.com.gdao.GoalReminder;
import com.velridex.com.gdao.UserGoal;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.velridex.bupa.AppTestSupport.waitFor;

/**
 * Goals chosen, configured, edited, reminded and deleted through their screens, online and
 * offline, each seen on the backend stand-in and on the home list.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigureGoalActivityTest {

    /**
     * User id placed in the goals API path by backendGoal and the privacy test, and passed to
     * GetUserGoalAsyncTask when the home goals are loaded.
     */
    private static final String ALICE = "4f7c1a2e-alice";
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one: Calendar.SUNDAY is 1, so Sunday is box 0 and
     * Saturday (7) is box 6.
     */
    private static final int[] DAY_BOXES = {R.id.sundayCheckBox, R.id.mondayCheckBox, R.id.tuesdayCheckBox,
            R.id.wednesdayCheckBox, R.id.thursdayCheckBox, R.id.fridayCheckBox, R.id.saturdayCheckBox};

    /**
     * Set anew before every test; used for system services (alarms, connectivity, notifications)
     * and for sending the connectivity broadcast.
     */
    private Application app;

    /**
     * Runs once, before any test, so every test in the class talks to the same backend.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        AppTestSupport.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        server.BackendServer.stop();
    }

    @Before
    public void setUp() throws Exception {
        // A fresh Application comes before sign-in so that the signed-in session belongs to the
        // app this test uses.
        app = AppTestSupport.freshApp();
        AppTestSupport.signIn("ACME01", "alice@example.com", "Alice123!");
    }

    @Test
    public void aStandardGoalChosenFromItsCategoryIsAdded() throws Exception {
        // setup() runs create, start and resume; the categories load later, so the adapter stays
        // null until the waitFor below sees it set.
        GoalCategorySelectorActivity categories = Robolectric.buildActivity(GoalCategorySelectorActivity.class).setup().get();
        ListView categoryList = categories.findViewById(R.id.goalCategorySelectorListView);
        waitFor(() -> categoryList.getAdapter() != null);
        clickItem(categoryList, "Nutrition", c -> ((GoalCategory) c).getGoalCategoryName());
        // The category tap started GoalSelectorActivity; start consumes that intent and fails if
        // another class was started.
        GoalSelectorActivity goals = start(categories, GoalSelectorActivity.class);
        ListView list = goals.findViewById(R.id.goalSelectorListView);
        waitFor(() -> list.getAdapter().getCount() > 0);
        clickItem(list, "Drink eight glasses of water", g -> ((Goal) g).getDescription());

        ConfigureGoalActivity activity = start(goals, ConfigureGoalActivity.class);
        // Saving goes through the network, so the activity finishes some time after Done, hence
        // the waitFor.
        done(activity, R.id.actionViewLayout_ConfigureGoal_Done);
        waitFor(activity::isFinishing);

        // The backend holds the goal with target 3, and the home list holds it with goal id 7, so
        // the save reached both.
        assertEquals(Integer.valueOf(3), backendGoal("Drink eight glasses of water").getGoalTarget());
        assertEquals(Integer.valueOf(7), homeGoal("Drink eight glasses of water").getGoalId());
        // The screens before close too, back to the home screen.
        result(goals, activity);
        // result requires the child to be finishing; feeding each result to its parent in turn
        // makes the category screen finish as well.
        result(categories, goals);
        assertTrue(categories.isFinishing());
    }

    /** Before a first goal, its goal comes from the popular goals, and its settings are explained. */
    @Test
    public void theFirstGoalIsChosenFromThePopularOnesWithTheTutorials() throws Exception {
        // A bare Activity hosts the call, standing in for the home screen that normally makes it.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        GoalTutorialManager.startPopularGoalActivity(home);
        GoalSelectorActivity popular = start(home, GoalSelectorActivity.class);
        ListView list = popular.findViewById(R.id.goalSelectorListView);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // The popular list has exactly five goals.
        assertEquals(5, list.getAdapter().getCount());
        // Shown once: from then on, adding a goal opens the categories.
        GoalTutorialManager.startPopularGoalActivity(home);
        // getNextStartedActivity consumes intents in order; the first call's intent was taken by
        // start above, so this one is the second call's.
        assertEquals(GoalCategorySelectorActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        clickItem(list, "Meditate for 10 minutes", g -> ((Goal) g).getDescription());
        ConfigureGoalActivity activity = start(popular, ConfigureGoalActivity.class);

        // The frequency tutorial covers the screen; a tap on it picks the frequency.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // After 500 ms of main-looper time the tutorial is the only fragment, showing the goal's
        // default of three days.
        Fragment tutorial = activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals("3 days per week", ((TextView) tutorial.getView().findViewById(R.id.frequencyTV)).getText().toString());
        tutorial.getView().performClick();
        GoalSelectFrequencyActivity frequency = start(activity, GoalSelectFrequencyActivity.class);
        ((ListView) frequency.findViewById(R.id.frequencyListView)).performItemClick(null, 1, 1);
        result(activity, frequency);
        assertEquals("2 days per week", ((TextView) activity.findViewById(R.id.configureGoalFrequency_TV)).getText().toString());
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());

        // Then the reminders are pointed out, once.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The reminders hint comes as a dialog first, then as a fragment that closes when tapped;
        // afterwards the shown flag is stored.
        ShadowDialog.getLatestDialog().findViewById(R.id.dismissButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().getFragments().get(0).getView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        assertTrue(GoalTutorialState.isGoalsRemindersPopupShown(activity));
    }

    @Test
    public void aCustomGoalIsAddedInTheCategoryPicked() throws Exception {
        GoalCategorySelectorActivity categories = Robolectric.buildActivity(GoalCategorySelectorActivity.class).setup().get();
        // The create button opens ConfigureGoalActivity for a goal without a chosen standard goal.
        categories.findViewById(R.id.create_goal_btn).performClick();
        ConfigureGoalActivity activity = start(categories, ConfigureGoalActivity.class);

        // The category label opens the picker once the custom categories have come.
        TextView category = activity.findViewById(R.id.goalTypeCategory_TV);
        // The label gets its click listener only after the custom categories load, so polling
        // hasOnClickListeners waits for them.
        waitFor(category::hasOnClickListeners);
        category.performClick();
        GoalCustomCategoryActivity picker = start(activity, GoalCustomCategoryActivity.class);
        // The picker's rows are BupaGoalCategoryItem, labelled by getCategory.
        clickItem(picker.findViewById(R.id.goalCustomCategorySelectorListView), "Nutrition",
                c -> ((BupaGoalCategoryItem) c).getCategory());
        result(activity, picker);
        assertEquals("Nutrition", category.getText().toString());

        ((TextView) activity.findViewById(R.id.goalDescription_edit_TV)).setText("Cook a veggie lunch");
        done(activity, R.id.actionViewLayout_ConfigureGoal_Done);
        waitFor(activity::isFinishing);

        // The backend numbered the custom goal 64, and the home list shows it under the picked
        // category.
        assertEquals(Integer.valueOf(64), backendGoal("Cook a veggie lunch").getGoalId());
        assertEquals("Nutrition", homeGoal("Cook a veggie lunch").getCategory());
    }

    @Test
    public void aCustomGoalWithoutADescriptionStaysOpenWhenDoneIsPickedFromTheMenu() throws Exception {
        GoalCategorySelectorActivity categories = Robolectric.buildActivity(GoalCategorySelectorActivity.class).setup().get();
        categories.findViewById(R.id.create_goal_btn).performClick();
        ConfigureGoalActivity activity = start(categories, ConfigureGoalActivity.class);
        // Idling first lets the action bar inflate its menu before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();

        Toolbar bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        // Going through onOptionsItemSelected, not the action view's click, checks that the menu
        // path also refuses an empty description.
        activity.onOptionsItemSelected(bar.getMenu().findItem(R.id.actionViewLayout_ConfigureGoal_Done));
        shadowOf(Looper.getMainLooper()).idle();

        // The screen stays open and shows a MaterialDialog with the error text instead of saving.
        assertFalse(activity.isFinishing());
        MaterialDialog error = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals("Please describe your goal before saving it.", error.getContentView().getText().toString());
    }

    @Test
    public void editingAGoalChangesItsTargetAndSchedulesItsReminderOnTheDaysChosen() throws Exception {
        // Fills the local goals that EditGoalListActivity lists; without it the edit list would
        // not hold the meditation goal.
        loadHomeGoals();
        EditGoalListActivity goals = Robolectric.buildActivity(EditGoalListActivity.class).setup().get();
        clickItem(goals.findViewById(R.id.EditGoal_Items_LV), "Meditate for 10 minutes", g -> ((UserGoal) g).getDescription());
        ConfigureGoalActivity activity = start(goals, ConfigureGoalActivity.class);

        ((View) activity.findViewById(R.id.configureGoalFrequency_TV).getParent()).performClick();
        GoalSelectFrequencyActivity frequency = start(activity, GoalSelectFrequencyActivity.class);
        ListView options = frequency.findViewById(R.id.frequencyListView);
        // Row 4 gives a target of 5, as the later assertions show; row 1 gave 2 in the tutorial
        // test, so row n means n+1 days.
        options.performItemClick(null, 4, 4);
        result(activity, frequency);

        // Reminder on today only, at 07:05.
        ((Switch) activity.findViewById(R.id.remindMeSwitch)).setChecked(true);
        // Opens the days picker, where clearing all days and ticking only today's box leaves a
        // single day set.
        activity.findViewById(R.id.remindMeDaysLayout).performClick();
        SelectReminderDaysActivity days = start(activity, SelectReminderDaysActivity.class);
        days.findViewById(R.id.deselectAllTextView).performClick();
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // For example, on a Wednesday DAY_OF_WEEK is 4, so box 3, the Wednesday checkbox, is
        // ticked.
        days.findViewById(DAY_BOXES[today - 1]).performClick();
        done(days, R.id.actionViewLayout_SetReminderDays_Done);
        result(activity, days);
        activity.findViewById(R.id.remindMeTimeLayout).performClick();
        // Tapping the time row shows a TimePickerDialog; updateTime(7, 5) then the positive button
        // sets the shown time, zero-padded.
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(7, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("07 : 05", ((TextView) activity.findViewById(R.id.remindMeTimeTextView)).getText().toString());

        done(activity, R.id.actionViewLayout_ConfigureGoal_Done);
        waitFor(activity::isFinishing);

        assertEquals(Integer.valueOf(5), backendGoal("Meditate for 10 minutes").getGoalTarget());
        assertEquals(Integer.valueOf(5), homeGoal("Meditate for 10 minutes").getGoalTarget());

        // The reminder repeats daily at 07:05 and posts its notification only on the days chosen.
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // The reminder is one repeating alarm at 07:05 with INTERVAL_DAY (86,400,000 ms); the day
        // filter is applied when it fires, not in the schedule.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(Arrays.asList(7, 5, AlarmManager.INTERVAL_DAY),
                Arrays.asList(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE), alarm.getIntervalMs()));
        // Firing the alarm and idling the main looper posts the notification under id 4, the goal
        // id also used for the reminder row below.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Notification posted = shadowOf(notifications).getNotification(4);
        assertTrue(shadowOf(posted).getContentText().toString().endsWith("Meditate for 10 minutes"));

        // Set for every day but today, the alarm posts nothing.
        notifications.cancelAll();
        // Eight slots so that DAY_OF_WEEK (1 to 7) indexes directly, with slot 0 unused; every day
        // is true except today.
        boolean[] notToday = new boolean[8];
        Arrays.fill(notToday, true);
        notToday[today] = false;
        // The flags go in Calendar order Monday to Saturday, then Sunday; replacing the stored
        // reminder changes the days that the same alarm checks.
        T5DBHelper.insertOrReplaceGoalReminder(new GoalReminder(4L, "Time for your goal", new DaysInWeek(notToday[2],
                notToday[3], notToday[4], notToday[5], notToday[6], notToday[7], notToday[1]), 7, 5));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(4));
    }

    /** Without teams the screen shows the plain private switch, and the edit sends what it is set to. */
    @Test
    public void aGoalEditedWithoutTeamsIsMadePrivateByItsSwitch() throws Exception {
        // With no user teams, the screen shows the plain privacy switch rather than any team-based
        // choice.
        T5DBHelper.getDaoSession().getUserTeamDao().deleteAll();
        loadHomeGoals();
        EditGoalListActivity goals = Robolectric.buildActivity(EditGoalListActivity.class).setup().get();
        clickItem(goals.findViewById(R.id.EditGoal_Items_LV), "Meditate for 10 minutes", g -> ((UserGoal) g).getDescription());
        ConfigureGoalActivity activity = start(goals, ConfigureGoalActivity.class);
        Switch privacy = activity.findViewById(R.id.privacySwitch);
        assertEquals(View.VISIBLE, privacy.getVisibility());

        privacy.setChecked(true);
        done(activity, R.id.actionViewLayout_ConfigureGoal_Done);
        waitFor(activity::isFinishing);

        // Reads the raw JSON because the isPrivate field is checked directly; the first matching
        // goal decides the test, and no match throws.
        for (JsonElement goal : JsonParser.parseString(HTTPHelper.makeAGetAPICallToT5("api/goals/user/" + ALICE, null)).getAsJsonArray()) {
            if ("Meditate for 10 minutes".equals(goal.getAsJsonObject().get("description").getAsString())) {
                assertTrue(goal.getAsJsonObject().get("isPrivate").getAsBoolean());
                return;
            }
        }
        throw new AssertionError("Meditate for 10 minutes not on the backend");
    }

    @Test
    public void aDeletedGoalLeavesTheBackendAndTheHomeList() throws Exception {
        loadHomeGoals();
        // The delete goes to the backend, so the home goal is polled until it is removed.
        EditGoalListActivity goals = deleteOnTheEditList("Cook a healthy dinner");
        waitFor(() -> homeGoal("Cook a healthy dinner") == null);
        assertNull(backendGoal("Cook a healthy dinner"));
        ListView shown = goals.findViewById(R.id.EditGoal_Items_LV);
        // The shown list's count equals today's local goals, so the screen refreshed after the
        // delete.
        assertEquals(T5DBHelper.getUserGoal(new Date()).size(), shown.getAdapter().getCount());
    }

    @Test
    public void aGoalAddedOfflineIsSentWhenTheNetworkIsBack() throws Exception {
        // Keeps the connected NetworkInfo so that backOnline can restore it.
        NetworkInfo online = goOffline();
        addOffline(11, "No screens for an hour before bed", 4, "Relaxation");

        // Offline: shown from the cached goals at once, queued for the backend.
        UserGoal cached = find(Arrays.asList(T5DBHelper.getCachedGoalsForADate(new Date())), "No screens for an hour before bed");
        assertEquals(Arrays.asList(11, 4, "Relaxation"), Arrays.asList(cached.getGoalId(), cached.getGoalTarget(), cached.getCategory()));
        // Exactly one request waits in the offline queue, and the backend does not have the goal
        // yet.
        assertEquals(1, GoalsOfflineDB.getUnfinishedRequestQueueList().size());
        assertNull(backendGoal("No screens for an hour before bed"));

        // backOnline returns only once the queue is empty, so the backend and home checks follow
        // the sent request.
        backOnline(online);
        assertEquals(Integer.valueOf(4), backendGoal("No screens for an hour before bed").getGoalTarget());
        assertEquals(Integer.valueOf(11), homeGoal("No screens for an hour before bed").getGoalId());
    }

    /** The delete queued for a goal the backend has not numbered yet is sent with the number it gets. */
    @Test
    public void aGoalAddedAndDeletedOfflineIsAddedAndDeletedWhenTheNetworkIsBack() throws Exception {
        NetworkInfo online = goOffline();
        addOffline(9, "Go to bed before 11pm", 4, "Relaxation");
        // Offline, the delete finishes the list screen at once, and no cached goals remain for
        // today.
        assertTrue(deleteOnTheEditList("Go to bed before 11pm").isFinishing());
        assertNull(T5DBHelper.getCachedGoalsForADate(new Date()));

        // Both requests succeed, in order: a failed one would stay queued.
        backOnline(online);
        // The goal is absent only if the add and then the delete both reached the backend.
        assertNull(backendGoal("Go to bed before 11pm"));
    }

    /**
     * Replaces the active network with a disconnected Wi-Fi NetworkInfo; the app sees this through
     * ConnectivityManager.
     */
    private NetworkInfo goOffline() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        return online;
    }

    /** Connectivity returns: the system's broadcast sends what was queued. */
    private void backOnline(NetworkInfo online) throws InterruptedException {
        // The restored network must be active before the broadcast, or the receiver would still
        // see no connection.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        // Completion is judged by the offline queue becoming empty, with waitFor's time limit.
        waitFor(() -> GoalsOfflineDB.getUnfinishedRequestQueueList().isEmpty());
    }

    /** A standard goal added through its screen, with a target of 4 days. */
    private void addOffline(int goalId, String description, int categoryId, String category) {
        // The extras are what the add-standard screen reads; "frequency" 4 becomes the target, as
        // the cached goal's target 4 confirms.
        Intent add = new Intent(app, ConfigureGoalActivity.class).putExtra("ConfigureGoalType", "ADD_STANDARD")
                .putExtra("goalId", goalId).putExtra("description", description)
                .putExtra("goalCategoryId", categoryId).putExtra("category", category).putExtra("frequency", 4);
        ConfigureGoalActivity activity = Robolectric.buildActivity(ConfigureGoalActivity.class, add).setup().get();
        done(activity, R.id.actionViewLayout_ConfigureGoal_Done);
        // No waitFor: offline, Done finishes the screen straight away and queues the request
        // instead of waiting for the network.
        assertTrue(activity.isFinishing());
    }

    /** Taps the goal's delete icon on the edit list and confirms. */
    private static EditGoalListActivity deleteOnTheEditList(String description) {
        EditGoalListActivity goals = Robolectric.buildActivity(EditGoalListActivity.class).setup().get();
        ListView list = goals.findViewById(R.id.EditGoal_Items_LV);
        int position = position(list.getAdapter(), description, g -> ((UserGoal) g).getDescription());
        // The row view is built through getView so its delete icon can be clicked; the confirming
        // dialog's positive button does the delete.
        list.getAdapter().getView(position, null, list).findViewById(R.id.delete_goal_IV_edit_goal_page).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the confirmation posted to the main looper before the caller checks
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
        return goals;
    }

    /** The home screen's goal fetch, as HomeFragment runs it for today. */
    private void loadHomeGoals() throws Exception {
        // Runs the fetch synchronously on the test thread and stores the result in the local
        // database that homeGoal reads.
        BupaUserGoalAPIResult result = new GetUserGoalAsyncTask(app, ALICE, new Date()).doAPICall(app, false);
        GetUserGoalAsyncTask.saveToDB(result);
    }

    /** Opens the next activity started, which must be of the given type, with its intent. */
    private static <T extends Activity> T start(Activity from, Class<T> type) {
        // Consumes the next started intent, so successive calls take intents in the order they
        // were started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished child's result back to the activity that started it. */
    private static void result(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // The parent's next for-result request is consumed and answered with the child's code and
        // intent; idling then runs onActivityResult's effects.
        shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivityForResult().intent,
                shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the action bar's custom Done view. */
    private static void done(Activity activity, int item) {
        // Idling before lets the menu inflate so findItem finds the item; idling after runs what
        // the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        bar.getMenu().findItem(item).getActionView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Linear scan that returns the first row whose label matches; with no match it fails the test
     * instead of returning -1.
     */
    private static int position(Adapter adapter, String text, Function<Object, String> label) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (text.equals(label.apply(adapter.getItem(i)))) {
                return i;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    private static void clickItem(ListView list, String text, Function<Object, String> label) {
        int i = position(list.getAdapter(), text, label);
        // Passes the row's real view, and the position as the id, as a ListView tap would.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user's goals today as the backend has them. */
    private static UserGoal backendGoal(String description) throws Exception {
        List<UserGoal> goals = new ArrayList<>();
        // Each backend goal is turned into a UserGoal dated today, so it can be compared like the
        // local ones.
        for (BupaUserGoal g : JSONHelper.fromJsonList(HTTPHelper.makeAGetAPICallToT5("api/goals/user/" + ALICE, null), BupaUserGoal[].class)) {
            goals.add(g.createUserGoalGreenDAO(new Date()));
        }
        return find(goals, description);
    }

    private static UserGoal homeGoal(String description) {
        // Today's goals from the local database, which is what the home list shows.
        return find(T5DBHelper.getUserGoal(new Date()), description);
    }

    private static UserGoal find(List<UserGoal> goals, String description) {
        // Iterates over a copy and returns the first goal with that description, or null when
        // there is none.
        for (UserGoal g : new ArrayList<>(goals)) {
            if (description.equals(g.getDescription())) {
                return g;
            }
        }
        return null;
    }

}

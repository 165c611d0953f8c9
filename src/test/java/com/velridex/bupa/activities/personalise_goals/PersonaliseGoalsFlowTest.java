/*
 * Drives the goal-personalisation screens end to end in Robolectric against a locally started
 * backend: category list, intro, target questions, interest capsules, suggestion cards, then goal
 * configuration. Each screen is built from the intent the previous screen started, through the
 * start helper, so the test follows the app's own navigation instead of launching screens
 * directly. Choices made in the UI are checked on the server by reading targets and interests back
 * through the app's REST client, and the saved goal is read from the local database. The backend
 * runs once for the class, and each test begins with a fresh app and a new sign-in.
 */
package com.velridex.bupa.activities.personalise_goals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.AppTestSupport;
import com.velridex.bupa.ConfigureGoalActivity;
import com.velridex.bupa.GoalCategorySelectorActivity;
import com.velridex.bupa.MainActivity;
import com.velridex.bupa.asyncTasks.GetUserGoalAsyncTask;
import com.velridex.bupa.models.PersonalGoalsInterest;
import com.velridex.bupa.models.PersonaliseGoalsTarget;
import com.velridex.bupa.restclient.IRestClient;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.GoalCategory;
import com.velridex.com.gdao.UserGoal;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.IntStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.velridex.bupa.AppTestSupport.waitFor;

/** The personalised-goals flow, from the suggested goals category to a saved suggestion. */
@RunWith(RobolectricTestRunner.class)
public class PersonaliseGoalsFlowTest {

    /**
     * User keys for REST client reads; ALICE is read after setUp's sign-in, and CAROL after the
     * second test's own sign-in.
     */
    private static final String ALICE = "4f7c1a2e-alice";
    private static final String CAROL = "c2e9f0a4-carol";

    /**
     * Runs once for the class so all tests share one backend, which stopBackend shuts down after
     * the last test.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        AppTestSupport.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        server.BackendServer.stop();
    }

    /**
     * Each test gets a fresh app and a new sign-in before it runs.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshApp();
        AppTestSupport.signIn("ACME01", "alice@example.com", "Alice123!");
    }

    @Test
    public void targetsAndInterestsAreSavedAndTheFlowEndsOnceASuggestionIsAdded() throws Exception {
        GoalCategorySelectorActivity categories = Robolectric.buildActivity(GoalCategorySelectorActivity.class).setup().get();
        ListView categoryList = categories.findViewById(R.id.goalCategorySelectorListView);
        waitFor(() -> categoryList.getAdapter() != null);
        // Exactly one category in the adapter must have id 7, the id the click below passes.
        assertEquals(1, IntStream.range(0, categoryList.getAdapter().getCount())
                .filter(i -> ((GoalCategory) categoryList.getAdapter().getItem(i)).getId() == 7L).count());
        // Clicks position 0 and passes id 7, the id asserted above; no row view is passed.
        categoryList.performItemClick(null, 0, 7);
        Intro intro = start(categories, Intro.class);
        intro.findViewById(R.id.personaliseGoalsStartButton).performClick();

        // Alice has chosen "Move more"; she adds "Eat better".
        Screen1Questions questions = start(intro, Screen1Questions.class);
        ListView targets = questions.findViewById(R.id.questionsListView);
        // The list must hold three targets before a row is clicked, or the click would hit an
        // empty adapter.
        waitFor(() -> targets.getAdapter().getCount() == 3);
        // Builds row 1 detached from the list, with no recycled view, and clicks it to toggle that
        // target.
        targets.getAdapter().getView(1, null, targets).performClick();
        questions.findViewById(R.id.questionsContinueButton).performClick();
        Screen2Interests interests = start(questions, Screen2Interests.class);
        // The server now reports targets 1 and 2 as chosen, in the order it lists them.
        assertEquals(Arrays.asList(1, 2), chosenTargets());

        // She has Running and Cooking; she adds Sleep.
        ViewGroup capsules = interests.findViewById(R.id.interestsContainer);
        // Both capsule groups must be laid out before child 1 of the second group is clicked.
        waitFor(() -> capsules.getChildCount() == 2);
        ((ViewGroup) capsules.getChildAt(1)).getChildAt(1).performClick();
        interests.findViewById(R.id.interestsContinueButton).performClick();
        Screen3Suggestions suggestions = start(interests, Screen3Suggestions.class);
        List<Integer> chosenInterests = new ArrayList<>();
        for (PersonalGoalsInterest interest : AppSingleton.getInstance().restClient.getPersonaliseGoalsInterests(ALICE).toBlocking().first()) {
            if (interest.isChosen()) {
                chosenInterests.add(interest.getInterestID());
            }
        }
        // Three interests are chosen after the click, in the order the server returns them.
        assertEquals(Arrays.asList(1, 3, 4), chosenInterests);

        // A card per chosen target; Done needs one of its goals added first.
        ListView cards = suggestions.findViewById(R.id.suggestionsListView);
        // One card per chosen target, so two cards for the two targets above.
        waitFor(() -> cards.getAdapter().getCount() == 2);
        suggestions.findViewById(R.id.suggestionsDoneButton).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // With no goal added yet, Done shows a dialog, and a null from peekNextStartedActivity
        // shows that nothing was started.
        assertNull(shadowOf(suggestions).peekNextStartedActivity());

        // Card 1 holds the second target's suggested goals; its first child is the goal clicked
        // next.
        ViewGroup eatBetter = cards.getAdapter().getView(1, null, cards).findViewById(R.id.suggested_goals_container);
        assertEquals("Eat five portions of fruit and veg", ((TextView) eatBetter.getChildAt(0).findViewById(R.id.desc)).getText().toString());
        eatBetter.getChildAt(0).performClick();
        ConfigureGoalActivity configure = start(suggestions, ConfigureGoalActivity.class);
        // Idles the main looper so work the configure screen posted during setup runs before the
        // toolbar menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar bar = configure.findViewById(android.support.v7.appcompat.R.id.action_bar);
        // Done is an action view in the toolbar menu, so that view is clicked rather than the menu
        // item.
        bar.getMenu().findItem(R.id.actionViewLayout_ConfigureGoal_Done).getActionView().performClick();
        waitFor(configure::isFinishing);
        // Robolectric does not pass results between activities, so the configure screen's result
        // code and intent are fed back by hand, matched to the intent the suggestions screen
        // started for result.
        shadowOf(suggestions).receiveResult(shadowOf(suggestions).getNextStartedActivityForResult().intent,
                shadowOf(configure).getResultCode(), shadowOf(configure).getResultIntent());

        suggestions.findViewById(R.id.suggestionsDoneButton).performClick();
        // With a goal now added on this screen, Done starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(suggestions).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Intro.hasCompletedGoalPersonalisation(suggestions));
        List<Integer> goals = new ArrayList<>();
        // Today's goals in the local database must include goal id 6, the goal saved through the
        // configure screen.
        for (UserGoal goal : T5DBHelper.getUserGoal(new Date())) {
            goals.add(goal.getGoalId());
        }
        assertTrue(goals.contains(6));
    }

    /** Done counts only goals added on the screen: Carol's "Read a book" of "Sleep well" was held before. */
    @Test
    public void doneWithASuggestionHeldBeforeButNoneAddedStays() throws Exception {
        // Replaces setUp's session: a fresh app, then a sign-in as the CAROL account.
        Application app = AppTestSupport.freshApp();
        AppTestSupport.signIn("ACME01", "carol@example.com", "Carol123!");
        // Loads the user's goals from the API into the local database, so a goal is already held
        // before the suggestions screen opens.
        GetUserGoalAsyncTask.saveToDB(new GetUserGoalAsyncTask(app, CAROL, new Date()).doAPICall(app, false));
        // Sets targets 2 and 3 on the server and blocks until the call returns, which skips the
        // earlier screens.
        AppSingleton.getInstance().restClient.setPersonaliseGoalsTargets(CAROL, Arrays.asList(2, 3)).toBlocking().first();
        Screen3Suggestions suggestions = Robolectric.buildActivity(Screen3Suggestions.class).setup().get();
        ListView cards = suggestions.findViewById(R.id.suggestionsListView);
        // Two cards for the two targets set above; Done still shows the dialog and starts nothing.
        waitFor(() -> cards.getAdapter().getCount() == 2);
        suggestions.findViewById(R.id.suggestionsDoneButton).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(suggestions).peekNextStartedActivity());
    }

    /**
     * Reads the ALICE targets from the server, blocking on the first emission, and keeps the ids
     * whose chosen flag is TRUE; Boolean.TRUE.equals treats a null flag as not chosen.
     */
    private static List<Integer> chosenTargets() {
        List<Integer> chosen = new ArrayList<>();
        IRestClient client = AppSingleton.getInstance().restClient;
        for (PersonaliseGoalsTarget target : client.getPersonaliseGoalsTargets(ALICE).toBlocking().first()) {
            if (Boolean.TRUE.equals(target.getChosen())) {
                chosen.add(target.getTargetId());
            }
        }
        return chosen;
    }

    /** Waits for the activity the given one starts next, and opens it with its intent. */
    private static <T extends Activity> T start(Activity from, Class<T> type) throws InterruptedException {
        // Polls until the source activity has a started intent pending, then takes it, so a later
        // call sees the next one.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails at once if the next screen is not the expected type.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume with that intent, so the new screen reads the
        // extras the previous one passed.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

}

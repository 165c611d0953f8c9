/*
 * Opens the settings activity on a chosen tab after a sign-in that stores the user's teams and
 * apps. The tests use 0 for my settings, 1 for personal data and 2 for support. It clicks views
 * and checks the clipboard, started intents, dialogs, the local database and the server's copy
 * read back over HTTP. setUp signs in the first user before every test; the date test resets and
 * signs in another user. Saves that finish later are awaited with waitFor. Work queued on the main
 * looper by clicks is run with shadowOf(Looper).idle before its results are read.
 */
package com.velridex.bupa.fragments.settings;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bupa.boost.R;
import com.velridex.bupa.AppDetailsActivity;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.AppTestSupport;
import com.velridex.bupa.AppThreadsFinished;
import com.velridex.bupa.FAQActivity;
import com.velridex.bupa.MoreInfoActivity;
import com.velridex.bupa.activities.settings.NewSettingsActivity;
import com.velridex.bupa.activities.social_connect.SocialConnectActivity;
import com.velridex.bupa.constants.SocialConnectTabs;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.BupaUser;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;

import static com.velridex.bupa.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen's tabs (my settings, personal data, support) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTabsTest {

    private Application app;
    private BupaUser user;

    /**
     * Runs once before any test in the class; stopBackend runs once after the last.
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
        // Every test therefore starts signed in as the first user, with teams and apps already
        // stored.
        app = AppTestSupport.freshApp();
        signIn("alice@example.com", "Alice123!");
    }

    /** Signs in and stores the teams and apps, as the main screen does before settings open. */
    private void signIn(String email, String password) {
        user = AppTestSupport.signIn("ACME01", email, password);
        // Both lists are fetched with blocking calls, so they are in the local tables the settings
        // tabs read before open() builds the activity.
        T5DBHelper.insertOrReplaceUserTeams(AppSingleton.getInstance().restClient.getUserTeams(user.getUserKey()).toBlocking().first());
        T5DBHelper.insertOrReplaceThirdPartyApps(AppSingleton.getInstance().restClient.getAppDetails(user.getUserKey()).toBlocking().first());
    }

    /**
     * The tab index travels in EXTRA_TAB_ID; setup() runs the activity to resume, so the chosen
     * tab's views can be found right away.
     */
    private NewSettingsActivity open(int tab) {
        Intent intent = new Intent(app, NewSettingsActivity.class).putExtra(NewSettingsActivity.EXTRA_TAB_ID, tab);
        return Robolectric.buildActivity(NewSettingsActivity.class, intent).setup().get();
    }

    @Test
    public void theTeamPinIsCopiedAndInvitingOpensTheInviteTab() {
        NewSettingsActivity activity = open(0);
        // The PIN shown is the signed-in user's team PIN; clicking its box must put the same text
        // into the system clipboard as the first clip item.
        assertEquals("1111", ((TextView) activity.findViewById(R.id.pin_tv)).getText().toString());
        activity.findViewById(R.id.pin_box_view).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("1111", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        activity.findViewById(R.id.send_invite_button).performClick();
        assertSocialTab(activity, SocialConnectTabs.INVITE.getTabID());
    }

    @Test
    public void theAddressBookAndFindFriendsOpenTheSocialHub() {
        NewSettingsActivity activity = open(0);
        activity.findViewById(R.id.addressBook).performClick();
        assertSocialTab(activity, SocialConnectTabs.CONTACTS.getTabID());
        activity.findViewById(R.id.btnFindFriends).performClick();
        // Find friends starts SocialConnectActivity with no tab extra; getIntExtra then returns
        // its default of -1, which is what assertSocialTab compares here.
        assertSocialTab(activity, -1);
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so successive calls check
     * successive launches in the order they happened.
     */
    private static void assertSocialTab(Activity activity, int tab) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SocialConnectActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(tab, started.getIntExtra(SocialConnectActivity.EXTRA_TAB_ID, -1));
    }

    @Test
    public void aNameEditedIsSavedWithTheDoneKey() throws Exception {
        NewSettingsActivity activity = open(0);
        EditText lastName = activity.findViewById(R.id.tvLastNameSettings);
        assertEquals("Walker", lastName.getText().toString());
        lastName.setText("Walker-Smith");
        // Only the Done editor action is sent; the name is saved from that action, not from the
        // text change.
        lastName.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> "Walker-Smith".equals(T5DBHelper.getBupaUser(app).getLastName()));
        // The server's user record is fetched as raw JSON and searched for the new name in quotes.
        assertTrue(HTTPHelper.makeAGetAPICallToT5WithAcceptJSON("api/account/user/" + user.getUserKey(), null)
                .contains("\"Walker-Smith\""));
    }

    /** A connected app is listed; its details screen disconnects it, and the list is read again. */
    @Test
    public void aConnectedAppOpensItsDetailsAndIsGoneOnceDisconnected() throws Exception {
        NewSettingsActivity activity = open(0);
        ListView list = activity.findViewById(R.id.parent_list_view);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.myAppsTitleSettings).getVisibility());
        // The list is clicked at position 1 with no view; positions count any header views, which
        // is why the row count below subtracts headers and footers.
        list.performItemClick(null, 1, 0);
        // The details screen is started for a result, so it is taken from the for-result queue,
        // and its intent is used to build that activity directly.
        Intent details = shadowOf(activity).getNextStartedActivityForResult().intent;
        AppDetailsActivity detailsActivity = Robolectric.buildActivity(AppDetailsActivity.class, details).setup().get();
        assertEquals("Google Fit", ((TextView) detailsActivity.findViewById(R.id.appNameTV)).getText().toString());
        detailsActivity.findViewById(R.id.disconnectButton).performClick();
        // The result the details screen would return is handed to the settings activity by hand,
        // which makes it read the app list again.
        shadowOf(activity).receiveResult(details, Activity.RESULT_OK, null);

        assertEquals(View.GONE, activity.findViewById(R.id.myAppsTitleSettings).getVisibility());
        // The adapter count minus header and footer views leaves the app rows; zero means no
        // connected app remains and the title is hidden.
        assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    /** Bob has given no personal data: a date of birth under 16 is refused, a valid one is saved. */
    @Test
    public void aDateOfBirthIsCheckedAndSaved() throws Exception {
        // Resets the app again after setUp signed in the first user, so the second user's sign-in
        // starts from an empty state.
        AppTestSupport.freshApp();
        signIn("bob@example.com", "Bob123!");
        NewSettingsActivity activity = open(1);
        TextView dob = activity.findViewById(R.id.dob_et);
        TextView completeness = activity.findViewById(R.id.profile_complete_tv);
        // The tab loads personal info without blocking; waiting until it is stored keeps that load
        // from landing after, and overwriting, the dates picked below.
        waitFor(() -> AppSingleton.getInstance().securePreferences.getPersonalInfo().isPresent());

        // A 2020 birth date makes the user under 16, so it is refused with an error dialog and the
        // field stays empty.
        pickDate(activity, 2020, 0, 1);
        MaterialDialog error = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.personal_data_error_title), error.getTitleView().getText().toString());
        assertEquals("", dob.getText().toString());

        // DatePickerDialog months are zero based: 4 is May, so 1990, 4, 3 shows as 03-May-1990 and
        // is saved as 1990-05-03.
        pickDate(activity, 1990, 4, 3);
        assertEquals("03-May-1990", dob.getText().toString());
        // The completeness label is updated after the save completes, so the test waits for it to
        // contain 25.
        waitFor(() -> completeness.getText().toString().contains("25"));
        HashMap<String, String> params = new HashMap<>();
        params.put("userKey", user.getUserKey());
        // The server returns the date with a time part, so only the date followed by T is matched.
        assertTrue(HTTPHelper.makeAGetAPICallToT5WithAcceptJSON("api/v1/personalInfo", params).contains("\"1990-05-03T"));
    }

    private static void pickDate(NewSettingsActivity activity, int year, int month, int day) {
        activity.findViewById(R.id.dob_et).performClick();
        // The click shows the picker through a fragment transaction posted to the main looper;
        // idling runs it so findFragmentByTag can find the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DATE_PICKER_TAG");
        DatePickerDialog picker = (DatePickerDialog) fragment.getDialog();
        picker.updateDate(year, month, day);
        // The positive button fires the date-set callback; idling again runs what it posts, such
        // as the error dialog.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aGenderChosenIsSaved() throws Exception {
        NewSettingsActivity activity = open(1);
        Spinner gender = activity.findViewById(R.id.gender_spinner);
        // The spinner position equals the gender id, as choosing position 1 leads to id 1 below;
        // position 2 appears once the server's personal info has loaded.
        waitFor(() -> gender.getSelectedItemPosition() == 2);
        // Frames lay the spinner out, which hands each selection to its listener (the first one is
        // skipped, a later one may post the same gender again); that post and its answer, which
        // sets the spinner from the server, land before the new choice, so the two do not race.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Waits until appCodeRunsElsewhere reports false, then idles again so the answer to any
        // repeated post has reached the spinner before the new choice.
        waitFor(() -> !AppThreadsFinished.appCodeRunsElsewhere());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        gender.setSelection(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Polled on the server, since the save starts from the selection listener and completes
        // later.
        waitFor(() -> AppSingleton.getInstance().restClient.getPersonalInfo(user.getUserKey()).toBlocking().first().getGenderId() == 1);
    }

    @Test
    public void supportRowsOpenTheTermsThePrivacyPolicyAndAnEmailToSupport() {
        NewSettingsActivity activity = open(2);
        ListView rows = activity.findViewById(R.id.supportList);

        // Row 0 opens the terms; the info activity is built from that intent to check it shows the
        // terms title and text.
        rows.performItemClick(null, 0, 0);
        Intent terms = shadowOf(activity).getNextStartedActivity();
        MoreInfoActivity info = Robolectric.buildActivity(MoreInfoActivity.class, terms).setup().get();
        assertEquals(app.getString(R.string.more_info_terms_title), ((TextView) info.findViewById(R.id.more_info_title)).getText().toString());
        assertEquals(app.getString(R.string.more_info_terms_text), ((TextView) info.findViewById(R.id.more_info_description)).getText().toString());

        // Row 1 opens the privacy page as a plain view intent.
        rows.performItemClick(null, 1, 0);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().endsWith("/legal-notices/privacy-and-cookies"));

        // Row 3 starts a chooser whose EXTRA_INTENT holds the email to support; its body ends with
        // the user's key. Row 2 is the FAQ, checked in the next test.
        rows.performItemClick(null, 3, 0);
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@healthcare-provider.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).endsWith("UserKey: " + user.getUserKey()));
    }

    /** A question tapped shows its answer; tapping another hides the first. */
    @Test
    public void aFaqShowsTheAnswerToTheQuestionTapped() {
        NewSettingsActivity activity = open(2);
        ((ListView) activity.findViewById(R.id.supportList)).performItemClick(null, 2, 0);
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView answer2 = faq.findViewById(R.id.infoTextView2);
        TextView answer3 = faq.findViewById(R.id.infoTextView3);

        ((View) answer2.getParent()).performClick();
        assertEquals(View.VISIBLE, answer2.getVisibility());
        assertEquals(app.getString(R.string.faq_info2_text), answer2.getText().toString());
        ((View) answer3.getParent()).performClick();
        assertEquals(app.getString(R.string.faq_info3_text), answer3.getText().toString());
        assertEquals(View.INVISIBLE, answer2.getVisibility());
        assertFalse(answer2.getText().length() > 0);
    }
}

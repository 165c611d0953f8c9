/*
 * Drives the account screens through their views against the backend server, started once for the
 * class. Most tests call atSignIn, which enters a company key and waits until the account step is
 * visible. They then type into fields and click, and wait for a dialog's text or for MainActivity
 * to be opened. assertOpensMainActivityAs also checks that a user is stored and that an identity
 * token is saved. Work after a click may end later than the click returns, so results are awaited
 * with waitFor rather than checked at once. Each test starts from a fresh application.
 */
package com.velridex.bupa.activities.authentication;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bupa.boost.R;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.AppTestSupport;
import com.velridex.bupa.MainActivity;
import com.velridex.bupa.UpgradeActivity;
import com.velridex.bupa.activities.authentication.identity.ForceAccountCreationActivity;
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


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.velridex.bupa.AppTestSupport.waitFor;

/** The account screens, driven by their views, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignupOrLoginChooserActivityTest {

    private Application app;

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
        app = AppTestSupport.freshApp();
    }

    @Test
    public void signInStoresTheUserOnlyWithTheRightPassword() throws Exception {
        // The sign-in step is reached only once the key is accepted, so this also checks acme-join
        // is known to the backend.
        Activity activity = atSignIn("acme-join");
        type(activity, R.id.email, "alice@example.com");
        type(activity, R.id.password, "Wrong123!");
        click(activity, R.id.sign_in);
        // A wrong password must show this dialog, store no user and start no activity.
        waitFor(() -> "The email address or password is incorrect.".equals(dialogText()));
        assertFalse(T5DBHelper.getBupaUserIfLoggedIn(activity).isPresent());
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // Retries on the same screen; only the right password may store the user and open
        // MainActivity.
        type(activity, R.id.password, "Alice123!");
        click(activity, R.id.sign_in);
        assertOpensMainActivityAs(activity, "4f7c1a2e-alice");
    }

    /** Globex has a warning for its users, shown once the key is accepted. */
    @Test
    public void newAccountIsCreatedAndSignedIn() throws Exception {
        Activity activity = atSignIn("globex-join");
        // Read straight after the key is accepted, with no wait, so the dialog is already showing
        // when the account step appears.
        assertEquals("Globex sign-ups pause on Sunday from 2am to 4am.", dialogText());
        click(activity, R.id.show_create_account);
        type(activity, R.id.first_name, "Dana");
        type(activity, R.id.last_name, "Lee");
        type(activity, R.id.email, "dana@example.com");
        type(activity, R.id.password, "Dana1234");
        click(activity, R.id.create_account);
        // No key is checked because the backend assigns the new user's key.
        BupaUser user = assertOpensMainActivityAs(activity, null);
        assertEquals("Dana", user.getFirstName());
        // The company key stored for globex-join; it differs from the text typed.
        assertEquals("GLBX02", AppSingleton.getInstance().securePreferences.getCorporateIdentifier().get().getCompanyKey());
    }

    @Test
    public void passwordResetAsksForTheEmailedCode() throws Exception {
        Activity activity = atSignIn("acme-join");
        click(activity, R.id.forgot_password);
        // The code field stays hidden until a reset is requested.
        assertEquals(View.GONE, activity.findViewById(R.id.reset_code).getVisibility());
        type(activity, R.id.email, "bob@example.com");
        click(activity, R.id.reset_password);
        // It appears once the reset request has been answered, together with the sent-message
        // dialog.
        waitFor(() -> activity.findViewById(R.id.reset_code).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.auth_reset_sent_message), dialogText());
    }

    @Test
    public void unknownCompanyKeyIsRefused() throws Exception {
        Activity activity = Robolectric.buildActivity(SignupOrLoginChooserActivity.class).setup().get();
        type(activity, R.id.company_key, "no-such-company");
        click(activity, R.id.company_key_submit);
        waitFor(() -> activity.getString(R.string.auth_error_unknown_company_key).equals(dialogText()));
        // A refused key keeps the company key step on screen and stores no corporate identifier.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.step_company_key).getVisibility());
        assertFalse(AppSingleton.getInstance().securePreferences.getCorporateIdentifier().isPresent());
    }

    /** An account without an identity token (MainActivity sends it here) gets credentials linked to it. */
    @Test
    public void forcedAccountCreationLinksCredentialsToTheAccount() throws Exception {
        // Passing the company key step stores the corporate identifier; the chooser is then
        // finished because only that side effect is needed.
        atSignIn("acme-join").finish();
        // Carol is stored without an identity token, the case in which this screen links
        // credentials.
        T5DBHelper.insertOrReplaceBupaUser(new BupaUser(null, "c2e9f0a4-carol", "Carol", "Jones", "Carol Jones",
                null, 1, 1, 0, 0f, 0, false, false));
        Activity activity = Robolectric.buildActivity(ForceAccountCreationActivity.class).setup().get();
        type(activity, R.id.email, "carol.jones@example.com");
        type(activity, R.id.password, "Carol456!");
        click(activity, R.id.create_account);
        assertOpensMainActivityAs(activity, "c2e9f0a4-carol");
    }

    @Test
    public void oldVersionMustUpgrade() throws Exception {
        // Lowers the installed version code, then rebuilds the application so it starts with that
        // version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        AppTestSupport.freshApp();
        Activity activity = Robolectric.buildActivity(SignupOrLoginChooserActivity.class).setup().get();
        // Nothing is clicked: the version check alone must open UpgradeActivity.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(UpgradeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Enters the company key and waits for the sign-in step. */
    private static Activity atSignIn(String companyKey) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(SignupOrLoginChooserActivity.class).setup().get();
        type(activity, R.id.company_key, companyKey);
        click(activity, R.id.company_key_submit);
        waitFor(() -> activity.findViewById(R.id.step_account).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Waits for MainActivity to be opened; the user stored has an identity token (and the given key). */
    private static BupaUser assertOpensMainActivityAs(Activity activity, String userKey) throws InterruptedException {
        // peek leaves the started intent in place; get below takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // get() throws if no user is stored, failing the test.
        BupaUser user = T5DBHelper.getBupaUserIfLoggedIn(activity).get();
        if (userKey != null) {
            assertEquals(userKey, user.getUserKey());
        }
        // Each success path must leave an identity token saved.
        assertTrue(AppSingleton.getInstance().securePreferences.getIdJwtToken().isPresent());
        return user;
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs what the click posted to the main looper before the caller checks views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The content of the dialog shown last, if it is showing. */
    private static String dialogText() {
        // Assumes the latest dialog is a MaterialDialog; returns null when none is showing or it
        // has no content view, so waitFor keeps waiting.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.getContentView() != null
                ? dialog.getContentView().getText().toString() : null;
    }

}

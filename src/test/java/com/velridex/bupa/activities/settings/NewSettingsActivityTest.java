/*
 * Tests the settings screen's tabs with a backend started once per class and a fresh, signed-in
 * app before each test. Changes are made through the UI and then checked where they land: the
 * view, local storage (secure preferences or the local database), and the server, read over HTTP
 * through serverUser. The picture upload is checked by comparing the local image file byte for
 * byte with what the server returns at the user's image URL. The last test signs in as another
 * user and checks that leaving the only team clears the session and restarts at the splash screen.
 */
package com.velridex.bupa.activities.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bupa.boost.R;
import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.AppTestSupport;
import com.velridex.bupa.SplashScreenActivity;
import com.velridex.bupa.utility.FileHelper;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.bupa.utility.JSONHelper;
import com.velridex.bupa.utility.T5DBHelper;
import com.velridex.com.gdao.BupaUser;
import com.velridex.com.gdao.PersonalStats;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.velridex.bupa.AppTestSupport.waitFor;

/** The settings screen's tabs against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewSettingsActivityTest {

    /**
     * User key for server reads; serverUser always fetches this user, so it is called only in
     * tests signed in as this account.
     */
    private static final String ALICE = "4f7c1a2e-alice";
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
        AppTestSupport.signIn("ACME01", "alice@example.com", "Alice123!");
    }

    /** The profile's "add" button opens the personal data tab. */
    @Test
    public void personalDataSavedIsReadBackAndTheStatsAreListed() throws Exception {
        // The TabID extra picks the tab; 1 is the personal data tab whose height and stats are
        // read below.
        Intent intent = new Intent(app, NewSettingsActivity.class).putExtra("TabID", 1);
        NewSettingsActivity activity = Robolectric.buildActivity(NewSettingsActivity.class, intent).setup().get();
        TextView height = activity.findViewById(R.id.height_value_tv);
        ListView stats = activity.findViewById(R.id.personal_data_lv);
        // Waits for both the height and the stats list, which load separately; more than one stats
        // row is needed before item 1 is read.
        waitFor(() -> "168".equals(height.getText().toString()) && stats.getAdapter().getCount() > 1);
        assertEquals("Fitness points", ((PersonalStats) stats.getAdapter().getItem(1)).getName());

        height.performClick();
        RecyclerView heights = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        waitFor(() -> heights.getChildCount() > 1);
        // Takes the last rendered row of the height dialog.
        View item = heights.getChildAt(heights.getChildCount() - 1);
        // The number is the part of the row title before the first space.
        String chosen = ((TextView) item.findViewById(com.afollestad.materialdialogs.R.id.md_title)).getText().toString().split(" ")[0];
        // The new height must differ from the stored 168, or the save could not be seen.
        assertFalse("168".equals(chosen));
        item.performClick();

        // The local save is awaited first; the server and the view are then checked against the
        // same number.
        waitFor(() -> AppSingleton.getInstance().securePreferences.getPersonalInfo().get().getHeight() == Integer.parseInt(chosen));
        assertEquals(Integer.parseInt(chosen), AppSingleton.getInstance().restClient.getPersonalInfo(ALICE).toBlocking().first().getHeight());
        assertEquals(chosen, height.getText().toString());
    }

    @Test
    public void contactConsentIsSent() throws Exception {
        NewSettingsActivity activity = Robolectric.buildActivity(NewSettingsActivity.class).setup().get();
        View consent = activity.findViewById(R.id.subscribeSwitch);
        // Consent starts true on the server; one click flips it, which is awaited in the local
        // database and then confirmed on the server.
        assertTrue(serverUser().getContactConsent());
        consent.performClick();
        waitFor(() -> !T5DBHelper.getBupaUser(app).getContactConsent());
        assertFalse(serverUser().getContactConsent());
    }

    /** A photo taken for the profile is uploaded with the name, and the backend serves it as the user's picture. */
    @Test
    public void aNewPictureIsUploadedWithTheName() throws Exception {
        // Camera permission is granted up front, so the camera choice goes ahead without a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        NewSettingsActivity activity = Robolectric.buildActivity(NewSettingsActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.tvFirstNameSettings)).setText("Ally");
        activity.findViewById(R.id.buttonSetPictureSettings).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the picture dialog starts the camera for result.
        shadowOf(choice).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        // The camera writes the photo where the intent's content URI points.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        // Writes a PNG named user_image.png into the app's external files directory before the
        // result is delivered.
        try (FileOutputStream out = new FileOutputStream(new java.io.File(activity.getExternalFilesDir(null), "user_image.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivering RESULT_OK starts the upload, which carries the first name typed above.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // Waiting on the local database first means the upload has finished before the server is
        // read.
        waitFor(() -> "Ally".equals(T5DBHelper.getBupaUser(app).getFirstName()));
        BupaUser user = serverUser();
        assertEquals("Ally", user.getFirstName());
        // The local image file is compared byte for byte with what the server serves at the user's
        // image URL.
        byte[] sent = Files.readAllBytes(FileHelper.getUsrImgPathFile(app, "user_image.png").toPath());
        try (InputStream in = new URL(user.getImgURL()).openStream()) {
            assertArrayEquals(sent, in.readAllBytes());
        }
    }

    /** Leaving one's only team signs out: the local data goes and the app starts again. */
    @Test
    public void leavingTheOnlyTeamSignsOut() throws Exception {
        // Replaces setUp's session with another account, which has only one team.
        AppTestSupport.freshApp();
        AppTestSupport.signIn("ACME01", "carol@example.com", "Carol123!");
        NewSettingsActivity activity = Robolectric.buildActivity(NewSettingsActivity.class).setup().get();
        activity.findViewById(R.id.leaveTeamView).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        // No ID token left means the session was cleared.
        assertFalse(AppSingleton.getInstance().securePreferences.getIdJwtToken().isPresent());
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static BupaUser serverUser() throws Exception {
        // Fetches the user record as JSON from the account endpoint and maps it to BupaUser.
        return JSONHelper.fromJson(HTTPHelper.makeAGetAPICallToT5WithAcceptJSON("api/account/user/" + ALICE, null), BupaUser.class);
    }

}

/*
 * Opens the details screen of challenge 201 while signed in against the test backend and waits
 * until the challenge is stored locally. It then opens the challenge's menu dialog from the action
 * bar and checks which buttons show before cancelling it. The backend runs once per class, between
 * @BeforeClass and @AfterClass, while freshApp gives the test a new app singleton before the
 * sign-in.
 */
package com.velridex.bupa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bupa.boost.R;
import com.velridex.bupa.utility.T5DBHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The challenge details menu of a challenge with an end (Step it up, 7 days). */
@RunWith(RobolectricTestRunner.class)
public class ChallengeDetailsMenuDialogTest {

    /**
     * Runs before Robolectric creates the test's application, so the app reads the backend URL
     * that startBackend puts in system properties.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        AppTestSupport.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        server.BackendServer.stop();
    }

    /** Only a challenge without an end takes invites, so this menu offers leave and cancel; cancel closes it. */
    @Test
    public void aChallengeWithAnEndOffersNoInvitesAndCancelCloses() throws Exception {
        Application app = AppTestSupport.freshApp();
        AppTestSupport.signIn("ACME01", "alice@example.com", "Alice123!");
        // As its row's View more button opens it.
        Bundle extras = new Bundle();
        extras.putLong("challengeID", 201L);
        Intent open = new Intent(app, ChallengeDetailsActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtras(extras);
        ChallengeDetailsActivity details = Robolectric.buildActivity(ChallengeDetailsActivity.class, open).setup().get();
        // The screen loads the challenge in the background; waiting until the database returns
        // challenge 201 lets that load finish before the menu is opened.
        AppTestSupport.waitFor(() -> T5DBHelper.getChallengeDetails(201L) != null);

        shadowOf(details).clickMenuItem(R.id.actionViewLayout_MenuButton);
        // The dialog is added with the challenge id "201" as its tag, and it may be committed
        // later, so the test polls the fragment manager rather than looking only once.
        AppTestSupport.waitFor(() -> details.getFragmentManager().findFragmentByTag("201") != null);
        DialogFragment menu = (DialogFragment) details.getFragmentManager().findFragmentByTag("201");
        View view = menu.getView();
        assertEquals("Step it up", ((TextView) view.findViewById(R.id.group_name)).getText().toString());
        // Both the invite button and its separator are GONE for a challenge with an end, while
        // leave stays visible.
        assertEquals(View.GONE, view.findViewById(R.id.inviteButton).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.inviteSeperator).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.leaveButton).getVisibility());

        view.findViewById(R.id.cancel).performClick();
        // Cancel only removes the dialog fragment; the details activity must stay open.
        AppTestSupport.waitFor(() -> details.getFragmentManager().findFragmentByTag("201") == null);
        assertFalse(details.isFinishing());
    }
}

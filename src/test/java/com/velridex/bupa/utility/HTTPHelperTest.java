/*
 * Calls HTTPHelper's static GET and POST methods directly against the local backend, with the
 * company key set by hand instead of through a sign-in. A goal sent with the POST helper must
 * appear when the same user's goals are fetched with the GET helper and parsed by JSONHelper. A
 * GET for an unknown user must throw IOException instead of returning a body.
 */
package com.velridex.bupa.utility;

import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.AppTestSupport;
import com.velridex.bupa.core.BupaAddGoal;
import com.velridex.bupa.core.BupaUserGoal;
import com.velridex.bupa.models.CorporateIdentifier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The GET and POST helpers that the async tasks use, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HTTPHelperTest {

    /**
     * User key whose goal list is both written and read.
     */
    private static final String BOB = "8b3d5e61-bob";

    @BeforeClass
    public static void startBackend() throws Exception {
        AppTestSupport.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        server.BackendServer.stop();
    }

    /** A goal posted as AddGoalAsyncTask does shows in the user's goals read as GetUserGoalAsyncTask does. */
    @Test
    public void postedGoalIsReadBack() throws Exception {
        AppTestSupport.freshApp();
        CorporateIdentifier company = new CorporateIdentifier();
        company.setCompanyKey("ACME01");
        // The company key goes into the session before the tracing parameters are set and before
        // any request is made.
        AppSingleton.getInstance().bupaSession.setCompanyData(company);
        HTTPHelper.setTracingParams();
        // Absence is checked first, so the later presence can only come from this post.
        assertFalse(hasGoal("Walk to work"));

        BupaAddGoal goal = new BupaAddGoal();
        goal.setUserKey(BOB);
        // The goal is sent with this id, but the read back matches on the text alone.
        goal.setGoalId(62);
        goal.setText("Walk to work");
        goal.setIsPrivate(false);
        HTTPHelper.makeAPostAPICallWithJsonAsPostBodyStringResponse("api/goals/create", JSONHelper.toJson(goal));
        assertTrue(hasGoal("Walk to work"));

        try {
            // The helper must throw rather than hand back the error body as text.
            HTTPHelper.makeAGetAPICallToT5WithAcceptJSON("api/goals/user/no-such-user", null);
            fail("an error status was taken as an answer");
        } catch (IOException expected) {
            // outside 2xx
        }
    }

    /**
     * Fetches the raw JSON list, parses it into goal objects and matches on description. Calling
     * equals on the argument means a goal with a null description simply does not match.
     */
    private static boolean hasGoal(String description) throws IOException {
        String goals = HTTPHelper.makeAGetAPICallToT5WithAcceptJSON("api/goals/user/" + BOB, null);
        return Arrays.stream(JSONHelper.fromJsonList(goals, BupaUserGoal[].class))
                .anyMatch(g -> description.equals(g.getDescription()));
    }
}

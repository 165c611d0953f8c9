/*
 * Drives the app's REST client against a local backend that is started once per class and stopped
 * after it. Before each test the app state is reset and only then is a new client created, so no
 * session or company data carries from one test to the next. Each call's observable is made
 * synchronous with toBlocking().single(), which gives back the one emitted value or rethrows the
 * failure. One test checks that the company found by join key becomes the key RestUtils reports,
 * and that a profile write shows on the next read. The other checks sign-in with a right and a
 * wrong password.
 */
package com.velridex.bupa.restclient;

import com.velridex.bupa.AppSingleton;
import com.velridex.bupa.AppTestSupport;
import com.velridex.bupa.core.identity.IdentityCredentials;
import com.velridex.bupa.core.personal_data.PersonalInfo;
import com.velridex.bupa.models.IdentityErrorHelper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit.RetrofitError;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

/** The app's retrofit client (RestUtils.createRestClient) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RestUtilsTest {

    /**
     * User key of the seeded test account, and the key a correct sign-in must return.
     */
    private static final String ALICE = "4f7c1a2e-alice";

    /**
     * Rebuilt in setUp after the app reset, so it never carries a previous test's session.
     */
    private IRestClient client;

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
        // The reset must come before createRestClient, so the new client starts from empty app
        // state.
        AppTestSupport.freshApp();
        client = RestUtils.createRestClient();
    }

    /** The company found by its join key fills the company segment of the user's reads and writes. */
    @Test
    public void readsAndWritesThroughTheCompanySegment() {
        // The session's company data comes straight from the join-key lookup, and
        // RestUtils.getCompanyKey reads it from there.
        AppSingleton.getInstance().bupaSession.setCompanyData(
                client.authenticateCorporateIdentityWithKey("acme-join").toBlocking().single());
        // The expected key comes from the lookup response, not from the join key passed in.
        assertEquals("ACME01", RestUtils.getCompanyKey());
        assertFalse(client.getUserTeams(ALICE).toBlocking().single().isEmpty());

        PersonalInfo info = client.getPersonalInfo(ALICE).toBlocking().single();
        // Adding 2.5 makes the posted weight differ from the stored one, so the reread passes only
        // if the write landed. The 0.001 tolerance absorbs double rounding.
        info.setWeight(info.getWeight() + 2.5);
        client.postPersonalInfo(ALICE, info).toBlocking().single();
        assertEquals(info.getWeight(), client.getPersonalInfo(ALICE).toBlocking().single().getWeight(), 0.001);
    }

    @Test
    public void signInChecksThePassword() {
        // A correct password must yield the seeded user's key.
        assertEquals(ALICE, client.identitySignIn(new IdentityCredentials("alice@example.com", "Alice123!", null, null, false))
                .toBlocking().single().getUserKey());
        try {
            // A rejected sign-in surfaces as a RetrofitError thrown out of single(). Reaching fail
            // means the call succeeded.
            client.identitySignIn(new IdentityCredentials("alice@example.com", "Wrong123!", null, null, false)).toBlocking().single();
            fail("signed in with a wrong password");
        } catch (RetrofitError e) {
            // The message is taken from the error response by IdentityErrorHelper, and the test
            // expects the helper to find one.
            assertEquals("The email address or password is incorrect.",
                    IdentityErrorHelper.getErrorFromThrowable(e).get().getErrorMessage());
        }
    }
}

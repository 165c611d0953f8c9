package com.velridex.bupa;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.bupa.boost.R;
import com.velridex.bupa.activities.authentication.SignupOrLoginChooserActivity;
import com.velridex.bupa.core.identity.IdentityCredentials;
import com.velridex.bupa.models.FTUEManager;
import com.velridex.bupa.utility.HTTPHelper;
import com.velridex.com.gdao.BupaUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the backend stand-in on a free port of this machine, and a fresh AppSingleton for
 * each test (Robolectric keeps static state between tests, while each test has a new application
 * and database).
 */
public final class AppTestSupport {

    /**
     * This class only holds static helpers.
     */
    private AppTestSupport() {
    }

    /**
     * Starts the backend stand-in with its seed data and points the app at it; call before the
     * application is created (@BeforeClass), and stop it in @AfterClass.
     */
    public static void startBackend() throws IOException {
        // Stopping first clears any server left from an earlier class. start(0) takes a free port,
        // so the base URL is only known after start.
        server.BackendServer.stop();
        server.BackendServer.start(0);
        // This must be set before the application reads it at creation.
        System.setProperty("boost.api.url", server.BackendServer.baseUrl());
        // A phone's runtime sets its HTTP user agent; Robolectric's host does not.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
    }

    /** Gives this test's application a new AppSingleton (database, preferences, rest clients). */
    public static Application freshApp() throws ReflectiveOperationException {
        // Both singletons are cleared before initialise. Otherwise the new AppSingleton and user
        // would be bound to the previous test's application and database.
        Field instance = AppSingleton.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field user = BupaUser.class.getDeclaredField("sInstance");
        user.setAccessible(true);
        user.set(null, null);
        BupaUser.resetInstance();
        Application app = RuntimeEnvironment.getApplication();
        AppSingleton.initialise(app);
        return app;
    }

    /** Lets the main looper run while background work goes on, until done holds (at most 10 s). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The assertion fails the test at the deadline instead of looping forever. Each pass idles
        // the main looper so posts from background work run.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Signs in to the company as SignupOrLoginChooserActivity does for an existing account: the
     * company's identifier is kept, the user the identity sign-in returns is stored and the
     * first-time screens count as done, so MainActivity opens its tabs.
     */
    public static BupaUser signIn(String companyKey, String email, String password) {
        AppSingleton app = AppSingleton.getInstance();
        // toBlocking().first() waits for the call, so an error or an empty result is thrown here.
        // Company data is stored before the tracing params and the identity sign-in that follow
        // it.
        app.bupaSession.setCompanyData(app.restClient.authenticateCorporateIdentity(companyKey, null).toBlocking().first());
        HTTPHelper.setTracingParams();
        BupaUser user = app.restClient.identitySignIn(new IdentityCredentials(email, password, null, null, false)).toBlocking().first();
        SignupOrLoginChooserActivity.storeSignedInUser(user);
        new FTUEManager(RuntimeEnvironment.getApplication()).setAllStepsFinished();
        return user;
    }

    /**
     * Taps Connect on a third-party app's details screen and follows the backend's sign-in page as
     * the browser would; the details screen gets the page's result.
     */
    public static void connectThroughSignInPage(AppDetailsActivity details) throws IOException {
        details.findViewById(R.id.connectButton).performClick();
        // The intent started for result is kept, so the result can be delivered against the same
        // request later.
        ShadowActivity.IntentForResult signIn = shadowOf(details).getNextStartedActivityForResult();
        ThirdPartyLoginWVActivity page = Robolectric.buildActivity(ThirdPartyLoginWVActivity.class, signIn.intent).setup().get();
        WebView webView = page.findViewById(R.id.loginWebView);
        String html;
        try (InputStream in = new URL(shadowOf(webView).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The first href in the page is taken as the link the browser would follow.
        Matcher next = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(next.find());
        // The URL is handed to the page's WebViewClient as a followed link would be, and the page
        // must finish on it.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, next.group(1));
        assertTrue(page.isFinishing());
        shadowOf(details).receiveResult(signIn.intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());
    }
}

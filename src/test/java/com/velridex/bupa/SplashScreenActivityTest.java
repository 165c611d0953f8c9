/*
 * Checks SplashScreenActivity's timing: its content is shown at once, nothing starts before one
 * second, and IntroActivity starts just after it. The main looper's clock is advanced in two
 * steps, 900 ms then 200 ms more (1100 ms in all), to bracket the one-second point.
 */
package com.velridex.bupa;

import android.content.Intent;
import android.os.Looper;

import com.velridex.bupa.activities.authentication.IntroActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Before
    public void setUp() throws ReflectiveOperationException {
        AppTestSupport.freshApp();
    }

    @Test
    public void showsItsLayoutThenOpensTheIntroAfterOneSecond() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertTrue(splash.findViewById(android.R.id.content).isShown());

        // At 900 ms no activity may have been started and the splash must not be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // Crosses the one-second mark: 900 + 200 = 1100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}

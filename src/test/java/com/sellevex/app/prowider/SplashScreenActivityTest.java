/*
 * Drives SplashScreenActivity under Robolectric against the stub server and checks both ways its
 * version check can go. With the stub's default version, it finishes and hands over to
 * LandingActivity with no dialog; with a newer version set, it shows the update prompt and stays.
 */
package com.sellevex.app.prowider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServer;

/** The start: the launcher's version check decides between LandingActivity and the update prompt. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.setUp();
    }

    @After
    public void tearDown() {
        AppTestSupport.tearDown();
    }

    @Test
    public void opensLandingWhenServerVersionIsNotNewer() throws Exception {
        // Taken before the activity is built, so the measured time covers creation, the version
        // request and the hand-over.
        long start = SystemClock.uptimeMillis();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        // waitFor's result must be true, so the splash has to start finishing on its own.
        assertTrue(AppTestSupport.waitFor(splash::isFinishing));

        // on the server's answer, not on the splash's time-out
        assertTrue(SystemClock.uptimeMillis() - start < 3000);
        assertTrue(AppTestSupport.follow(splash) instanceof LandingActivity);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void showsUpdatePromptWhenServerVersionIsNewer() {
        // Set before the activity is built, so the version check started during setup() sees the
        // newer version.
        StubServer.setAndroidVersion("1.0.4");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Latest version is available at Play Store.", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Update", prompt.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // the prompt holds the user on the splash, past its time-out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(splash.isFinishing());
        // Null here means no activity at all was started, LandingActivity included, even after the
        // five idle seconds.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}

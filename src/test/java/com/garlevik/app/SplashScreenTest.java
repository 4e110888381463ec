/*
 * Checks the splash screen's timed hand-off: with no id set it starts LoginActivity and finishes
 * itself, and after M.setID("1", context) a new splash starts MainActivity instead.
 */
package com.garlevik.app;

import android.os.Looper;

import com.garlevik.app.model.M;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashScreenTest extends AppTest {

    @Test
    public void opensLoginWithoutStoredIdAndMainWithOne() {
        SplashScreen splash = start(SplashScreen.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        // Nothing has started at 1.9 s, but the login screen has started after 0.2 s more, so the
        // splash delay lies between 1.9 and 2.1 s.
        assertNull(next(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(LoginActivity.class.getName(), next(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        M.setID("1", context);
        splash = start(SplashScreen.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
    }
}

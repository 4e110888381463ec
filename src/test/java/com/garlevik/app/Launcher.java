/*
 * Runs the app's launch path once under Robolectric and prints what ends up on screen. main hands
 * the nested Run class to JUnitCore so that RobolectricTestRunner supplies the Android
 * environment, then prints any failure traces. Run.launch starts ApiServer and publishes its URL
 * as the APIService.SERVER system property. It then builds SplashScreen, lets the main looper run
 * through 2000 ms of simulated time, and builds whichever activity the splash started from that
 * intent. Finally it walks the view tree with print and stops the server.
 */
package com.garlevik.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlevik.app.webservices.APIService;
import com.garlevik.server.ApiServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, against the API stand-in server: launches SplashScreen,
 * lets the 2 s splash pass and prints the screen that opened with the texts it shows. Run it with
 * `mvn -q test-compile exec:java`; it is not a test.
 */
public class Launcher {

    public static void main(String[] args) {
        // Running a single class gives one Result, so the trace loop and exit code below cover
        // only this launch.
        Result result = new JUnitCore().run(Run.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exit status 0 means the run passed and 1 means it failed, so a calling script can tell
        // the two apart.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void launch() throws Exception {
            ApiServer server = ApiServer.start();
            // Set before the splash is built, so any activity created afterwards can read the
            // server URL from this property.
            System.setProperty(APIService.SERVER, server.url());
            Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            // Runs every main-looper task that falls due within 2000 ms of simulated time, without
            // waiting 2000 ms of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            // Only records what the splash asked to start; Robolectric does not create that
            // activity, so the next line builds it.
            Intent intent = shadowOf(splash).getNextStartedActivity();
            // The screen is built from the same intent the splash sent, so its extras reach the
            // new activity as they would on a device.
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // 25 rounds of a 20 ms real sleep followed by idling the looper give background work
            // about 500 ms to post results to the main thread, and each post is run as it arrives.
            for (int i = 0; i < 25; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("Opened: " + screen.getClass().getSimpleName());
            print(screen.getWindow().getDecorView());
            server.stop();
        }

        static void print(View view) {
            // Both INVISIBLE and GONE views are skipped together with all their children, so
            // hidden texts are never printed.
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                // An empty field shows its hint.
                TextView tv = (TextView) view;
                CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
                // An empty field with no hint has neither text nor hint, so nothing is printed for
                // it.
                if (text != null) {
                    System.out.println("  " + text);
                }
            }
            // Children are visited in index order, so texts print depth-first in layout order.
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    print(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}

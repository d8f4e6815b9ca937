/*
 * startServer runs before each test class and hands off to FlightsApiServer.startOnce. The helpers
 * build activities with Robolectric and push the main looper forward themselves. waitFor is the
 * core: nextStarted, and through it startApp, use it to wait for work that finishes off the main
 * thread.
 */
package com.melvotor.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import flightsapi.FlightsApiServer;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the API replacement server once, and drives the app as Android would: the launcher
 * activity first, then whatever it starts.
 */
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        FlightsApiServer.startOnce();
    }

    /** Runs the main looper until the condition holds; network answers come from other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // A real-time limit of 15 seconds; each round lasts at least 20 ms of sleep, so there are
        // at most about 750 rounds.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // The condition is checked before any idling, so one that already holds skips the
            // loop.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Also lets the app's delayed posts come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                // The sleep gives background threads, such as network tasks, real time to finish.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs whatever the finished work posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent the activity started next, waited for. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // A one-slot array carries the result out of the lambda, which may only capture
        // effectively final locals; getNextStartedActivity removes the intent it returns, so each
        // call sees a new one.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A new process of the app: the Application starts again on the stored preferences. */
    protected static void restartApp() {
        ScheduleApplication.getInstance().onCreate();
    }

    /** Launches SplashScreen and returns the DrawerActivity it hands over to. */
    protected static DrawerActivity startApp() {
        return startAppController().get();
    }

    /** The same, with the controller that drives the DrawerActivity's lifecycle. */
    protected static ActivityController<DrawerActivity> startAppController() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The intent SplashScreen started is reused, so DrawerActivity gets the same extras it
        // would on a device.
        ActivityController<DrawerActivity> controller = Robolectric.buildActivity(DrawerActivity.class, nextStarted(splash)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }
}

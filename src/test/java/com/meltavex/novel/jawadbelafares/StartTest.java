/*
 * Robolectric checks of app start: the launcher intent must resolve to SplashActivity, setting up
 * the splash must leave the notification channel registered, and MainActivity must start only once
 * Utils.SPLASH_TIME_OUT has elapsed on the main looper. A second test checks that leaving the
 * splash with Back before then starts nothing.
 */
package com.meltavex.novel.jawadbelafares;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.meltavex.novel.jawadbelafares.ui.MainActivity;
import com.meltavex.novel.jawadbelafares.ui.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashCreatesTheChannelAndOpensMainAfterItsDelay() {
        Application app = RuntimeEnvironment.getApplication();
        // Fails unless the manifest names Controller as the application class.
        assertTrue(app instanceof Controller);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        // setup() takes the activity through create, start and resume before the channel is
        // checked.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertTrue(manager.getNotificationChannel(app.getString(R.string.channel_id)) != null);

        // The paused main looper runs delayed work only when idled. At 100 ms short of the timeout
        // no start may have happened, and the next 100 ms must trigger it; with a 2000 ms timeout,
        // that means none at 1900 ms and one at 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Utils.SPLASH_TIME_OUT - 100));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The splash must also finish itself after starting MainActivity.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashLeftByBackOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        // With the activity destroyed, idling the whole timeout would run any start still queued
        // and fail the assertion below.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Utils.SPLASH_TIME_OUT));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

/*
 * Drives the splash screen through two launches that share the application's preferences, database
 * and alarm manager, so the second launch sees what the first wrote. On the first launch the
 * language picker is shown. Picking English stores the language, opens the home screen, fills the
 * rashifalnp table and schedules one alarm. On the second launch the picker is hidden, and the
 * home screen opens only after two seconds of looper time.
 */
package com.rentevan.jokhana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;


import com.rentevan.jokhana.activities.MainActivity;
import com.rentevan.jokhana.database.BaseDbHandler;
import com.rentevan.jokhana.activities.SplashActivity;
import com.rentevan.jokhana.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstStartAsksLanguageThenLaterStartsOpenHomeAfterTwoSeconds() {
        Context app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        // The database copy is held back until the language is picked, as on a slow device.
        CountDownLatch picking = new CountDownLatch(1);
        // The blocker is queued on AsyncTask's serial executor, so any work the splash screen
        // submits to that same executor runs only after the latch opens and a further 300 ms pass.
        // The language picker is therefore checked while that work is still stalled.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                picking.await();
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_language).getVisibility());
        // The latch opens before the click, and the assertions that follow expect the queued work
        // to be complete: twelve rashifalnp rows, the alarm flag set and one alarm scheduled.
        picking.countDown();
        first.findViewById(R.id.btn_eng).performClick();
        assertEquals("en", new Preferences(app).getPreferences(Preferences.LANGUAGE));
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(12, new BaseDbHandler(app).getDataInJSON("rashifalnp").length());
        assertTrue(new Preferences(app).getBoolPreferences(Preferences.ALARM));
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.GONE, second.findViewById(R.id.ll_language).getVisibility());
        // No activity has started after 1900 ms of looper time, and one has started after 200 ms
        // more, so the delay lies between 1.9 and 2.1 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(null, shadowOf(second).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        // The count is still one after the second launch, so a later start adds no duplicate
        // alarm.
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
    }
}

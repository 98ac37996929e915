/*
 * Drives the daily alarm chain by hand. AlarmReceiver gets the broadcast, the SchedulingService
 * intent it started is run directly, and the posted notification is read back by NOTIFICATION_ID.
 * The tests check which text and which target screen the notification gets, with and without a
 * chosen rashi, and that a boot broadcast schedules the alarm again.
 */
package com.rentevan.jokhana.Scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.rentevan.jokhana.R;
import com.rentevan.jokhana.activities.MainActivity;
import com.rentevan.jokhana.activities.RashifalActivity;
import com.rentevan.jokhana.activities.RashifalActivityTest;
import com.rentevan.jokhana.database.BaseDbHandler;
import com.rentevan.jokhana.utils.Preferences;
import com.rentevan.jokhana.utils.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Robolectric only records started services, so the test takes the recorded intent and calls
     * onHandleIntent on its own thread.
     */
    private Notification fireAlarm() {
        new AlarmReceiver().onReceive(app, new Intent(app, AlarmReceiver.class));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SchedulingService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(SchedulingService.class, service).create().get().onHandleIntent(service);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(SchedulingService.NOTIFICATION_ID);
    }

    @Test
    public void theAlarmPostsTodaysTextOfTheChosenRashi() throws Exception {
        // Rashi 12 is expected to appear in the title under the name R.string.meen.
        new Preferences(app).setPreferences(Preferences.RASHI_ID, "12");
        // Saves today's daily Nepali rows, with the same type "1" and date that RashifalActivity
        // reads for its first page.
        new BaseDbHandler(app).saveData("rashifalnp", RashifalActivityTest.rows("1", Utilities.getDate(), "", "daily"));
        Notification n = fireAlarm();
        assertTrue(n.extras.getString(Notification.EXTRA_TITLE).contains(app.getString(R.string.meen)));
        assertEquals("daily 12", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(RashifalActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void withoutAChosenRashiTheAlarmPostsTheGreeting() {
        // No rashi is stored in this test's fresh preferences, so the greeting and MainActivity
        // are expected.
        Notification n = fireAlarm();
        assertEquals(app.getString(R.string.mesg_morning_greeting), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void bootSetsTheAlarmAgain() {
        // The receiver is called directly, so its disabled manifest state does not block it.
        // Afterwards exactly one alarm must be scheduled and the receiver must be enabled.
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, BootReceiver.class)));
    }
}

package com.rentevan.jokhana.Scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.rentevan.jokhana.utils.Utilities;

import java.util.Calendar;

/**
 * Holds a wake lock from onReceive until SchedulingService calls completeWakefulIntent, so the
 * device stays awake while the notification is built.
 */
public class AlarmReceiver extends WakefulBroadcastReceiver {

    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        /*Start the service that sends the daily notification*/
        Intent service = new Intent(context, SchedulingService.class);
        startWakefulService(context, service);
    }

    public void setAlarm(Context context) {
        Utilities.trace("AlarmReciever, Alarm is set");
        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Request code 0 with this same intent yields the same PendingIntent each time, which is
        // what cancel() matches against.
        alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        // Set the alarm to start at  customTime
        Calendar customTime = Calendar.getInstance();
        customTime.setTimeInMillis(System.currentTimeMillis());
        // Targets 06:00 today, keeping the current seconds; if that time has passed, AlarmManager
        // fires at once and then roughly daily.
        customTime.set(Calendar.HOUR_OF_DAY, 6);
        customTime.set(Calendar.MINUTE, 0);
        // Inexact repeating lets the system batch and shift the firing time; RTC_WAKEUP wakes the
        // device.
        alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, customTime.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, alarmIntent);

        // Enable {@code BootReceiver} to automatically restart the alarm when the
        // device is rebooted.
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Only cancels on an instance whose setAlarm ran, since alarmMgr is set nowhere else.
     */
    public void cancelAlarm(Context context) {
        // If the alarm has been set, cancel it.
        if (alarmMgr != null) {
            alarmMgr.cancel(alarmIntent);
        }

        // Disable {@code BootReceiver} so that it doesn't automatically restart the
        // alarm when the device is rebooted.
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}

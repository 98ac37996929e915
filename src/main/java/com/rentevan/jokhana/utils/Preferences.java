package com.rentevan.jokhana.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences. Unset strings read "", and the flags that must start on (the first
 * run's language picker and the daily notification) read true until they are written.
 */
public class Preferences {
    public static final String LANGUAGE = "language";
    public static final String RASHI_ID = "rashi_id";
    public static final String ALARM = "alarm";
    public static final String FirstTime = "first_time";
    public static final String AUTONOTIFICATION = "auto_notification";
    public static final String NOTIFICATION_SOUND = "notification_sound";
    public static final String SUNRISE = "sunrise";
    public static final String SUNSET = "sunset";

    private final SharedPreferences sp;

    public Preferences(Context context) {
        sp = context.getSharedPreferences("jokhana", Context.MODE_PRIVATE);
    }

    public String getPreferences(String key) {
        return sp.getString(key, "");
    }

    public void setPreferences(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolPreferences(String key) {
        return sp.getBoolean(key, key.equals(FirstTime) || key.equals(AUTONOTIFICATION));
    }

    public void setBoolPreferences(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void setLongPreferences(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }
}

package com.rentevan.jokhana.utils;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;
import android.util.Log;

import com.rentevan.jokhana.model.Rashi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers shared by the screens: logging, the chosen language, today's date, the rashi
 * list and the share intent.
 */
public class Utilities {
    private static final String TAG = "Jokhana";

    public static void trace(String msg) {
        Log.d(TAG, msg);
    }

    public static void trace(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static boolean isLanguageEnglish(Context context) {
        return "en".equals(new Preferences(context).getPreferences(Preferences.LANGUAGE));
    }

    /**
     * Today as yyyy-MM-dd, the form of the rashifal "date" column.
     */
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * JSON null arrives as the text "null", and is blank like an empty or missing value.
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty() || value.equals("null");
    }

    public static List<Rashi> getRashiList() {
        List<Rashi> list = new ArrayList<>();
        for (int i = 1; i <= Rashi.rashiMap.size(); i++) {
            list.add(Rashi.rashiMap.get("" + i));
        }
        return list;
    }

    public static Intent getDefaultShareIntent(String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    /**
     * "2 hours ago"-style text for an ISO-8601 UTC time such as 2024-04-12T08:30:00Z; text that
     * does not parse is returned as it is.
     */
    public static String getRelativeTime(String publishedAt) {
        try {
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            long time = iso.parse(publishedAt).getTime();
            return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
        } catch (Exception e) {
            return publishedAt;
        }
    }
}

package com.rentevan.jokhana.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.rentevan.jokhana.model.Rashi;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers shared by the screens: logging, the chosen language, today's date, the rashi
 * list, the share intent and the device's place.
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

    /**
     * Stores the device's last known location as g_lat and g_long, and the Geocoder's locality of
     * it as g_place ("" when it has none). Returns false, storing nothing, when the location
     * permission is not granted or no enabled provider knows a location.
     */
    public static boolean storeLocation(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : lm.getProviders(true)) {
            Location location = lm.getLastKnownLocation(provider);
            if (location != null) {
                String place = "";
                try {
                    List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                        place = addresses.get(0).getLocality();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                Preferences pref = new Preferences(context);
                pref.setPreferences("g_lat", String.valueOf(location.getLatitude()));
                pref.setPreferences("g_long", String.valueOf(location.getLongitude()));
                pref.setPreferences("g_place", place);
                return true;
            }
        }
        return false;
    }
}

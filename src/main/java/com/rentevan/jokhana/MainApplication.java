/*
 * Application entry point that sets up app-wide services before any activity runs.
 * attachBaseContext installs MultiDex. onCreate subscribes to the "subscribe" push topic, logs the
 * messaging token and builds the analytics tracker, publishing the tracker and the application
 * context through static fields that AnalyticsTracker reads. On each configuration change,
 * setLocale resets the resource locale to "en" or "np", as Utilities.isLanguageEnglish decides.
 */
package com.rentevan.jokhana;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.rentevan.jokhana.utils.Utilities;

import java.util.Locale;

public class MainApplication extends Application{
    public static Context context;
    public static GoogleAnalytics analytics;
    public static Tracker tracker;
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs here, before onCreate, so classes in secondary dex files can load.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseMessaging.getInstance().subscribeToTopic("subscribe");
        Log.d("AppLog", "FCM Token: " + FirebaseInstanceId.getInstance().getToken());

        analytics = GoogleAnalytics.getInstance(this);
        // Queued hits are dispatched every 1800 seconds.
        analytics.setLocalDispatchPeriod(1800);
        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);

        context=getApplicationContext();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setLocale();
    }

    private void setLocale() {
        Resources res = getResources();
        // Copies the current configuration so that only the locale changes.
        Configuration config = new Configuration(res.getConfiguration());
        config.locale = new Locale(Utilities.isLanguageEnglish(this)?"en":"np");
        res.updateConfiguration(config, res.getDisplayMetrics());
    }
}

/*
 * Sends analytics hits through the shared tracker that MainApplication creates: sendEvent posts a
 * category and action event, and sendScreen sets the screen name, then posts a screen view.
 */
package com.rentevan.jokhana;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsTracker {
    public static void sendEvent(String category,String action){
        MainApplication.tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).build());
    }
    public static void sendScreen(String tag){
        Tracker t = MainApplication.tracker;
        t.setScreenName(tag);
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }
}

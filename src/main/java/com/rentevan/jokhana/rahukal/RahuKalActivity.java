/*
 * Shows the day's sunrise, sunset and a computed period for the current weekday, using times
 * cached in Preferences first and then refreshing them from the server. onCreate reads the cached
 * times and the stored location and fills the two labels. It calls calculateRahuKal when both
 * times are present, then starts getSunRise if lat, lng and place are all non-empty. getSunRise
 * fetches new times off the main thread, writes them back to Preferences, updates the labels and
 * the ss/sr fields, and reruns calculateRahuKal, which reads only ss and sr.
 */
package com.rentevan.jokhana.rahukal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rentevan.jokhana.R;
import com.rentevan.jokhana.database.DbConstants;
import com.rentevan.jokhana.database.ServerRequestHandler;
import com.rentevan.jokhana.utils.ConstantUtilities;
import com.rentevan.jokhana.utils.Preferences;
import com.rentevan.jokhana.utils.Utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class RahuKalActivity extends AppCompatActivity {

    Preferences pf;
    TextView sunrise;
    TextView sunset;
    String place;

    /**
     * Coordinates kept as strings and placed directly into the request path.
     */
    String lat, lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rahu_kal);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pf = new Preferences(this);
        lat = pf.getPreferences("g_lat");
        lng = pf.getPreferences("g_long");
        place = pf.getPreferences("g_place");

        sunrise = findViewById(R.id.sunrise);
        sunset = findViewById(R.id.sunset);

        setTitle("Rahu kaal");
        sunrise.setText("Sunrise: " + pf.getPreferences(Preferences.SUNRISE));
        sunset.setText("Sunset: " + pf.getPreferences(Preferences.SUNSET));

        // ss and sr must be assigned before calculateRahuKal runs, because it parses these fields
        // rather than reading Preferences.
        ss = pf.getPreferences(Preferences.SUNSET);
        sr = pf.getPreferences(Preferences.SUNRISE);

        // Cached times give an immediate result, which the network refresh below may then
        // overwrite.
        if (!TextUtils.isEmpty(ss) && !TextUtils.isEmpty(sr)) {
            calculateRahuKal();
        }

        // Without a stored location no request is made, and only the cached result, if any, stays
        // on screen.
        if (lat.isEmpty() || lng.isEmpty() || place.isEmpty()) {
            Toast.makeText(this, "Location not available", Toast.LENGTH_SHORT).show();
        } else {
            getSunRise();
        }
    }

    void getSunRise() {

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                // Path shape is BASE_URL + "getSunriseSunsetAPI/" + lat + "/" + lng.
                String url = DbConstants.BASE_URL + "getSunriseSunsetAPI/" + lat + "/" + lng;
                Utilities.trace("Rahu kal", url);
                ServerRequestHandler service = new ServerRequestHandler(getApplicationContext());
                return service.httpGetData(url);
            }

            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                Utilities.trace("Sunrise = " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // optString yields an empty string for a missing key, which then makes the
                    // parse in calculateRahuKal throw and be logged.
                    pf.setPreferences(Preferences.SUNRISE, jsonObject.optString("sunrise"));
                    pf.setPreferences(Preferences.SUNSET, jsonObject.optString("sunset"));
                    sunrise.setText("Sunrise: " + pf.getPreferences(Preferences.SUNRISE));
                    sunset.setText("Sunset: " + pf.getPreferences(Preferences.SUNSET));
                    ss = pf.getPreferences(Preferences.SUNSET);
                    sr = pf.getPreferences(Preferences.SUNRISE);
                    calculateRahuKal();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();

    }

    String ss;
    String sr;

    /**
     * Daylight length is sunset minus sunrise in milliseconds, split into eighths, and the weekday
     * picks which eighth is shown.
     */
    private void calculateRahuKal() {
        try {
            // Both times must match the 12-hour clock with AM/PM marker, or parse throws.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
            Date dfs = sdf.parse(sr);
            Date dfe = sdf.parse(ss);
            long df = dfe.getTime() - dfs.getTime();

            // Daylight is split into eight equal parts
            long eighth = df / 8;

            Calendar c = Calendar.getInstance();
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so day - 1 indexes RAHUKAL from 0
            // to 6.
            int day = c.get(Calendar.DAY_OF_WEEK);
            Utilities.trace("Day of week = " + day);
            int rahuMuhurt = ConstantUtilities.RAHUKAL[day - 1];
            Utilities.trace(rahuMuhurt + "");

            // Example: sunrise 06:00 AM and sunset 06:00 PM give df of 12 hours and eighth of 90
            // minutes; a multiplier of 3 gives a start of 10:30 AM and an end of 12:00 PM.
            long rahukal = dfs.getTime() + eighth * rahuMuhurt;

            TextView txt = findViewById(R.id.rahukal);
            txt.setText("Rahukal starts from " + sdf.format(new Date(rahukal)) + " to " + sdf.format(new Date(rahukal + eighth)) );
            Utilities.trace("Rahukal starts from = " + rahukal + " ");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

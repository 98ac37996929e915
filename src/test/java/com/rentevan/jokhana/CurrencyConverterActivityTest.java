/*
 * Runs CurrencyConverterActivity under Robolectric against a local stub ApiServer that records
 * request paths and can be switched to failing answers. openWithRates notes how many requests were
 * already made, then waits for this screen's three requests, an enabled convert button and a
 * filled forex list. The tests check conversion with the served rates, an empty amount, cached
 * values kept after failed requests, and conversion offline from the cache.
 */
package com.rentevan.jokhana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentevan.jokhana.utils.Preferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CurrencyConverterActivityTest {
    JSONObject perEuro;
    ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start();
        // The rates file is per euro, so the expected USD-based values are derived from it by
        // dividing by its USD entry.
        perEuro = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/rates.json")), "UTF-8"));
    }

    private CurrencyConverterActivity openWithRates() {
        // Taken before the activity is built, so only the requests made after this point are
        // counted.
        int asked = server.requests.size();
        CurrencyConverterActivity activity = Robolectric.buildActivity(CurrencyConverterActivity.class).setup().get();
        Button convert = activity.findViewById(R.id.btn_convert);
        Wait.until(() -> forexAndRatesRequests(asked) == 3 && convert.isEnabled()
                && ((RecyclerView) activity.findViewById(R.id.rv_forex)).getAdapter().getItemCount() > 0);
        return activity;
    }

    /** The screen sends two forex requests and one for the rates; other screens' syncs may still run. */
    private long forexAndRatesRequests(int from) {
        return server.requests.subList(from, server.requests.size()).stream()
                .filter(path -> path.endsWith("/_query") || path.equals("/latest")).count();
    }

    private String convert(CurrencyConverterActivity activity, String amount, int from, int to) {
        ((EditText) activity.findViewById(R.id.edt_amount)).setText(amount);
        ((Spinner) activity.findViewById(R.id.spinner_from)).setSelection(from);
        ((Spinner) activity.findViewById(R.id.spinner_to)).setSelection(to);
        activity.findViewById(R.id.btn_convert).performClick();
        TextView result = activity.findViewById(R.id.tv_result);
        // null means the result view is hidden, which tells "no result" apart from any text.
        return result.getVisibility() == View.VISIBLE ? result.getText().toString() : null;
    }

    @Test
    public void convertsWithTheServersRates() throws Exception {
        CurrencyConverterActivity activity = openWithRates();
        // Spinner order: USD, NPR, INR, EUR.
        double nprPerUsd = perEuro.getDouble("NPR") / perEuro.getDouble("USD");
        double eurPerUsd = 1 / perEuro.getDouble("USD");
        assertEquals(String.format(Locale.US, "100 USD = NPR %.2f", 100 * nprPerUsd), convert(activity, "100", 0, 1));
        // NPR goes to USD by dividing, then to EUR by multiplying, as CurrencyManager.convert
        // does.
        assertEquals(String.format(Locale.US, "1000 NPR = EUR %.2f", 1000 / nprPerUsd * eurPerUsd), convert(activity, "1000", 1, 3));
        // An amount that does not parse must leave the previous result showing unchanged.
        String shown = convert(activity, "1000", 1, 3);
        assertEquals(shown, convert(activity, "abc", 0, 1));
        // Checks that a date whose year starts with 20 follows the label.
        assertTrue(((TextView) activity.findViewById(R.id.tv_lastupdated)).getText().toString().startsWith("Last Updated : 20"));
        // One forex row is expected per element of forex.json.
        assertEquals(new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/server/data/forex.json")), "UTF-8")).length(),
                ((RecyclerView) activity.findViewById(R.id.rv_forex)).getAdapter().getItemCount());
    }

    @Test
    public void anEmptyAmountShowsNoResult() {
        assertEquals(null, convert(openWithRates(), "", 0, 1));
    }

    @Test
    public void failedRequestsKeepTheCachedRatesAndTable() throws Exception {
        openWithRates();
        Preferences pref = new Preferences(RuntimeEnvironment.getApplication());
        String cachedRates = pref.getPreferences("rates"), cachedForex = pref.getPreferences("forex");
        int asked = server.requests.size();
        // The stub is reset in finally, so a failed wait cannot leave failing answers for later
        // tests.
        server.failing = 500;
        try {
            Robolectric.buildActivity(CurrencyConverterActivity.class).setup();
            Wait.until(() -> forexAndRatesRequests(asked) == 3);
            // The pause lets the failed responses arrive. Idling the main looper then runs any
            // work they queued before the cache is compared.
            Thread.sleep(300);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        } finally {
            server.failing = 0;
        }
        assertEquals(cachedRates, pref.getPreferences("rates"));
        assertEquals(cachedForex, pref.getPreferences("forex"));
    }

    @Test
    public void offlineTheCachedRatesAreShownAndConvert() {
        openWithRates();
        Preferences pref = new Preferences(RuntimeEnvironment.getApplication());
        String cachedRates = pref.getPreferences("rates");
        // A null active network makes the device look offline to the new screen.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CurrencyConverterActivity offline = Robolectric.buildActivity(CurrencyConverterActivity.class).setup().get();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.ll_status).getVisibility());
        assertTrue(offline.findViewById(R.id.btn_convert).isEnabled());
        assertEquals(View.GONE, offline.findViewById(R.id.nodata).getVisibility());
        assertTrue(convert(offline, "100", 0, 1).startsWith("100 USD = NPR "));
        // Opening offline must not overwrite the cached rates.
        assertEquals(cachedRates, pref.getPreferences("rates"));
    }
}

/*
 * Robolectric tests of the background sync that fills the local database from the stub API server,
 * of the upgrade from an old database version, and of the first start through the splash screen.
 * Each test builds its own BaseDbHandler and reads the app's "jokhana" preferences, where a
 * positive "cachetime" marks a finished sync. The tests count rows per table through getDataInJSON
 * and compare them with fixed expected counts.
 */
package com.rentevan.jokhana.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import com.rentevan.jokhana.Calendar.DateConverter;
import com.rentevan.jokhana.Calendar.DateHolder;
import com.rentevan.jokhana.Wait;
import com.rentevan.jokhana.activities.SplashActivity;
import com.rentevan.jokhana.utils.Utilities;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class DataUpdateTest {
    Application app;
    SharedPreferences prefs;
    BaseDbHandler db;

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("jokhana", Context.MODE_PRIVATE);
        db = new BaseDbHandler(app);
    }

    private void syncAndWait() {
        // Removed first so the wait below ends only on a cachetime written by this sync, not one
        // left from before.
        prefs.edit().remove("cachetime").commit();
        new DataUpdate(app, false).startBackgroundSync();
        Wait.until(() -> prefs.getLong("cachetime", 0) > 0);
    }

    @Test
    public void syncFillsEveryTablePagingPastOneHundredRows() throws Exception {
        int asked = ApiServer.start().methods.size();
        syncAndWait();
        List<String> methods = ApiServer.start().methods;
        // Only requests logged after the count taken before the sync are compared, and each must
        // be a GET: the expected list is "GET" once per new entry.
        assertEquals(Collections.nCopies(methods.size() - asked, "GET"), methods.subList(asked, methods.size()));
        assertEquals(6, db.getDataInJSON("jokhana").length());
        assertEquals(8, db.getDataInJSON("festival").length());
        // Counts above 100, here 144 and 168 for muhurat, can only be reached if the sync fetched
        // more than one page.
        assertEquals(144, db.getDataInJSON("rashifalmatching").length());
        assertEquals(3, db.getDataInJSON("sait").length());
        assertEquals(168, db.getDataInJSON("muhurat", null).length());
        assertEquals(24, db.getDataInJSON("rashifalen").length());
        assertEquals(24, db.getDataInJSON("rashifalnp").length());
        // Yearly data sits in preferences as a JSON array string; the "[]" default makes a missing
        // key count as zero.
        assertEquals(12, new JSONArray(prefs.getString("yearly", "[]")).length());
    }

    @Test
    public void aSyncAlwaysTableKeepsItsRowsWhenAPageMeetsAStoredOne() throws Exception {
        // Stores the last row of the first page of 100 before syncing; 24 afterwards, as from
        // empty, means the sync neither doubled that row nor stopped on it.
        JSONArray page = new JSONArray(new ServerRequestHandler(app).httpGetData(DbConstants.BASE_URL + "getAllRashifals/0/100"));
        db.saveData("rashifalnp", page.getJSONObject(page.length() - 1));
        syncAndWait();
        assertEquals(24, db.getDataInJSON("rashifalnp").length());
    }

    @Test
    public void anUpgradeCreatesTheTablesThatTheOldVersionLacked() {
        app.getDatabasePath("jokhana").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("jokhana"), null);
        old.execSQL("CREATE TABLE jokhana (_ids INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER)");
        old.execSQL("INSERT INTO jokhana (id) VALUES (1)");
        old.setVersion(8);
        old.close();
        // Opening through BaseDbHandler upgrades from version 8: the hand-made row must be gone
        // and the festival table, absent before, readable.
        assertEquals(0, db.getDataInJSON("jokhana").length());
        assertEquals(0, db.getDataInJSON("festival").length());
    }

    @Test
    public void syncOnceTableWithRowsIsNotFetchedAgain() {
        // The one seeded muhurat row must still be the only one after the sync while other tables
        // fill, so only the table that already had rows is skipped.
        db.saveData("muhurat", "[{\"start_day\":\"01\",\"start_month\":\"01\",\"end_day\":\"31\",\"end_month\":\"12\",\"week_day\":1,\"muhurta\":\"Amrit\",\"start_time\":\"06:00\",\"end_time\":\"09:00\"}]");
        syncAndWait();
        assertEquals(1, db.getDataInJSON("muhurat", null).length());
        assertEquals(144, db.getDataInJSON("rashifalmatching").length());
    }

    @Test
    public void withoutNetworkTheSyncStopsAndWritesNoCacheTime() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new DataUpdate(app, false).startBackgroundSync();
        // A stopped sync gives nothing to wait for, so the test sleeps and drains the main looper
        // before checking that nothing was written.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(prefs.contains("cachetime"));
        assertEquals(0, db.getDataInJSON("jokhana").length());
    }

    @Test
    public void firstStartCopiesTheBundledDatabaseAndTheSyncKeepsTodaysAndThisMonthsRows() throws Exception {
        assertEquals(0, db.getDataInJSON("rashifalnp").length());
        // setup() runs the splash screen's create, start and resume; the wait ends once the
        // bundled database's 12 rashifalnp rows are present.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Wait.until(() -> db.getDataInJSON("rashifalnp").length() == 12);
        assertEquals(6, db.getDataInJSON("jokhana").length());
        assertTrue(db.getDataInJSON("muhurat", null).length() > 100);

        syncAndWait();
        DateHolder bs = new DateConverter().convertADToBS(Utilities.getDate(), "-");
        // The +1 treats bs.month as counting from zero; BS year 2081 with month index 3 gives the
        // prefix "2081-04-".
        String month = String.format("%04d-%02d-", bs.year, bs.month + 1);
        int today = 0, thisMonth = 0;
        JSONArray rows = db.getDataInJSON("rashifalnp");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            today += row.getString("type").equals("1") && row.getString("date").equals(Utilities.getDate()) ? 1 : 0;
            thisMonth += row.getString("type").equals("3") && row.getString("date_np").startsWith(month) ? 1 : 0;
        }
        assertEquals(12, today);
        assertEquals(12, thisMonth);
        assertTrue(ApiServer.start().requests.contains("/apis/getAllRashifals/0/20/np/3"));
    }
}

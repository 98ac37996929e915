/*
 * Tests the rashifal pager: which daily, monthly and yearly texts it shows for the chosen rashi
 * and language, and how a pick in the chooser dialog reloads them. It also covers the chooser
 * shown on first start, survival across recreation, and the sync button fetching today's rows.
 * Rows are seeded through BaseDbHandler and Preferences before each screen is built, and setUp
 * starts the stub server for every test.
 */
package com.rentevan.jokhana.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.rentevan.jokhana.Calendar.DateConverter;
import com.rentevan.jokhana.Calendar.DateHolder;
import com.rentevan.jokhana.R;
import com.rentevan.jokhana.Wait;
import com.rentevan.jokhana.database.BaseDbHandler;
import com.rentevan.jokhana.utils.Preferences;
import com.rentevan.jokhana.utils.Utilities;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RashifalActivityTest {
    Preferences pref;
    BaseDbHandler db;

    @Before
    public void setUp() throws Exception {
        ApiServer.start();
        pref = new Preferences(RuntimeEnvironment.getApplication());
        db = new BaseDbHandler(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds twelve rows, one for each rashi_id from 1 to 12, all sharing one type and date. Each
     * description is the given text plus the rashi number, so a shown text such as today 3 names
     * the row that was picked.
     */
    public static String rows(String type, String date, String dateNp, String text) throws Exception {
        JSONArray rows = new JSONArray();
        for (int r = 1; r <= 12; r++) {
            rows.put(new JSONObject().put("id", type + r).put("rashi_id", "" + r).put("date", date)
                    .put("date_np", dateNp).put("type", type).put("description", text + " " + r));
        }
        return rows.toString();
    }

    /**
     * Returns the description of the RashiFragment whose RASHI_TYPE argument equals the page
     * index, or null when no such fragment exists yet.
     */
    static String pageText(RashifalActivity activity, int page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof RashiFragment && f.getArguments().getInt("RASHI_TYPE") == page) {
                return ((TextView) f.getView().findViewById(R.id.tv_desc)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void englishShowsTodaysTextOfTheChosenRashiOnOnePage() throws Exception {
        pref.setPreferences(Preferences.LANGUAGE, "en");
        pref.setPreferences(Preferences.RASHI_ID, "3");
        // Two batches are stored, one with an old date and one with today's. Only today's text is
        // shown, and English gets a single page.
        db.saveData("rashifalen", rows("1", "2000-01-01", "2056-09-17", "old"));
        db.saveData("rashifalen", rows("1", Utilities.getDate(), "", "today"));
        RashifalActivity activity = Robolectric.buildActivity(RashifalActivity.class).setup().get();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("today 3", pageText(activity, 0));
        // A rashi is already chosen, so no chooser dialog opens.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void nepaliShowsDailyMonthlyAndYearlyPagesAndFollowsANewChoice() throws Exception {
        pref.setPreferences(Preferences.RASHI_ID, "3");
        db.saveData("rashifalnp", rows("1", Utilities.getDate(), "", "daily"));
        DateHolder bs = new DateConverter().convertADToBS(Utilities.getDate(), "-");
        // Monthly rows are keyed by today's BS year and 1-based month with day 01. The same month
        // a year earlier must not be picked.
        db.saveData("rashifalnp", rows("3", "", String.format("%d-%02d-01", bs.year, bs.month + 1), "monthly"));
        db.saveData("rashifalnp", rows("3", "", String.format("%d-%02d-01", bs.year - 1, bs.month + 1), "last year"));
        // The yearly rows come from the preference named yearly, not from the database.
        pref.setPreferences("yearly", rows("4", "", "2083-01-01", "yearly"));
        RashifalActivity activity = Robolectric.buildActivity(RashifalActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("daily 3", pageText(activity, 0));
        assertEquals("monthly 3", pageText(activity, 1));
        pager.setCurrentItem(2);
        // ViewPager may not have built the third page before it is selected, so the test polls for
        // its fragment.
        Wait.until(() -> pageText(activity, 2) != null);
        assertEquals("yearly 3", pageText(activity, 2));

        shadowOf(activity).clickMenuItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog chooser = ShadowDialog.getLatestDialog();
        RecyclerView rv = chooser.findViewById(R.id.rv);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        // Position 4 stores RASHI_ID 5, after which the yearly page reloads with rashi 5's text.
        rv.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals("5", pref.getPreferences(Preferences.RASHI_ID));
        shadowOf(Looper.getMainLooper()).idle();
        Wait.until(() -> "yearly 5".equals(pageText(activity, 2)));
    }

    @Test
    public void withoutAChosenRashiTheChooserOpensAtStartAndTheScreenSurvivesARotation() throws Exception {
        pref.setPreferences(Preferences.LANGUAGE, "en");
        db.saveData("rashifalen", rows("1", Utilities.getDate(), "", "today"));
        ActivityController<RashifalActivity> controller = Robolectric.buildActivity(RashifalActivity.class).setup();
        // With no RASHI_ID stored, the chooser opens on start. After recreation the screen still
        // works, and sharing sends rashi 1's text.
        assertNotNull(ShadowDialog.getLatestDialog());
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        RashifalActivity activity = controller.get();
        activity.findViewById(R.id.fabshareBtn).performClick();
        assertEquals("today 1", shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theSyncButtonBringsTodaysRowsFromTheServer() throws Exception {
        pref.setPreferences(Preferences.LANGUAGE, "en");
        pref.setPreferences(Preferences.RASHI_ID, "7");
        RashifalActivity activity = Robolectric.buildActivity(RashifalActivity.class).setup().get();
        View sync = activity.findViewById(R.id.btn_syncdata);
        assertEquals(View.VISIBLE, sync.getVisibility());
        sync.performClick();
        // Nothing is stored for rashi 7 at first. The sync stores today's twelve rows, and the
        // test waits until the button is hidden.
        Wait.until(() -> db.getDataFromFields("rashifalen", new String[]{"rashi_id"}, new String[]{"7"}, null, null).length() == 1
                && sync.getVisibility() == View.GONE);
        JSONObject row = db.getDataFromFields("rashifalen", new String[]{"rashi_id"}, new String[]{"7"}, null, null).getJSONObject(0);
        assertEquals(Utilities.getDate(), row.getString("date"));
        assertEquals(row.getString("description"), pageText(activity, 0));
        assertEquals(12, db.getDataInJSON("rashifalen").length());
    }
}

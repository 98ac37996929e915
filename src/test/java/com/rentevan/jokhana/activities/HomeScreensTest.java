/*
 * Covers the home screen's entries and the content screens behind them: jokhana questions and
 * answers, festivals by year, rashi matching, paged news from a stub server, and offline handling.
 * Data comes from the JSON fixtures under stubs/server/data saved into the database, or from the
 * stub server. The helper methods lay RecyclerViews out explicitly so that their rows have view
 * holders to read and click.
 */
package com.rentevan.jokhana.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.rentevan.jokhana.Device;
import com.rentevan.jokhana.R;
import com.rentevan.jokhana.Wait;
import com.rentevan.jokhana.database.BaseDbHandler;
import com.rentevan.jokhana.database.DbConstants;
import com.rentevan.jokhana.userquery.QuestionAnswerActivity;
import com.rentevan.jokhana.utils.Preferences;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {
    /**
     * Opened on the Robolectric application, so rows saved here are seen by the activities under
     * test.
     */
    BaseDbHandler db = new BaseDbHandler(RuntimeEnvironment.getApplication());

    /**
     * Reads a fixture relative to the test run's working directory, decoded as UTF-8 so that
     * non-ASCII text compares equal to what the screens show.
     */
    static String data(String name) throws Exception {
        return new String(Files.readAllBytes(Paths.get("stubs/server/data/" + name + ".json")), "UTF-8");
    }

    /**
     * Measures and lays out the list at 1000 by 20000 px so that rows far down have bound view
     * holders. For a row without one, findViewHolderForAdapterPosition returns null.
     */
    static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 20000);
        return rv;
    }

    /**
     * Reads the text of a child view in the bound row at that position, so the list must be laid
     * out first.
     */
    static String text(RecyclerView rv, int position, int id) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void jokhanaListsTheQuestionsAndOpensTheAnswersOfTheTappedOne() throws Exception {
        db.saveData("jokhana", data("jokhana"));
        JokhanaActivity activity = Robolectric.buildActivity(JokhanaActivity.class).setup().get();
        RecyclerView rv = laidOut(activity.findViewById(R.id.recyclerview));
        assertEquals(6, rv.getAdapter().getItemCount());
        View row = rv.findViewHolderForAdapterPosition(2).itemView;
        long t = SystemClock.uptimeMillis();
        // A down event and an up event at the same point inside row 2, 50 ms apart, deliver a tap
        // through the list's own touch handling.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, row.getTop() + 5, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, row.getTop() + 5, 0));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        JSONArray question = new JSONArray(data("jokhana"));
        // The started intent carries the question's text_np and its answers as the raw JSON
        // string.
        assertEquals(question.getJSONObject(2).getString("text_np"), detail.getStringExtra("QUESTION"));
        assertEquals(question.getJSONObject(2).getString("answers"), detail.getStringExtra("ANSWERS"));

        JokhanaDetailActivity answers = Robolectric.buildActivity(JokhanaDetailActivity.class, detail).setup().get();
        GridView grid = answers.findViewById(R.id.grid);
        assertEquals(6, grid.getAdapter().getCount());
        // Tapping grid position 1 opens an AlertDialog whose message is that answer's text_np.
        grid.performItemClick(null, 1, 1);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        String answer = new JSONArray(question.getJSONObject(2).getString("answers")).getJSONObject(1).getString("text_np");
        assertEquals(answer, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button shares the answer. The share intent appears only after the looper
        // runs, and its text is the question and the answer on two lines.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(answers).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(question.getJSONObject(2).getString("text_np") + "\n" + answer, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void festivalsShowEveryStoredFestivalWithTheDateOfThePickedYear() throws Exception {
        db.saveData("festival", data("festival"));
        new Preferences(RuntimeEnvironment.getApplication()).setPreferences(Preferences.LANGUAGE, "en");
        FestivalActivity activity = Robolectric.buildActivity(FestivalActivity.class).setup().get();
        RecyclerView rv = laidOut(activity.findViewById(R.id.rv));
        // The fixture yields nine adapter rows; position 0 holds the year spinner, so festivals
        // start at position 1.
        assertEquals(9, rv.getAdapter().getItemCount());
        // Idling and laying out again lets rows bound after the first pass show their values.
        shadowOf(Looper.getMainLooper()).idle();
        laidOut(rv);
        assertEquals("New Year", text(rv, 1, R.id.tv_name));
        assertEquals("2081-01-01", text(rv, 1, R.id.tv_date));
        assertEquals("Holi", text(rv, 8, R.id.tv_name));
        assertTrue(text(rv, 1, R.id.tv_desc).endsWith("..."));
        // Row 1 is expanded here, and the effect is checked after the year change: its description
        // then ends with the full text rather than an ellipsis.
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_expand).performClick();
        ((Spinner) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.spnr_date)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        laidOut(rv);
        // Spinner index 1 shows the next year's dates, 2082 instead of 2081. Holi has no date for
        // that year and shows an empty string.
        assertEquals("2082-01-01", text(rv, 1, R.id.tv_date));
        assertEquals("", text(rv, 8, R.id.tv_date));
        assertTrue(text(rv, 1, R.id.tv_desc).endsWith("chariot festivals."));
    }

    @Test
    public void rashiMatchingShowsTheChosenRashisRowsAndFollowsANewChoice() throws Exception {
        db.saveData("rashifalmatching", data("rashifalmatching"));
        // RASHI_ID is stored as a string; 2 makes the title row start with R.string.birsha.
        new Preferences(RuntimeEnvironment.getApplication()).setPreferences(Preferences.RASHI_ID, "2");
        RashiMatchingActivity activity = Robolectric.buildActivity(RashiMatchingActivity.class).setup().get();
        RecyclerView rv = laidOut(activity.findViewById(R.id.rv));
        // Thirteen rows, with the chosen rashi's title at position 0 and its match rows after it.
        assertEquals(13, rv.getAdapter().getItemCount());
        assertTrue(text(rv, 0, R.id.tv_title).startsWith(activity.getString(R.string.birsha)));
        assertTrue(text(rv, 1, R.id.tv_rashidesc).startsWith("वृष र मेष"));

        // Menu item 1 opens the chooser dialog. Picking position 4 makes the same list switch to
        // R.string.singha without reopening the screen.
        shadowOf(activity).clickMenuItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView chooser = laidOut(ShadowDialog.getLatestDialog().findViewById(R.id.rv));
        chooser.findViewHolderForAdapterPosition(4).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        laidOut(rv);
        assertTrue(text(rv, 0, R.id.tv_title).startsWith(activity.getString(R.string.singha)));
        assertTrue(text(rv, 3, R.id.tv_rashidesc).startsWith("सिंह र मिथुन"));
    }

    @Test
    public void newsLoadsTenAtATimeWhileScrollingAndStopsAfterAShortPage() throws Exception {
        ApiServer.start();
        new Preferences(RuntimeEnvironment.getApplication()).setPreferences(Preferences.LANGUAGE, "en");
        AllNewsActivity activity = Robolectric.buildActivity(AllNewsActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rv);
        // The first page of ten leaves the list within ten rows of its end, so the next page follows.
        Wait.until(() -> rv.getAdapter().getItemCount() == 20 && activity.newsList.get(19) != null);
        // The fifth item has no site name and shows an empty string rather than null.
        assertEquals("Kathmandu headline number 1", activity.newsList.get(0).title);
        assertEquals("", activity.newsList.get(4).sitename);
        int[] inserted = new int[1];
        // Records where the next page is inserted, to show that it is appended after the 20 rows
        // already loaded.
        rv.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
            }
        });
        // Scrolling far past the end requests page three, which holds only three items, 21 to 23.
        rv.scrollBy(0, 100000);
        Wait.until(() -> rv.getAdapter().getItemCount() == 23);
        assertEquals(20, inserted[0]);
        assertEquals("Kathmandu headline number 23", activity.newsList.get(22).title);
        // After a page shorter than ten, another scroll loads nothing: the count stays 23 after
        // 300 ms of background time and an idle looper.
        rv.scrollBy(0, 100000);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(23, rv.getAdapter().getItemCount());
        rv.scrollToPosition(22);
        shadowOf(Looper.getMainLooper()).idle();
        // Adapter position 22 is the 23rd story; clicking it opens SimpleWebView with that story's
        // url extra.
        rv.findViewHolderForAdapterPosition(22).itemView.performClick();
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleWebView.class.getName(), article.getComponent().getClassName());
        assertEquals("http://news-api.example/story/en/23", article.getStringExtra("url"));
    }

    @Test
    public void offlineTheNewsScreenShowsNoLoadingDialog() {
        // With no active network, the screen leaves its progress dialog field pd null.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(Robolectric.buildActivity(AllNewsActivity.class).setup().get().pd);
    }

    @Test
    public void homeEntriesOpenTheirScreensAndOfflineOnlyTheOfflineOnes() {
        Device.grantLocation();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rv = laidOut(home.findViewById(R.id.rv));
        assertEquals(6, rv.getAdapter().getItemCount());
        // Of the six home entries, position 4 opens SimpleWebView on
        // DbConstants.BASE_URL_KUNDALI_NP, and the page takes its title from R.string.kundali.
        rv.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent kundali = shadowOf(home).getNextStartedActivity();
        assertEquals(DbConstants.BASE_URL_KUNDALI_NP, kundali.getStringExtra("url"));
        SimpleWebView page = Robolectric.buildActivity(SimpleWebView.class, kundali).setup().get();
        assertEquals(DbConstants.BASE_URL_KUNDALI_NP, shadowOf((WebView) page.findViewById(R.id.wv)).getLastLoadedUrl());
        assertEquals(home.getString(R.string.kundali), page.getTitle().toString());

        // Menu item 7 opens questions and answers with the current Firebase user's uid as the user
        // extra, so this test relies on a signed-in user.
        shadowOf(home).clickMenuItem(7);
        Intent questions = shadowOf(home).getNextStartedActivity();
        assertEquals(QuestionAnswerActivity.class.getName(), questions.getComponent().getClassName());
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), questions.getStringExtra("user"));
        // Menu item 9 opens the about screen, whose web action starts an intent with the app site
        // as its data URI.
        shadowOf(home).clickMenuItem(9);
        AboutusActivity about = Robolectric.buildActivity(AboutusActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(about).clickMenuItem(R.id.action_web);
        assertEquals("http://app-site.example/", shadowOf(about).getNextStartedActivity().getDataString());

        // With no network, entry 2 starts nothing and shows mesg_no_internet in a toast. The date
        // converter menu item and entry 0 still open their screens.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.mesg_no_internet), ShadowToast.getTextOfLatestToast());
        shadowOf(home).clickMenuItem(0);
        assertEquals(DateConverterActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNotNull(shadowOf(home).getNextStartedActivity());
    }
}

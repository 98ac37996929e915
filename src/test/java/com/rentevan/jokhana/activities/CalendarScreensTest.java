/*
 * Exercises the calendar screens: the AD/BS date converter and its input checks, the muhurta list
 * filtered by date range and weekday, and the Rahu kaal screen reached from the home menu. Rahu
 * kaal is computed from the stored sunrise and sunset, which are refreshed from the stub server
 * once location is granted. Each test seeds state through Preferences, BaseDbHandler or the Device
 * helper before building an activity, then reads the views that activity filled.
 */
package com.rentevan.jokhana.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentevan.jokhana.Calendar.DateConverter;
import com.rentevan.jokhana.Calendar.DateHolder;
import com.rentevan.jokhana.Device;
import com.rentevan.jokhana.R;
import com.rentevan.jokhana.Wait;
import com.rentevan.jokhana.database.BaseDbHandler;
import com.rentevan.jokhana.model.Muhurta;
import com.rentevan.jokhana.rahukal.RahuKalActivity;
import com.rentevan.jokhana.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import stub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CalendarScreensTest {
    /**
     * Built on the Robolectric application, so the values set here are the ones the activities
     * under test read.
     */
    Preferences pref = new Preferences(RuntimeEnvironment.getApplication());

    /**
     * Fills the converter form and presses convert. Spinner index 0 selects AD and index 1 selects
     * BS. The looper is idled after the selection so that any callback the spinner posts runs
     * before the fields are filled.
     */
    private void convert(DateConverterActivity activity, String calendar, String y, String m, String d) {
        Spinner spinner = activity.findViewById(R.id.spnr_bs_ad);
        spinner.setSelection(calendar.equals("AD") ? 0 : 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.edt_yy)).setText(y);
        ((EditText) activity.findViewById(R.id.edt_mm)).setText(m);
        ((EditText) activity.findViewById(R.id.edt_dd)).setText(d);
        activity.findViewById(R.id.btn_convert).performClick();
    }

    @Test
    public void convertsBetweenAdAndBsAcrossTheNewYear() {
        // 2024-04-12 is day 30 of BS 2080, month index 11 (months count from 0 in DateHolder, days
        // from 1). The next AD day opens BS 2081 at month 0, day 1, so both sides of the new year
        // are checked.
        DateHolder chaitra30 = new DateConverter().convertADToBS("2024-04-12", "-");
        assertEquals(2080, chaitra30.year);
        assertEquals(11, chaitra30.month);
        assertEquals(30, chaitra30.dayOfMonth);
        assertEquals(Calendar.FRIDAY, chaitra30.dayOfWeek);
        DateHolder baishakh1 = new DateConverter().convertADToBS("2024-04-13", "-");
        assertEquals(2081, baishakh1.year);
        assertEquals(0, baishakh1.month);
        assertEquals(1, baishakh1.dayOfMonth);
        assertEquals(Calendar.SATURDAY, baishakh1.dayOfWeek);
        // The reverse direction takes the BS month 1-based, so the month index 11 above is written
        // as 12. Unpadded parts are also accepted, as in 2000-1-1.
        assertEquals("2024-04-12", new DateConverter().convertBSToAD("2080-12-30", "-"));
        assertEquals("1943-04-14", new DateConverter().convertBSToAD("2000-1-1", "-"));

        DateConverterActivity activity = Robolectric.buildActivity(DateConverterActivity.class).setup().get();
        TextView result = activity.findViewById(R.id.tv_result);
        convert(activity, "AD", "2024", "04", "13");
        assertEquals("२०८१ वैशाख ०१ गते \nशनिबार", result.getText().toString());
        // BS month 01 typed into the form is the first month, so this reverses the AD conversion
        // just made.
        convert(activity, "BS", "2081", "01", "01");
        assertEquals("2024-04-13", result.getText().toString());
    }

    @Test
    public void yearsOutsideTheCalendarsRangeAndEmptyFieldsAreMarked() {
        DateConverterActivity activity = Robolectric.buildActivity(DateConverterActivity.class).setup().get();
        EditText year = activity.findViewById(R.id.edt_yy);
        TextView result = activity.findViewById(R.id.tv_result);
        String before = result.getText().toString();
        // A year outside the converter's range marks the year field and leaves the result text as
        // it was.
        convert(activity, "BS", "2150", "01", "01");
        assertNotNull(year.getError());
        assertEquals(before, result.getText().toString());
        year.setError(null);
        // AD 1900 and AD 2050 are both rejected. An empty form is also rejected, and it marks all
        // three fields.
        convert(activity, "AD", "1900", "01", "01");
        assertNotNull(year.getError());
        year.setError(null);
        convert(activity, "AD", "2050", "01", "01");
        assertNotNull(year.getError());
        year.setError(null);
        convert(activity, "AD", "", "", "");
        assertNotNull(year.getError());
        assertNotNull(((EditText) activity.findViewById(R.id.edt_mm)).getError());
        assertNotNull(((EditText) activity.findViewById(R.id.edt_dd)).getError());
        year.setError(null);
        // A year in range sets no error; the error is cleared beforehand, so a stale mark cannot
        // pass this check.
        convert(activity, "BS", "2080", "01", "01");
        assertNull(year.getError());
        EditText month = activity.findViewById(R.id.edt_mm);
        month.setError(null);
        // Month 15 marks the month field, yet the result still reads 2023-04-14, the AD date of
        // the previous valid input BS 2080-01-01. A rejected input therefore leaves the last
        // result in place.
        convert(activity, "BS", "2080", "15", "01");
        assertNotNull(month.getError());
        assertEquals("2023-04-14", result.getText().toString());
        // The screen view is logged under the Analytics tag, and the test finds it in
        // Robolectric's captured log.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.equals("screen = DateConverterpage hit = {&t=screenview}")));
    }

    @Test
    public void muhurtaListsTheRowsOfTheDateAndWeekdayAndShowsTheCurrentOne() {
        Calendar now = Calendar.getInstance();
        Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
        from.add(Calendar.DATE, -1);
        SimpleDateFormat day = new SimpleDateFormat("dd", Locale.US), month = new SimpleDateFormat("MM", Locale.US);
        Calendar jan5 = Calendar.getInstance();
        jan5.setTime(new Muhurta().stringToDate(now.get(Calendar.YEAR) + "-01-05"));
        int jan5Weekday = jan5.get(Calendar.DAY_OF_WEEK);
        // Four rows are stored. Amrit spans yesterday to today on today's weekday, from 00:00 to
        // 23:59, so it is the current muhurta. Kaal and Zero share the 22 Dec to 19 Apr range but
        // differ in weekday: Zero's is the day after jan5's, with 7 wrapping to 1. Vighna has
        // jan5's weekday but an April to August range.
        new BaseDbHandler(RuntimeEnvironment.getApplication()).saveData("muhurat", "["
                + "{\"start_day\":\"" + day.format(from.getTime()) + "\",\"start_month\":\"" + month.format(from.getTime()) + "\",\"end_day\":\"" + day.format(to.getTime()) + "\",\"end_month\":\"" + month.format(to.getTime()) + "\",\"week_day\":" + now.get(Calendar.DAY_OF_WEEK) + ",\"muhurta\":\"Amrit\",\"start_time\":\"00:00\",\"end_time\":\"23:59\"},"
                + "{\"start_day\":\"22\",\"start_month\":\"12\",\"end_day\":\"19\",\"end_month\":\"04\",\"week_day\":" + jan5Weekday + ",\"muhurta\":\"Kaal\",\"start_time\":\"06:00\",\"end_time\":\"09:00\"},"
                + "{\"start_day\":\"22\",\"start_month\":\"12\",\"end_day\":\"19\",\"end_month\":\"04\",\"week_day\":" + (jan5Weekday % 7 + 1) + ",\"muhurta\":\"Zero\",\"start_time\":\"06:00\",\"end_time\":\"09:00\"},"
                + "{\"start_day\":\"20\",\"start_month\":\"04\",\"end_day\":\"20\",\"end_month\":\"08\",\"week_day\":" + jan5Weekday + ",\"muhurta\":\"Vighna\",\"start_time\":\"06:00\",\"end_time\":\"09:00\"}]");
        pref.setPreferences(Preferences.LANGUAGE, "en");
        MuhurtaActivity activity = Robolectric.buildActivity(MuhurtaActivity.class).setup().get();
        assertEquals("Amrit", ((TextView) activity.findViewById(R.id.tv_muhurat)).getText().toString());
        // Only Kaal matches 5 January: Zero fails on the weekday and Vighna on the date range.
        assertEquals(1, activity.getMuhuratList(jan5).size());
        assertEquals("Kaal", activity.getMuhuratList(jan5).get(0).muhurta);
        // onDateSet takes a 0-based month, as a date picker passes it, and refills the list
        // adapter for that day; the picker argument is passed as null.
        activity.onDateSet(null, jan5.get(Calendar.YEAR), Calendar.JANUARY, 5);
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.rvMuhurta)).getAdapter().getItemCount());
        Calendar next = Calendar.getInstance();
        next.set(now.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
        // Finds the first January day of next year that falls on Zero's weekday. That day lies
        // inside the wrapped Dec–Apr range, so only Zero should match it.
        while (next.get(Calendar.DAY_OF_WEEK) != jan5Weekday % 7 + 1) {
            next.add(Calendar.DATE, 1);
        }
        activity.onDateSet(null, next.get(Calendar.YEAR), Calendar.JANUARY, next.get(Calendar.DAY_OF_MONTH));
        assertEquals(1, activity.list.size());
        assertEquals("Zero", activity.list.get(0).muhurta);
    }

    @Test
    public void aMuhurtaRangeCrossingTheNewYearCoversItsDecemberDaysAndSundaysAreNamed() {
        Muhurta winter = new Muhurta();
        winter.start_month = "12";
        winter.start_day = "22";
        winter.end_month = "04";
        winter.end_day = "19";
        Calendar day = Calendar.getInstance();
        day.set(2026, Calendar.DECEMBER, 25);
        // The range wraps the year end: 25 December lies inside it, and 20 April of the next year
        // is one day past its end.
        assertTrue(winter.isCurrentDateliesBetween(winter, day));
        day.set(2027, Calendar.APRIL, 20);
        assertFalse(winter.isCurrentDateliesBetween(winter, day));
        // getDayName takes a 0-based month; 20 December 2026 falls on a Sunday.
        assertEquals("Sunday", winter.getDayName(2026, Calendar.DECEMBER, 20));
    }

    /**
     * Menu item index 6 of the home screen starts Rahu kaal. The started intent is replayed into a
     * new controller, so the screen receives the same extras.
     */
    private RahuKalActivity rahuKal(MainActivity home) {
        shadowOf(home).clickMenuItem(6);
        return Robolectric.buildActivity(RahuKalActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    @Test
    @Config(shadows = Device.NamingGeocoder.class)
    public void rahuKaalIsTheWeekdaysEighthOfDaylightAndFollowsTheServerForTheDevicesPlace() throws Exception {
        // Which eighth of the daylight is Rahu kaal, Sunday first.
        int[] eighth = {8, 2, 7, 5, 6, 4, 3};
        ApiServer server = ApiServer.start();
        int asked = server.requests.size();
        pref.setPreferences(Preferences.SUNRISE, "06:00 am");
        pref.setPreferences(Preferences.SUNSET, "06:00 pm");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen requests coarse location on start. The request is kept so that its code
        // can be answered later.
        ShadowActivity.PermissionsRequest permission = shadowOf(home).getLastRequestedPermission();
        assertTrue(Arrays.asList(permission.requestedPermissions).contains(Manifest.permission.ACCESS_COARSE_LOCATION));
        RahuKalActivity activity = rahuKal(home);
        // Without the permission the screen shows a toast and uses the stored sunrise and sunset.
        assertEquals("Location not available", ShadowToast.getTextOfLatestToast());
        SimpleDateFormat f = new SimpleDateFormat("hh:mm aa");
        // 06:00 am to 06:00 pm is 720 minutes, so each eighth is 90 minutes. On a Monday the table
        // gives 2, so Rahu kaal runs from 07:30 am to 09:00 am.
        long start = f.parse("06:00 am").getTime() + (eighth[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1] - 1) * 90 * 60000L;
        TextView rahukal = activity.findViewById(R.id.rahukal);
        assertEquals("Rahukal starts from " + f.format(new Date(start)) + " to " + f.format(new Date(start + 90 * 60000L)), rahukal.getText().toString());

        // The user grants the permission, and the device knows where it is.
        Device.grantLocation();
        Device.locatedAt(27.7172, 85.3240, "Kathmandu");
        // The stored request is answered with PackageManager.PERMISSION_GRANTED (0) for both
        // permissions.
        home.onRequestPermissionsResult(permission.requestCode, permission.requestedPermissions, new int[]{0, 0});
        RahuKalActivity located = rahuKal(home);
        // The refresh completes off the main thread, so the test polls until the stored sunrise no
        // longer equals the seeded 06:00 am.
        Wait.until(() -> !pref.getPreferences(Preferences.SUNRISE).equals("06:00 am"));
        shadowOf(Looper.getMainLooper()).idle();
        // The path carries the device's latitude and longitude; 85.3240 appears as 85.324 because
        // a double prints without the trailing zero.
        assertTrue(server.requests.contains("/apis/getSunriseSunsetAPI/27.7172/85.324"));
        // One server refresh in all: the screen opened with no location asked for nothing.
        assertEquals(1, server.requests.subList(asked, server.requests.size()).stream().filter(p -> p.startsWith("/apis/getSunriseSunsetAPI/")).count());
        long sr = f.parse(pref.getPreferences(Preferences.SUNRISE)).getTime(), ss = f.parse(pref.getPreferences(Preferences.SUNSET)).getTime();
        // The expected window is recomputed from whatever times the server returned: daylight
        // split into eight equal parts, with the weekday's part taken from the same table.
        long from = sr + (ss - sr) / 8 * (eighth[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1] - 1);
        assertEquals("Rahukal starts from " + f.format(new Date(from)) + " to " + f.format(new Date(from + (ss - sr) / 8)),
                ((TextView) located.findViewById(R.id.rahukal)).getText().toString());
        assertEquals("Sunrise: " + pref.getPreferences(Preferences.SUNRISE), ((TextView) located.findViewById(R.id.sunrise)).getText().toString());

        // The muhurta screen shows the city and sunrise that the location flow produced.
        MuhurtaActivity muhurta = Robolectric.buildActivity(MuhurtaActivity.class).setup().get();
        assertEquals("Kathmandu", ((TextView) muhurta.findViewById(R.id.tv_city)).getText().toString());
        assertEquals(pref.getPreferences(Preferences.SUNRISE), ((TextView) muhurta.findViewById(R.id.tv_sunrise)).getText().toString());
    }

    @Test
    @Config(shadows = Device.NamingGeocoder.class)
    public void muhurtaSendsTheUserToTurnLocationOnAndLooksAgainOnReturn() {
        // Permission is granted but location services are off, so the screen starts the location
        // settings for a result.
        Device.grantLocation();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(false);
        MuhurtaActivity activity = Robolectric.buildActivity(MuhurtaActivity.class).setup().get();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        shadowOf(lm).setLocationEnabled(true);
        Device.locatedAt(27.7172, 85.3240, "Kathmandu");
        // Returning with RESULT_CANCELED still makes the screen look up the location again.
        // Location is now enabled, so the city gets filled.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("Kathmandu", ((TextView) activity.findViewById(R.id.tv_city)).getText().toString());
    }
}

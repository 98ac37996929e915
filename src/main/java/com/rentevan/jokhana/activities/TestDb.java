/*
 * Walks day by day from today up to a fixed end date and prints to standard output which days lack
 * a complete set of rows. Each day is checked in the Nepali and English tables for exactly 12
 * daily rows. Once per calendar month the Nepali table is also checked for 12 monthly rows, and
 * totals are printed at the end.
 */
package com.rentevan.jokhana.activities;

import android.content.Context;

import com.rentevan.jokhana.database.BaseDbHandler;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;

public class TestDb
{
    HashMap<String, String> map = new HashMap<>();

    BaseDbHandler db = null;

    public TestDb(Context context)
    {
        db = new BaseDbHandler(context);
    }

    public void startTest()
    {
        Calendar currentDate = Calendar.getInstance();
        Calendar futureDate = Calendar.getInstance();
        futureDate.set(2017, Calendar.APRIL, 13);

        // currentMonth is the next month whose monthly rows are still to be checked, from 1 to 12.
        // It starts at today's month, so the first monthly check runs on the first day looped, not
        // on the 1st.
        int currentMonth = currentDate.get(Calendar.MONTH) + 1;

        int nepaliDailyEmpty = 0, englishDailyEmpty = 0, monthly = 0, yearly = 0;

        while(currentDate.before(futureDate))
        {
            int month = currentDate.get(Calendar.MONTH) + 1;

            // After December's check currentMonth becomes 13; when the loop reaches January it
            // resets to 1 so the monthly check below fires again. Starting in November, for
            // example, checks run on the first day, then on December 1, then on January 1.
            if (month == 1 && currentMonth == 13)
            {
                currentMonth = 1;
                month = 1;
            }

            int date = currentDate.get(Calendar.DATE);
            // Builds the key as year-MM-DD with zero padding; month 3 and day 7 give "-03-07"
            // after the year.
            String adDate = currentDate.get(Calendar.YEAR) + "-" + String.format("%02d", month) + "-" + String.format("%02d", date);
            System.out.print("TestDb, dates = " + adDate + "\n");

            if (!hasTodayRecord(adDate, "rashifalnp"))
            {
                System.out.print("TestDb Nepali, daily data not found in " + adDate + " \n");
                nepaliDailyEmpty++;
            }

            if (!hasTodayRecord(adDate, "rashifalen"))
            {
                System.out.print("TestDb English, daily data not found in " + adDate + " \n");
                englishDailyEmpty++;
            }

            // Fires on the first day seen in each month, then moves currentMonth forward so the
            // rest of that month is skipped.
            if (month == currentMonth)
            {
                if (!hasMonthlyDataRecord(adDate))
                {
                    System.out.print("TestDb Nepali, Monthly data not found in " + adDate + " \n");
                    monthly++;
                }
                currentMonth++;
            }

            currentDate.add(Calendar.DATE, 1);
        }

        System.out.print("TestCompleted " +
                "\n   Daily empty " + nepaliDailyEmpty + " in Nepali and " + englishDailyEmpty + " in English " +
                "\nMonthly empty " + monthly +
                "\nyearly empty " + yearly);
    }

    /**
     * Counts rows of type 1 for the exact date. Only exactly 12 rows count as present, and a query
     * failure counts as missing.
     */
    private boolean hasTodayRecord(String mdate, String table)
    {
        JSONArray array = new JSONArray();
        try
        {

            array = db.runSQL("SELECT * FROM " + table +"  WHERE type = 1 AND date = '" + mdate + "'" );

            if (array.length() == 12)
            {
                return true;
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    private boolean hasMonthlyDataRecord(String mdate)
    {
        // Each underscore in LIKE matches one character, so the pattern matches 10-character
        // date_np values whose 6th and 7th characters equal this date's month digits; "xxxx-04-13"
        // gives "_____04___".
        String key = "_____" + mdate.substring(5, 7) + "___";

        JSONArray array = db.runSQL("SELECT * FROM rashifalnp WHERE type = 3 AND date_np LIKE '" + key + "'") ;

        if (array.length() == 12)
        {
            return true;
        }

        return false;
    }

    private boolean hasYearlyDataRecord(String mdate)
    {
        // Matches date_np values that start with the four year digits; more than 12 rows are
        // needed for true.
        String year = mdate.substring(0, 4) + "%";

        JSONArray array = db.runSQL("SELECT * FROM rashifalnp WHERE type = 4 AND date_np LIKE '" + year + "'");

        if (array.length() > 12)
        {
            return true;
        }

        return false;
    }
}

/*
 * Holds the month, weekday and digit tables used to show dates and the current time either in
 * English or in Devanagari script. The language comes from an isEnglish flag or from
 * Utilities.isLanguageEnglish. getDateInString and getTimeString index these arrays directly and
 * call getConverted to turn integers into Devanagari digits, so callers must pass a 0-based month
 * and a 1-based weekday.
 */
package com.rentevan.jokhana.Calendar;

import android.content.Context;

import com.rentevan.jokhana.R;
import com.rentevan.jokhana.utils.Utilities;

import java.util.Calendar;

public class DateConstant {

    public static final String DATEFORMAT_BS = "B.S.";
    public static final String DATEFORMAT_AD = "A.D.";
    public static final String[] monthsBS = {"Baishak", "Jestha", "Ashad", "Shrawan",
            "Bhadra", "Asoj", "Kartik", "Mangsir", "Poush", "Magh", "Falgun", "Chaitra"};

    public static final String[] monthsAD = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul",
            "Aug", "Sep", "Oct", "Nov", "Dec"};

    /**
     * Index 0 is empty so that a 1-based weekday (1 = Sunday, as in
     * java.util.Calendar.DAY_OF_WEEK) maps straight to its name; daysNep uses the same layout.
     */
    public static String[] days = {"", "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    public static String[] months = {"January", "February", "March", "April", "May", "June", "July", "August",
            "September", "October", "November", "December"};
    public static String[] monthsNep = {"वैशाख", "जेष्ठ", "असार", "श्रावण", "भाद्र", "आश्विन",
            "कार्तिक", "मंसिर", "पुष", "माघ", "फाल्गुण", "चैत्र"};

    public static String[] daysNep = {"", "आइतबार", "सोमबार", "मंगलबार", "बुधबार", "बिहिबार",
            "शुक्रबार", "शनिबार"};

    /**
     * Devanagari digits ordered by value, so decimalNum[d] is the glyph for digit d.
     */
    public static String[] decimalNum = {"०", "१", "२", "३", "४", "५", "६", "७", "८", "९"};

    /**
     * Returns two strings: index 0 holds the year, month name and day of month, and index 1 holds
     * the weekday name. For example, year 2080, month 0 and day 5 give "२०८० वैशाख ०५ गते " in
     * Nepali and "2080 January 5" in English; the English branch takes its names from months, not
     * monthsBS.
     */
    public static String[] getDateInString(DateHolder dateholder, boolean isEnglish) {
        Utilities.trace("DateConstant, year = " + dateholder.year + " month = " + dateholder.month + " day = " + dateholder.dayOfWeek);
        String dateInString[] = new String[2];
        if (!isEnglish) {
            Utilities.trace("Dateconstant", "month = " + dateholder.month);
            dateInString[0] = getConverted(dateholder.year) + " " + DateConstant.monthsNep[dateholder.month] + " "
                    + getConverted(dateholder.dayOfMonth) + " गते ";
            dateInString[1] = DateConstant.daysNep[dateholder.dayOfWeek];
        } else {
            dateInString[0] = dateholder.year + " " + DateConstant.months[dateholder.month] + " "
                    + (dateholder.dayOfMonth);
            dateInString[1] = DateConstant.days[dateholder.dayOfWeek];
        }
        return dateInString;
    }

    public static String getTimeString(Context context) {
        Calendar c = Calendar.getInstance();
        // HOUR_OF_DAY is the 24-hour value, so 14:05 becomes "14 : 05" (or "१४ : ०५"), and AM_PM
        // only chooses which suffix string is appended.
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int min = c.get(Calendar.MINUTE);
        int ampm = c.get(Calendar.AM_PM);
        String time = null;
        if (Utilities.isLanguageEnglish(context)) {
            time = String.format("%02d", hour) + " : " + (String.format("%02d", min));
        } else {
            time = getConverted(hour) + " : " + getConverted(min);
        }
        if (ampm == Calendar.PM) {
            time = time + " " + context.getString(R.string.beluka);
        } else {
            time = time + " " + context.getString(R.string.bihan);
        }
        Utilities.trace("DateConstant, hour = " + hour + " min = " + min + " am or pm = " + ampm);
        return time;
    }

    /**
     * Takes the last digit with % 10 and prepends it, divides by 10, and repeats until one digit
     * is left, which is then prepended too; 2080 goes ०, ८०, ०८० and finally २०८०. Because the
     * loop runs once before its test, a single digit such as 5 comes out as "०५". The value must
     * be non-negative, because a negative remainder would index outside decimalNum.
     */
    public static String getConverted(int yearn) {
        String temp = "";
        while (true) {
            temp = DateConstant.decimalNum[yearn % 10] + temp;
            yearn = yearn / 10;
            if (yearn <= 9) {
                break;
            }
        }
        temp = DateConstant.decimalNum[yearn] + temp;
        Utilities.trace("DateConverter getconverted = " + temp);
        if(temp.length() <= 1){
            temp = "0"+temp;
        }
        return temp;
    }
}

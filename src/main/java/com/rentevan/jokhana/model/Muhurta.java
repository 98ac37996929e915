/*
 * Models one muhurta entry read from JSON: a day range held as month and day strings, a weekday,
 * start and end clock times, a display name and a numeric tag. fromJson builds entries through the
 * JSON constructor, which takes both the display name (convert) and the tag (getTag) from the same
 * raw "muhurta" value. isCurrentDateliesBetween tests a calendar against the day range via
 * stringToDate, and liesInCurrentTime tests the present clock time via getCurrentTime and
 * isTimeBetweenTwoTime. Both checks read the entry passed in, not this object's own fields, and
 * the two static maps are keyed by the tag values 0 to 3.
 */
package com.rentevan.jokhana.model;

import com.rentevan.jokhana.utils.Utilities;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Muhurta {

    public int week_day;
    /**
     * Index into MUHURAT_MAP_NP and MUHURAT_MAP_EN; an unknown or missing name also gives 0, so it
     * shows the Zero description.
     */
    public int tag;

    /**
     * Month and day stay strings; isCurrentDateliesBetween joins them with a year into
     * "yyyy-MM-dd" text, so they must parse as numbers.
     */
    public String start_day;
    public String start_month;
    public String end_day;
    public String end_month;
    public String muhurta;

    /**
     * Expected as "HH:mm": liesInCurrentTime appends ":00", and anything not then matching
     * zero-padded HH:mm:ss makes the check false.
     */
    public String startTime;
    public String endTime;

    /**
     * Values are HTML snippets with an h3 heading, keyed the same way as the English map.
     * Double-brace initialisation makes each map an anonymous HashMap subclass.
     */
    public static HashMap<Integer, String> MUHURAT_MAP_NP = new HashMap<Integer, String>() {{
        put(0, "<h3>शुन्यबेला </h3>यो काल व्यर्थ र निकृष्ट समय हो । यसमा गरिएका कुनैपनि काम सफल हुँदैन । अतः यथासम्भव महत्वपूर्ण कार्यको लागि त्याग्नु नै उपयुक्त हुनेछ ।\n");
        put(1, "<h3>अमृतबेला </h3>यो सिद्ध समय हो । यसमा गरिएका सम्पूर्ण कार्यहरु सफल हुन्छन् । महत्वपूर्ण कार्यको थालनी एवं धर्मकर्म, इष्टसाधना गर्दा तत्काल सिद्ध हुन्छ ।\n");
        put(2, "<h3>विध्नबेला</h3>यो समय अनावश्यक विलम्ब, झन्झट र बाधा आउने हो । यसमा गरिएका कामहरु सफल त हुन्छन् तर पनि जरुरत भन्दा बढी नै बाधा, अडचन, कठिनाइ एवं विध्नबाधा देखा पर्छ ।\n");
        put(3, "<h3>काल बेला </h3>जसको अर्को नाम मृत्यु पनि हो । अर्थात्, यस समयमा गरिएका कामहरु सफल हुँदैनन्, नाश भएर जान्छन् । भुलेर पनि नयाँ कार्यको थालनी गर्नु हुँदैन । सम्पूर्ण कार्यको लागि यो समयलाई त्याग्नु नै उपयुक्त हुनेछ ।\n");
    }};

    public static HashMap<Integer, String> MUHURAT_MAP_EN = new HashMap<Integer, String>() {{
        put(0, "<h3>Zerokaal</h3> This is futile and inferior period as Zero means vacant. Works done in this period are not going to be successful. Hence, better to avoid this period for any significant deeds.\n");
        put(1, "<h3>Amritkaal</h3> This is the most auspicious period as Amrit means nector. Any deeds one does in this period will be successful. Beginning of new ventures, journey or the starting of any important work in this period makes it the work successful.\n");
        put(2, "<h3>Vighna</h3> Vighna means obstacles, dealys, nuisance and impediments. Works carried out during this period could be successful but some troubles will erupt afterwards.\n");
        put(3, "<h3>Kaal</h3> Kaal means death. Works carried out in this time will be fruitless.");
    }};


    public Muhurta() {

    }

    /**
     * Missing keys become empty strings, and week_day becomes 0. The tag is taken from the raw
     * "muhurta" value, not the converted text, so it stays the same whatever isEnglish is.
     */
    public Muhurta(JSONObject json, boolean isEnglish) {
        start_day = json.optString("start_day");
        start_month = json.optString("start_month");
        end_day = json.optString("end_day");
        end_month = json.optString("end_month");
        week_day = json.optInt("week_day");
        muhurta = convert(json.optString("muhurta"), isEnglish);
        tag = getTag(json.optString("muhurta"));

        startTime = json.optString("start_time");
        endTime = json.optString("end_time");
    }

    /**
     * Matching is exact and case-sensitive, and an empty string from a missing key falls through
     * to 0.
     */
    private int getTag(String muhurta) {
        if (muhurta.equals("Zero")) {
            return 0;
        } else if (muhurta.equals("Amrit")) {
            return 1;
        } else if (muhurta.equals("Vighna")) {
            return 2;
        } else if (muhurta.equals("Kaal")) {
            return 3;
        }
        return 0;
    }

    /**
     * Both bounds use the year of current plus the stored month and day. Both days count whole.
     */
    public boolean isCurrentDateliesBetween(Muhurta muhurta, Calendar current) {
        // getInstance fills in the present moment, but setTime below replaces it wholly, so only
        // the parsed date is used.
        Calendar minTime = Calendar.getInstance();
        Calendar maxTime = Calendar.getInstance();
        Utilities.trace("muhurta", "min time = " + current.get(Calendar.YEAR) + "-" + muhurta.start_month + "-" + muhurta.start_day);
        Utilities.trace("muhurta", "max time = " + current.get(Calendar.YEAR) + "-" + muhurta.end_month + "-" + muhurta.end_day);
        // The parsed date is midnight in the default time zone. Month "3" and day "5" give text
        // such as "<year>-3-5", which the pattern accepts.
        minTime.setTime(stringToDate(current.get(Calendar.YEAR) + "-" + muhurta.start_month + "-" + muhurta.start_day));
        maxTime.setTime(stringToDate(current.get(Calendar.YEAR) + "-" + muhurta.end_month + "-" + muhurta.end_day));
        // The end bound is the midnight after the last day.
        maxTime.add(Calendar.DATE, 1);

        // A range from 12-25 to 01-10 reaches across the year change: in its January part the
        // start moves back a year, and in its December part the end moves on a year.
        if (minTime.after(maxTime)) {
            //Month changes from Jan - Dec
            Utilities.trace("muhurta", "mintime year time need change ");
            if (current.before(maxTime)) {
                minTime.add(Calendar.YEAR, -1);
            } else {
                maxTime.add(Calendar.YEAR, 1);
            }

            Utilities.trace("muhurta", "updatetime time = " + minTime.get(Calendar.YEAR));
        }
        // The start bound counts from its first instant and the end bound is exclusive; current
        // keeps its time of day in both comparisons.
        return !current.before(minTime) && current.before(maxTime);
    }


    /**
     * Device clock in the default time zone, 24-hour and zero-padded, so it matches the pattern
     * isTimeBetweenTwoTime requires.
     */
    public String getCurrentTime() {
        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    public boolean liesInCurrentTime(Muhurta muhurta) {
        String start_time = muhurta.startTime + ":00";
        String end_time = muhurta.endTime + ":00";
        String cur_time = getCurrentTime();

        Utilities.trace("muhurta", "start time = " + start_time + " endtime = " + end_time + "current time = " + cur_time);
        return isTimeBetweenTwoTime(start_time, end_time, cur_time);
    }

    /**
     * Start is inclusive and end exclusive, so equal start and end give false. Bad input, parse
     * failures and the thrown IllegalArgumentException are all caught, printed and reported as
     * false.
     */
    public boolean isTimeBetweenTwoTime(String argStartTime, String argEndTime, String argCurrentTime) {
        try {

            // The string comparisons below rely on this fixed-width, zero-padded form, where text
            // order equals clock order.
            if (argStartTime.matches("^([0-1][0-9]|2[0-3]):([0-5][0-9]):([0-5][0-9])$") &&
                    argEndTime.matches("^([0-1][0-9]|2[0-3]):([0-5][0-9]):([0-5][0-9])$") &&
                    argCurrentTime.matches("^([0-1][0-9]|2[0-3]):([0-5][0-9]):([0-5][0-9])$")) {

                // The parsed times carry no date, so all three fall on the same base day and only
                // the time of day is compared.
                Date s_time = new SimpleDateFormat("HH:mm:ss").parse(argStartTime);
                Calendar starttime = Calendar.getInstance();
                starttime.setTime(s_time);

                Date c_time = new SimpleDateFormat("HH:mm:ss").parse(argCurrentTime);
                Calendar currenttime = Calendar.getInstance();
                currenttime.setTime(c_time);

                Date e_time = new SimpleDateFormat("HH:mm:ss").parse(argEndTime);
                Calendar endtime = Calendar.getInstance();
                endtime.setTime(e_time);

                //all times are from java.util.Date
                if (argEndTime.compareTo(argStartTime) < 0) {
                    //next day
                    endtime.add(Calendar.DATE, 1);
                    // only a time after midnight belongs to the next day
                    if (argCurrentTime.compareTo(argStartTime) < 0) {
                        currenttime.add(Calendar.DATE, 1);
                    }
                }

                // Example: start 22:00:00, end 02:00:00. Current 01:30:00 sorts before start, so
                // both it and the end move on a day, and it lies inside. Current 23:00:00 stays
                // put, is after the start and before the moved end, so it is also inside.
                Date current = currenttime.getTime();
                return (current.after(starttime.getTime()) || current.compareTo(starttime.getTime()) == 0) && current.before(endtime.getTime());
            } else {
                throw new IllegalArgumentException("Not a valid time, expecting HH:MM:SS format");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * On a parse failure the stack trace is printed and the calendar keeps the present moment
     * instead of failing.
     */
    public Calendar stringToTime(String strtime) {
        Calendar time = Calendar.getInstance();
        try {
            time.setTime(new SimpleDateFormat("HH:mm:ss").parse(strtime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }


    /**
     * The default parser is lenient, so out-of-range fields roll over: month 13 becomes January of
     * the following year. Text that cannot be parsed at all gives null after the trace is printed.
     */
    public Date stringToDate(String strdate) {


        Date date = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            date = formatter.parse(strdate);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }


    /**
     * With isEnglish set, the value is returned as given. Otherwise the four known names are
     * mapped, and anything else gives a single space.
     */
    public String convert(String muhurta, boolean isEnglish) {
        if (isEnglish) {
            return muhurta;
        } else {
            if (muhurta.equals("Zero")) {
                return "शुन्य";
            } else if (muhurta.equals("Amrit")) {
                return "अमृत";
            } else if (muhurta.equals("Vighna")) {
                return "विध्न";
            } else if (muhurta.equals("Kaal")) {
                return "काल";
            }
        }
        return " ";
    }

    /**
     * month is zero-based as in GregorianCalendar, so 0 is January and 11 is December.
     */
    public String getDayName(int year, int month, int day) {
        GregorianCalendar calendar = new GregorianCalendar(year, month, day);
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                return "Sunday";
            case Calendar.MONDAY:
                return "Monday";
            case Calendar.TUESDAY:
                return "Tuesday";
            case Calendar.WEDNESDAY:
                return "Wednesday";
            case Calendar.THURSDAY:
                return "Thursday";
            case Calendar.FRIDAY:
                return "Friday";
            case Calendar.SATURDAY:
                return "Saturday";
        }
        return " ";
    }


    /**
     * Entries are appended to the given list, or to a new one when it is null, and that same list
     * is returned, so several arrays can be gathered into one list.
     */
    public static List<Muhurta> fromJson(JSONArray jsonObjects, boolean isEnglish, List<Muhurta> muhurtaList) {
        if (muhurtaList == null) muhurtaList = new ArrayList<>();
        for (int i = 0; i < jsonObjects.length(); i++) {
            Utilities.trace("Muhurtaclass", "jsondata weekday = " + jsonObjects.optJSONObject(i));
            muhurtaList.add(new Muhurta(jsonObjects.optJSONObject(i), isEnglish));

        }
        return muhurtaList;
    }

}

package com.rentevan.jokhana.Calendar;

/**
 * A converted date: month is 0-based, dayOfWeek runs from 1 (Sunday) to 7 (Saturday).
 */
public class DateHolder {
    public int year;
    public int month;
    public int dayOfMonth;
    public int dayOfWeek;
}

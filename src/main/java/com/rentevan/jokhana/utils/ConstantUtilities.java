package com.rentevan.jokhana.utils;

public class ConstantUtilities {
    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1 (Sunday first): how many eighths of the daylight pass
     * before Rahu kaal starts, so Sunday's 7 places it in the 8th eighth.
     */
    public static final int[] RAHUKAL = {7, 1, 6, 4, 5, 3, 2};
}

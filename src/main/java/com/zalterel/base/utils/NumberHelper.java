/*
 * Formats counts as short strings and cleans or reformats numeric and dash-separated date strings.
 */
package com.zalterel.base.utils;

import android.text.TextUtils;

public class NumberHelper {
    /**
     * @param value
     * @return convert 1000 to 1k
     */
    public static String convertNumber(double value) {
        // Scales by thousands with rounding: 1500 gives "2K", 2500000 gives "3M", 1e9 gives "1B",
        // and values under 1000 print as whole numbers, so 999.7 gives "999".
        double check = value / 1000;
        if (check >= 1000000)
            return Math.round(value / 1000000000) + "B";
        if (check >= 1000)
            return Math.round(value / 1000000) + "M";
        if (check >= 100)
            return Math.round(check) + "K";
        if (check >= 10)
            return Math.round(check) + "K";
        if (check >= 1)
            return Math.round(check) + "K";

        return (int) value + "";
    }

    public static int stringToInteger(String integer) {
        // Keeps digits only, so "-12a3" becomes 123. No digits, or a value beyond int range,
        // returns 0, while a null string throws before the try.
        String newIntgr = integer.replaceAll("([^0-9]+)", "");
        try {
            return Integer.parseInt(newIntgr);
        } catch (Exception ex) {

        }
        return 0;
    }

    public static String toDateId(String dateValue) {
        String ret = "";
        String[] s = TextUtils.split(dateValue, "-");
        int i = 0;
        for (String d : s) {
            if (i != 0)
                ret += "-";
            ret += AppHelper.perfectNumber(Integer.valueOf(d));
            i++;
        }
        return ret;
    }

    public static String toDateValue(String dateId) {
        String ret = "";
        String[] s = TextUtils.split(dateId, "-");
        int i = 0;
        for (String d : s) {
            if (i != 0)
                ret += "-";
            // Integer.valueOf drops leading zeros, turning "2020-01-05" into "2020-1-5"; a
            // non-numeric part throws NumberFormatException.
            ret += Integer.valueOf(d);
            i++;
        }
        return ret;
    }
}

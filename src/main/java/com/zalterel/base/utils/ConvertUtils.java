/*
 * Turns a list of numeric strings into an array: convert_str sorts the list numerically in place
 * and copies it to a String array, convert_int parses each entry to an int, and
 * list_to_string_array copies the strings in list order.
 */
package com.zalterel.base.utils;

import android.util.Log;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class ConvertUtils {

    /**
     * The sort changes the caller's list and compares parsed values, so ["10", "9", "2"] becomes
     * ["2", "9", "10"] rather than string order; a non-numeric entry throws NumberFormatException.
     */
    public static String[] convert_str(List<String> temp_numbers) {
        // First, sort the list ascending numbers
        Collections.sort(temp_numbers, new Comparator<String>() {
            // Comparator interface requires defining compare method.
            public int compare(String a, String b) {
                //... Sort ascending.
                return Integer.parseInt(a) - Integer.parseInt(b);
            }
        });
        String[] rs = new String[temp_numbers.size()];
        int i = 0;
        if (temp_numbers == null) {
            Log.e("convert_str", "null");
            return rs;
        }
        Iterator<String> iterator = temp_numbers.iterator();
        while (iterator.hasNext()) {
            rs[i] = iterator.next();
            i++;

        }
        return rs;
    }


    public static int[] convert_int(List<String> temp_numbers) {
        int[] rs = new int[temp_numbers.size()];
        int i = 0;
        if (temp_numbers == null) {
            Log.e("convert_int", "null");
            return rs;
        }
        Iterator<String> iterator = temp_numbers.iterator();
        while (iterator.hasNext()) {
            // Integer.parseInt throws NumberFormatException on a blank or non-numeric entry, which
            // ends the whole conversion.
            rs[i] = Integer.parseInt(iterator.next());
            i++;

        }
        return rs;
    }


    public static String[] list_to_string_array(List<String> temp_numbers) {
        String[] rs = new String[temp_numbers.size()];
        int i = 0;
        if (temp_numbers == null)
            return rs;
        Iterator<String> iterator = temp_numbers.iterator();
        while (iterator.hasNext()) {
            rs[i] = iterator.next();
            i++;

        }
        return rs;
    }

}

/*
 * Date utilities: formatting today's date, parsing a timestamp string to epoch milliseconds,
 * building DisplayDate lists by stepping back from a future Wednesday, finding the next Wednesday
 * or Saturday, and turning elapsed seconds into an "ago" label. The weekday logic does arithmetic
 * on Calendar's DAY_OF_WEEK values, where Sunday is 1, Wednesday 4 and Saturday 7. Zero padding
 * comes from AppHelper.perfectNumber.
 */
package com.zalterel.base.utils;

import android.util.Log;

import com.zalterel.base.entity.DisplayDate;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DateTimeHelper {

    private static int DAY_IN_WEEK = 7;
    private static int DAY_IN_MONTH = 30;
    private static int DAY_IN_YEAR = 365;
    private static int HOUR_IN_DAY = 24;
    private static int SECOND_IN_HOUR = 60 * 60;
    private static int SECOND_IN_DAY = HOUR_IN_DAY * SECOND_IN_HOUR;


    public static String getCurrentDate() {
        Calendar mycal = Calendar.getInstance();
        // The pattern gives a two-digit day, a short month name in the default locale and a
        // four-digit year.
        SimpleDateFormat ft = new SimpleDateFormat("dd-MMM-yyyy");
        return ft.format(mycal.getTime());
    }

        /**
         * Parses "yyyy-MM-dd HH:mm:ss" in the device's default time zone and returns epoch
         * milliseconds; any failure, including a parse error or null input, returns 0.
         */
        public static long getCurrentDateTime(String dateTime) {
        try {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            TimeZone timeZone = TimeZone.getDefault();
            sdf.setTimeZone(timeZone);

            ParsePosition pos = new ParsePosition(0);
            Date strtodate = sdf.parse(dateTime);
            LogUtils.e("initGerne getCurrentDateTime", dateTime + " vs " + strtodate.toLocaleString());
           return strtodate.getTime();
        } catch (Exception e) {
            LogUtils.e("getCurrentDateTime", e.toString());
            return 0;
        }

    }

    public static List<DisplayDate> getDisplayDate() {
        List<DisplayDate> list = new ArrayList<DisplayDate>();
        int i;
        Calendar mycal = Calendar.getInstance();
        // Moves to the Wednesday of the current Sunday-to-Saturday week: Thursday (5) goes back 1
        // day, Saturday (7) back 3, Sunday (1) forward 3, and Wednesday stays.
        int w = mycal.get(Calendar.DAY_OF_WEEK);
        if (w >= Calendar.WEDNESDAY) {
            mycal.add(Calendar.DATE, -(w - 4));
        } else if (w < Calendar.WEDNESDAY) {
            mycal.add(Calendar.DATE, 4 - w);
        }
        // Starting 14 days past that Wednesday, steps of 4 and then 3 days alternate, so the ten
        // dates come newest first and alternate Saturday and Wednesday: 10, 7 and 3 days after
        // this week's Wednesday, that Wednesday itself, and on back to 21 days before it.
        mycal.add(Calendar.DATE, 14);

        for (i = 0; i < 10; i++) {
            if (i % 2 == 0) {
                mycal.add(Calendar.DATE, -4);
            } else {
                mycal.add(Calendar.DATE, -3);
            }
            DisplayDate dp = new DisplayDate();
            try {
                // id is zero-padded month-day-year; name is a three-letter weekday followed by
                // zero-padded MM/dd and the year.
                dp.id = AppHelper.perfectNumber(mycal.get(Calendar.MONTH) + 1) + "-" + AppHelper.perfectNumber(mycal.get(Calendar.DAY_OF_MONTH)) + "-"
                        + mycal.get(Calendar.YEAR);
                dp.name = intToDayOfWeek(mycal.get(Calendar.DAY_OF_WEEK), 3) + " " + AppHelper.perfectNumber(mycal.get(Calendar.MONTH) + 1) + "/" + AppHelper.perfectNumber(mycal.get(Calendar.DATE)) + "/"
                        + mycal.get(Calendar.YEAR);
                list.add(dp);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("ex", e.toString());
                continue;
            }
        }

        return list;
    }

    public static String getNextDrawingDate() {
        Calendar calendar = Calendar.getInstance();
        TimeZone timeZone = TimeZone.getDefault();
        calendar.setTimeZone(timeZone);
        // Returns today on a Wednesday or Saturday. Sunday to Tuesday move forward to Wednesday by
        // 4 - dw days, and Thursday or Friday move to Saturday by 7 - dw days, so Friday (6) moves
        // 1 day.
        int dw = calendar.get(Calendar.DAY_OF_WEEK);
        if (dw < Calendar.WEDNESDAY)
            calendar.add(Calendar.DATE, 4 - dw);

        if (dw > Calendar.WEDNESDAY && dw < Calendar.SATURDAY)
            calendar.add(Calendar.DATE, 7 - dw);
        else if (dw != Calendar.SATURDAY && dw > Calendar.SATURDAY)
            calendar.add(Calendar.DATE, 4);
        // Java adds the month and 1 as numbers before concatenating, so Calendar month 2 prints as
        // "3"; month and day are not padded here.
        return calendar.get(Calendar.MONTH) + 1 + "-" + calendar.get(Calendar.DATE) + "-" + calendar.get(Calendar.YEAR);
    }

    public static String getBeautyNextDrawingDate() {
        Calendar calendar = Calendar.getInstance();
        int dw = calendar.get(Calendar.DAY_OF_WEEK);
        if (dw < Calendar.WEDNESDAY)
            calendar.add(Calendar.DATE, 4 - dw);

        if (dw > Calendar.WEDNESDAY && dw < Calendar.SATURDAY)
            calendar.add(Calendar.DATE, 7 - dw);
        else if (dw != Calendar.SATURDAY && dw > Calendar.SATURDAY)
            calendar.add(Calendar.DATE, 4);
        // Picks the same day as getNextDrawingDate but pads month and day to two digits, so month
        // 3 day 7 gives "03-07-" plus the year.
        return AppHelper.perfectNumber(calendar.get(Calendar.MONTH) + 1) + "-"
                + AppHelper.perfectNumber(calendar.get(Calendar.DATE)) + "-" + calendar.get(Calendar.YEAR);
    }

    /**
     * Takes a Calendar DAY_OF_WEEK value, 1 for Sunday to 7 for Saturday; a char_num of 3 gives a
     * three-letter abbreviation and 0 the full name. Values outside 1 to 7 throw
     * ArrayIndexOutOfBoundsException.
     */
    private static String intToDayOfWeek(int day_of_week, int char_num) {
        String day_names[] = new String[]{"Sunday", "Monday", "Tueday", "Wednesday", "Thursday", "Friday", "Saturday"};
        String day = day_names[day_of_week - 1];
        if (char_num != 0) {
            return day.substring(0, char_num);
        } else {
            return day;
        }
    }

    private static String intToMonthOfYear(int month_of_year, int char_num) {
        String month_names[] = new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
        String month = month_names[month_of_year - 1];
        if (char_num != 0)
            return month.substring(0, char_num);
        return month;
    }

    public static List<DisplayDate> getDisplayDate(String date_string) {
        List<DisplayDate> list = new ArrayList<DisplayDate>();
        int i;
        Date date = new Date(date_string);

        Calendar mycal = Calendar.getInstance();
        // With the New York zone set, the day-of-week and date fields read below follow that zone
        // rather than the device's.
        mycal.setTimeZone(TimeZone.getTimeZone("America/New_York"));
        int w = mycal.get(Calendar.DAY_OF_WEEK);
        if (w >= Calendar.WEDNESDAY) {
            mycal.add(Calendar.DATE, -(w - 4));
        } else if (w < Calendar.WEDNESDAY) {
            mycal.add(Calendar.DATE, 4 - w);
        }
        // Starting 28 days past this week's Wednesday, steps of 2 and then 4 days alternate, so
        // twenty dates come newest first, from 26 days after that Wednesday down to 32 days before
        // it.
        mycal.add(Calendar.DATE, 28);

        for (i = 0; i < 20; i++) {
            if (i % 2 == 0) {
                mycal.add(Calendar.DATE, -2);
            } else {
                mycal.add(Calendar.DATE, -4);
            }
            DisplayDate dp = new DisplayDate();
            try {
                dp.id = AppHelper.perfectNumber(mycal.get(Calendar.MONTH) + 1) + "-" + AppHelper.perfectNumber(mycal.get(Calendar.DAY_OF_MONTH)) + "-"
                        + mycal.get(Calendar.YEAR);
                dp.name = intToDayOfWeek(mycal.get(Calendar.DAY_OF_WEEK), 3) + " " + AppHelper.perfectNumber(mycal.get(Calendar.MONTH) + 1) + "/" + AppHelper.perfectNumber(mycal.get(Calendar.DATE)) + "/"
                        + mycal.get(Calendar.YEAR);
                list.add(dp);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("ex", e.toString());
                continue;
            }
        }

        return list;
    }


    public static String calculateTimeLeft(long message_time_stamp) {
        // Both times are in seconds, so message_time_stamp must be Unix seconds, not milliseconds.
        long current_time_stamp = System.currentTimeMillis() / 1000;
        long result = 0;
        result = current_time_stamp - message_time_stamp;
        LogUtils.e("initGerne calculateTimeLeft", result + "=" + current_time_stamp + "-" + message_time_stamp);
        // Each band divides by its own unit: 45 gives "45 sec ago", 150 gives "2 min ago", 7,200
        // gives "2 hour ago", 100,000 gives "1 days ago", 1,000,000 gives "1 weeks ago" and
        // 5,000,000 gives "1 months ago"; beyond 365 days the text is fixed.
        if (result == 0)
            return "1 sec ago";
        if (result <= 60)
            return +result + " sec ago";
        if (result <= SECOND_IN_HOUR) {
            return result / 60 + " min ago";
        }
        if (result <= SECOND_IN_DAY) {
            return result / 3600 + " hour ago";
        }
        if (result <= SECOND_IN_DAY * DAY_IN_WEEK) {
            result = result / SECOND_IN_DAY;
            return ((result <= 0 ? 1 : result) + " days ago");
        }
        if (result <= SECOND_IN_DAY * DAY_IN_MONTH) {
            return (result / (SECOND_IN_DAY * DAY_IN_WEEK) + " weeks ago");
        }
        if (result <= SECOND_IN_DAY * DAY_IN_YEAR) {
            return (result / (SECOND_IN_DAY * DAY_IN_MONTH) + " months ago");
        }
        return "along time ago";
    }

}

/*
 * Holds a day, month, year and day of week read from the device Calendar when first built, and
 * formats them as a numeric key, a dashed string or an int id. getInstance shares one lazily built
 * object, so it keeps the date of the first call unless the setters change it.
 */
package com.zalterel.base.entity;

import com.zalterel.base.utils.AppHelper;

import java.io.Serializable;
import java.util.Calendar;

public class MyDate implements Serializable {
    private int dd;
    private int mm;
    private int yyyy;
    private int dow;

    public static MyDate instance;
    public boolean currentDate;

    private MyDate() {
        // Calendar.MONTH counts from 0, hence the +1; dow keeps Calendar's numbering, 1 for Sunday
        // to 7 for Saturday.
        Calendar c = Calendar.getInstance();
        dd = c.get(Calendar.DAY_OF_MONTH);
        mm = c.get(Calendar.MONTH) + 1;
        yyyy = c.get(Calendar.YEAR);
        dow = c.get(Calendar.DAY_OF_WEEK);
    }

    public int getDd() {
        return dd;
    }

    public void setDd(int dd) {
        this.dd = dd;
    }

    public int getMm() {
        return mm;
    }

    public void setMm(int mm) {
        this.mm = mm;
    }

    public int getYyyy() {
        return yyyy;
    }

    public void setYyyy(int yyyy) {
        this.yyyy = yyyy;
    }

    public int getDow() {
        return dow;
    }

    public void setDow(int dow) {
        this.dow = dow;
    }

    public static MyDate getInstance() {
        if (instance == null) {
            instance = new MyDate();
        }
        return instance;
    }


    public long toDateIdenty() {
        // Year first, then month and day as returned by AppHelper.perfectNumber; Long.valueOf
        // throws NumberFormatException if the joined text is not all digits.
        String s = yyyy + AppHelper.perfectNumber(mm) + AppHelper.perfectNumber(dd);
        return Long.valueOf(s);
    }

    public String toLottoDate() {
        // No padding: month 3, day 7 start the result as 3-7-.
        StringBuilder s = new StringBuilder();
        s.append(mm);
        s.append("-");
        s.append(dd);
        s.append("-");
        s.append(yyyy);
        return s.toString();
    }

    public int toLottoId() {
        StringBuilder s = new StringBuilder();
        s.append(AppHelper.perfectNumber(mm));
        s.append(AppHelper.perfectNumber(dd));
        s.append(yyyy);
        return Integer.parseInt(s.toString());
    }

}

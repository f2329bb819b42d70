/*
 * Turns a past Unix time in seconds into a short relative-time label, checking the largest unit
 * first and falling back to a formatted date beyond one month.
 */
package com.elnevik.ca.common;

import android.text.format.DateFormat;

public class TimeAgo {

    public static String getBeforeAgo(long startTime) {
        long currentTime = System.currentTimeMillis() / 1000;
        long diff = currentTime - startTime;

        long hr = diff / 3600;

        long min = diff % 3600 / 60;

        long sec = diff % 3600 % 60;

        long day = hr / 24;

        long week = day / 7;

        // A month counts as four weeks. For diff = 90000: hr 25, day 1, week 0, month 0, so the
        // day label with count 1 is returned.
        long month = week / 4;

        if (month != 0) {
            if (month > 1) {
                // startTime is in seconds, so it is multiplied by 1000 for DateFormat.
                CharSequence format = DateFormat.format("yyyy-MM-dd", startTime * 1000);
                return format.toString();
            } else {
                return "منذ شهر";
            }
        }

        if (week != 0) {
            return "قبل " + week + " أسبوع";
        }


        if (day != 0) {
            return "قبل " + day + " يوم";
        }

        if (hr != 0) {
            return "قبل " + hr + " س ";
        }

        if (min != 0) {
            return "قبل " + min + " د ";
        }

        if (sec != 0) {
            return "قبل " + sec + " ثانية";
        }
        return "الآن";
    }
}

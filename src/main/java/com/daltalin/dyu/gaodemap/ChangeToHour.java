package com.daltalin.dyu.gaodemap;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * How ride durations and times are shown.
 */
public class ChangeToHour {

    /**
     * Seconds as H:MM:SS, e.g. 3725 gives "1:02:05".
     */
    public static String changeTomin(int s) {
        return String.format(Locale.CHINA, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /**
     * Seconds as hours, minutes and seconds, e.g. 3725 gives "1h 2min 5s".
     */
    public static String change(int s) {
        return s / 3600 + "h " + s / 60 % 60 + "min " + s % 60 + "s";
    }

    /**
     * The date, e.g. "2024-03-05".
     */
    public static String changeTimeToDate(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(ms));
    }

    /**
     * The weekday, in the phone's language.
     */
    public static String changeTimeToWeek(long ms) {
        return new SimpleDateFormat("EEEE", Locale.getDefault()).format(new Date(ms));
    }

    /**
     * Date and 24-hour time, e.g. "2024-03-05 14:07".
     */
    public static String changeTimeToDetailDate(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(ms));
    }

    /**
     * Date and 12-hour time, e.g. "2024-03-05 02:07 PM".
     */
    public static String changeTimeToDetailDate2(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.getDefault()).format(new Date(ms));
    }

    /**
     * True when the phone uses the 12-hour clock.
     */
    public static boolean getTime_12_24(Context context) {
        return !DateFormat.is24HourFormat(context);
    }
}

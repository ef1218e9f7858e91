/*
 * Turns epoch-millisecond timestamps and second counts into display strings and elapsed figures,
 * and offers a global click debounce. Date patterns depend on the app locale from LocaleManager:
 * the simplified Chinese country selects Chinese patterns, and any other country gets English
 * month names. Elapsed values are measured against System.currentTimeMillis with fixed units,
 * months as 30 days and years as 365. Each call builds its own SimpleDateFormat in the default
 * time zone, except formatDuration, which uses GMT.
 */
package com.syralia.base.util;

import android.content.Context;

import com.syralia.base.R;
import com.syralia.base.storage.LocaleManager;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.lib.base.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeFormatter {
    private static final String TAG = "TimeUtil";
    private static final long YEAR_MILLIS = 365 * 24 * 60 * 60 * 1000L;
    private static final long MONTH_MILLIS = 30 * 24 * 60 * 60 * 1000L;
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;
    private static final long HOUR_MILLIS = 60 * 60 * 1000L;
    private static final long MINUTE_MILLIS = 60 * 1000L;
    private static final long SECOND_MILLIS = 1000L;
    /**
     * Time of the last click isDebounced accepted, shared by all callers.
     */
    private static long lastClickTime;

    /**
     * A comment under a day old shows only its clock time, so one from 23 hours ago shows
     * yesterday's HH:mm. Under 365 days it shows month and day, and older ones add the year. A
     * future time gives a negative interval and also takes the HH:mm branch.
     */
    public static String formatCommentTime(Context context, long time) {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - time;
        LogUtils.logDebug("当前时间与评论时间间隔为：" + timeInterval);
        String format = "";
        if (timeInterval < DAY_MILLIS) {
            format = "HH:mm";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            return simpleDateFormat.format(new Date(time));
        } else if (timeInterval < YEAR_MILLIS) {
            // Only the country part of the locale is compared, so any locale with that country
            // gets the Chinese patterns.
            if (LocaleManager.getCurrentLocale().getCountry().equals(Locale.SIMPLIFIED_CHINESE.getCountry())) {
                format = "MM月dd日";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
                return simpleDateFormat.format(new Date(time));
            } else {
                format = "MMM d";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
                return simpleDateFormat.format(new Date(time));
            }
        } else {
            if (LocaleManager.getCurrentLocale().getCountry().equals(Locale.SIMPLIFIED_CHINESE.getCountry())) {
                format = "yyyy年MM月dd日";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
                return simpleDateFormat.format(new Date(time));
            } else {
                format = "MMM d, yyyy";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
                return simpleDateFormat.format(new Date(time));
            }
        }
    }


    /**
     * Calculates the number of days that elapsed since the given timestamp. Note that this operation
     * rounds days down.
     */
    public static long daysSince(long instantMillis) {
        long difference = System.currentTimeMillis() - instantMillis;
        // Integer division truncates toward zero, so a future timestamp 1.5 days ahead gives -1.
        return difference / DAY_MILLIS;
    }

    /**
     * Calculates the number of milliseconds elapsed since the given timestamp.
     */
    public static float millisSince(long instantMillis) {
        long difference = System.currentTimeMillis() - instantMillis;
        return difference;
    }

    /**
     * Calculates the number of minutes that have elapsed since the given timestamp. Note: this method
     * discards seconds.
     */
    public static long minutesSince(long instantMillis) {
        long difference = System.currentTimeMillis() - instantMillis;
        return difference / MINUTE_MILLIS;
    }

    /**
     * Calculates the number of seconds that have elapsed since the given timestamp. Note: this method
     * discards milliseconds.
     */
    public static long secondsSince(long instantMillis) {
        long difference = System.currentTimeMillis() - instantMillis;
        return difference / SECOND_MILLIS;
    }

    /**
     * Calculates the number of years between the two timestamps.
     */
    public static long yearsBetween(long from, long to) {
        long difference = to - from;
        // Uses 365-day years: 730 days gives 2 and 729 gives 1.
        return difference / YEAR_MILLIS;
    }


    /**
     * Formats a timestamp into a human-readable date: <code>yyyy年MM月dd日</code> for a simplified
     * Chinese locale, otherwise <code>MMM d, yyyy</code> in English.
     *
     * @param timestamp A timestamp, in ms since the epoch
     * @return A human-readable date
     */
    public static String formatFullDate(Context context, long timestamp) {
        String format = "";

        if (LocaleManager.getCurrentLocale().getCountry().equals(Locale.SIMPLIFIED_CHINESE.getCountry())) {
            format = "yyyy年MM月dd日";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            return simpleDateFormat.format(new Date(timestamp));
        } else {
            format = "MMM d, yyyy";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
            return simpleDateFormat.format(new Date(timestamp));
        }
    }


    /**
     * Under 30 minutes shows minutes, past 30 minutes and under a day shows hours, under 30 days
     * shows days, and older shows the full date. Counts below 1 are raised to 1: 10 seconds gives
     * 1 minute, and 45 minutes gives 1 hour.
     */
    public static String formatPublishTime(Context context, long timestamp) {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - timestamp;
        LogUtils.logDebug("当前时间与发布时间间隔为：" + timeInterval);
        if (timeInterval < 30 * MINUTE_MILLIS) {
            long minutes = timeInterval / MINUTE_MILLIS;
            // Each localized string must take a single integer format argument.
            return String.format(ResourceUtils.getString3(context, R.string.base_publish_time_n_minutes_ago), minutes > 1 ? minutes : 1);
        } else if (timeInterval > 30 * MINUTE_MILLIS && timeInterval < DAY_MILLIS) {
            long hours = timeInterval / HOUR_MILLIS;
            return String.format(ResourceUtils.getString3(context, R.string.base_publish_time_n_hours_ago), hours > 1 ? hours : 1);
        } else if (timeInterval < MONTH_MILLIS) {
            long days = timeInterval / DAY_MILLIS;
            return String.format(ResourceUtils.getString3(context, R.string.base_publish_time_n_days_ago), days > 1 ? days : 1);
        } else {
            String format = "";
            if (LocaleManager.getCurrentLocale().getCountry().equals(Locale.SIMPLIFIED_CHINESE.getCountry())) {
                format = "yyyy年MM月dd日";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
                return simpleDateFormat.format(new Date(timestamp));
            } else {
                format = "MMM d, yyyy";
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
                return simpleDateFormat.format(new Date(timestamp));
            }
        }
    }

    /**
     * Treats the value as a length in milliseconds and formats it in GMT so no local offset is
     * added. Only minutes of the hour and seconds appear: 3725000 ms, that is 1 h 2 min 5 s, shows
     * 02:05.
     */
    public static String formatDuration(long timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return simpleDateFormat.format(timestamp);
    }


    public static String formatMonthYear(Context context, long timestamp) {
        String format;
        if (LocaleManager.getCurrentLocale().getCountry().equals(Locale.SIMPLIFIED_CHINESE.getCountry())) {
            format = "yyyy年MM月";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
            return simpleDateFormat.format(new Date(timestamp));
        } else {
            format = "MMM, yyyy";
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
            return simpleDateFormat.format(new Date(timestamp));
        }

    }

    /**
     * Converts the elapsed time to the given unit and checks that it strictly exceeds intervalMils
     * in that unit. For example, 90 seconds elapsed with SECONDS and 60 gives true. Other units
     * leave the elapsed value at 0, so they return true only for a negative interval.
     */
    public static boolean isElapsed(long timestamp, long intervalMils, TimeUnit unit) {
        long currentIntervalMils = 0L;
        switch (unit) {
            case SECONDS:
                currentIntervalMils = TimeFormatter.secondsSince(timestamp);
                break;
            case MINUTES:
                currentIntervalMils = TimeFormatter.minutesSince(timestamp);
                break;
        }
        if (currentIntervalMils > intervalMils) {
            return true;
        }
        return false;
    }


    /**
     * A call within 500 ms of the last accepted one returns true and does not move the window.
     * Otherwise it records now and returns false. The lock keeps two concurrent callers from both
     * passing.
     */
    public synchronized static boolean isDebounced() {
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastClickTime < 500) {
            return true;
        } else {
            lastClickTime = nowTime;
            return false;
        }
    }

    /**
     * Formats a number of seconds into a human-readable duration "mm:ss" or "hh:mm:ss".
     */
    public static String formatSeconds(long seconds) {
        return formatSecondsPadded(seconds, false);
    }

    /**
     * Formats a number of seconds into a human-readable duration "mm:ss" or "hh:mm:ss".
     *
     * @param minimumOne If true, "00:01" is returned when seconds is not positive.
     */
    public static String formatSecondsPadded(long seconds, boolean minimumOne) {
        // Under an hour it gives mm:ss, so 125 gives 02:05. From an hour it gives hh:mm:ss, so
        // 3725 gives 01:02:05. From 100 whole hours it is capped at 99:59:59.
        if (seconds <= 0) {
            return minimumOne ? "00:01" : "00:00";
        }
        long totalMinutes = seconds / 60;
        if (totalMinutes < 60) {
            long remainingSeconds = seconds % 60;
            return formatTwoDigits(totalMinutes) + ":" + formatTwoDigitsOrZero(remainingSeconds, false);
        } else {
            long totalHours = totalMinutes / 60;
            if (totalHours > 99) {
                return "99:59:59";
            }
            long minutesOfHour = totalMinutes % 60;
            long secondsOfMinute = seconds - totalHours * 3600 - minutesOfHour * 60;
            return formatTwoDigits(totalHours) + ":" + formatTwoDigits(minutesOfHour) + ":" + formatTwoDigitsOrZero(secondsOfMinute, false);
        }
    }

    public static String formatTwoDigits(long n) {
        return formatTwoDigitsOrZero(n, false);
    }

    /**
     * Pads 0 to 9 by concatenating the int 0 before the digit, and with useOne a 0 becomes 01.
     * Negative values and values of 10 or more are returned unpadded.
     */
    public static String formatTwoDigitsOrZero(long n, boolean useOne) {
        if ((n >= 0) && (n < 10)) {
            if ((n == 0) && (useOne)) {
                n = 1;
            }
            return 0 + Long.toString(n);
        }
        return "" + n;
    }
}

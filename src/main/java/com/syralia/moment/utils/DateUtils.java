/*
 * Turns epoch-millisecond timestamps into display strings, using the pattern constants declared
 * here and English month and day names.
 */
package com.syralia.moment.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static final String MONTH_ABBR_FORMAT = "MMM" ;
    public static final String DAY_FORMAT = "MM/dd" ;

    /**
     * yyyy/MM/dd
     */
    public static final String DATE_FORMAT ="yyyy/MM/dd";
    /**
     * yyyy
     */
    public static final String YEAR_FORMAT ="yyyy";
    /**
     * HH:mm
     */
    public static final String TIME_FORMAT ="HH:mm";

    /**
     * A new SimpleDateFormat is built on each call, so no formatter is shared between threads; the
     * device's default time zone decides which day and hour a timestamp falls on.
     */
    public static String formatTime(long time, String format) {
        SimpleDateFormat sdf =new SimpleDateFormat(format, Locale.ENGLISH) ;
        return sdf .format(new Date(time)) ;
    }

    public static String placeholderDate(){
        return null ;
    }
}

/*
 * Static helpers that parse, format and compare dates and times using SimpleDateFormat and
 * Calendar, all in the device's default time zone. Inputs arrive as eight- or fourteen-digit date
 * strings, epoch seconds as text, epoch milliseconds or Date objects. Each method builds its own
 * formatter on every call, so no formatter state is shared between calls. Parse failures are
 * caught in most methods and become an empty string, null, 0 or false, depending on the method.
 * formatMessageTime is the most involved: it combines Calendar fields, localized resource strings
 * and the system 12/24-hour setting to choose a today, yesterday, weekday or full-date label.
 */
package com.syralia.base.util;

import android.content.Context;
import android.text.TextUtils;

import com.syralia.base.R;
import com.syralia.base.storage.LocaleManager;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.lib.base.util.LogUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    /**
     * Compact eight-digit date pattern used by the methods that parse yyyyMMdd strings.
     */
    private static final String PATTERN2 = "yyyyMMdd";

    /**
     * 将 yyyyMMdd 格式的日期转换为 "yyyy-MM-dd 星期X"
     * @param date
     * @return
     */
    public static String formatDateWithWeekdayName(String date) {
        String result = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat originSdf = new SimpleDateFormat(PATTERN2);
            // The input is parsed here for the yyyy-MM-dd prefix and again below for the weekday;
            // if this first parse fails, result stays empty and the empty string is returned.
            result = sdf.format(originSdf.parse(date));
            String[] weekDays = {"星期日" , "星期一" , "星期二" , "星期三" , "星期四" , "星期五" , "星期六"};
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(originSdf.parse(date));
            // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting 1 indexes the Sunday-first
            // array; the guard clamps to 0.
            int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            result = result + " " + weekDays[w < 0 ? 0 : w];
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 格式化为相对的时间
     */
    public static String formatTimeAgo(String time) {
        // Day, hour and minute lengths in milliseconds; only the hour and minute values take part
        // in the result.
        final BigDecimal oneday = new BigDecimal(1000 * 3600 * 24);

        final BigDecimal onehour = new BigDecimal(1000 * 3600);

        final BigDecimal oneminute = new BigDecimal(1000 * 60);

        // time is a string of epoch seconds; it is scaled by 1000 to milliseconds before it is
        // compared with the clock.
        BigDecimal workTime = new BigDecimal(time);

        workTime = workTime.multiply(new BigDecimal(1000));

        String ret = "";

        BigDecimal diff = new BigDecimal(System.currentTimeMillis());

        diff = diff.subtract(workTime);
        // Under one hour the result is whole minutes rounded down, with a minimum of 1, so a gap
        // of 150000 ms gives 2.50, intValue 2 and "2分钟前"; a time ahead of the clock also lands
        // here and shows 1 minute.
        if (diff.compareTo(onehour) == -1) {
            int minute = diff.divide(oneminute, 2, BigDecimal.ROUND_FLOOR).intValue();

            if (minute <= 0) {
                minute = 1;
            }
            ret = String.format("%d%s前", minute, "分钟");
        }
        else {
            // A gap of an hour or more is shown as an absolute date and minute rather than a
            // relative one.
            ret = formatMillis(workTime.longValue(), "yyyy-MM-dd HH:mm");
        }
        return ret;
    }


    /**
     * 获取补0后的数字
     * @param time
     * @return
     */
    private static String padTwoDigits(int time) {
        // Pads 0 to 9 to two characters; negative numbers and values of 10 or more are returned
        // unchanged.
        return (time >= 0 && time < 10) ? "0" + time : "" + time;
    }

    /**
     * 将指定时间转换成 时间戳
     * @param time
     * @return
     */
    public static long parseTimestamp(String time) {
        // Returns 0 when the yyyyMMddHHmmss string does not parse; a parsed value is read in the
        // default time zone.
        long timestamp = 0;
        try {
            Date date = new SimpleDateFormat("yyyyMMddHHmmss").parse(time);
            timestamp = date.getTime();
        }
        catch (ParseException e) {
            e.printStackTrace();
        }

        return timestamp;
    }


    /**
     * 根据指定的格式，重新构造时间
     * @param time
     * @param originalPattern
     * @param resultPattern
     * @return
     */
    public static String reformatDate(String time, String originalPattern, String resultPattern) {
        Date date;
        try {
            date = new SimpleDateFormat(originalPattern).parse(time);
            return new SimpleDateFormat(resultPattern).format(date);

        }
        catch (Exception e) {
            // Any exception, including a malformed pattern or a null input, ends up as a null
            // return.
            return null;
        }
    }

    /**
     * 返回当前日期以及在当前星期几（星期）
     * 示例：04/26 星期一
     * @return
     */
    public static String getTodayWithWeekday() {
        // The two trailing spaces in the pattern separate month/day from the weekday name appended
        // below.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd  ");
        String[] weekDays = {"星期日" , "星期一" , "星期二" , "星期三" , "星期四" , "星期五" , "星期六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int w = calendar.get(Calendar.DAY_OF_WEEK) -1 ;
        if (w < 0) {
            w = 0;
        }
        return sdf.format(new Date()) + weekDays[w];
    }


    /**
     * 根据指定时间返回对应格式的时间表示
     * @param time 毫秒
     * @param pattern
     * @return
     */
    public static String formatMillis(long time, String pattern) {
        Date curDate = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(curDate);
    }


    public static String formatDateWithWeekday(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  ");
        String[] weekDays = {"星期日" , "星期一" , "星期二" , "星期三" , "星期四" , "星期五" , "星期六"};
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int w = calendar.get(Calendar.DAY_OF_WEEK) -1 ;
        if (w < 0) {
            w = 0;
        }
        return sdf.format(date) + weekDays[w];
    }


    /**
     * Converts an eight-digit date to a two-digit-year, slash-separated form; on a parse failure
     * the error is logged and an empty string is returned.
     */
    public static String formatShortDate(String orgin) {
        SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd");
        SimpleDateFormat originSdf = new SimpleDateFormat(PATTERN2);
        try {
            return sdf.format(originSdf.parse(orgin));
        }
        catch (ParseException e) {
            LogUtils.logError("转换日期出错", e);
        }
        return "";
    }


    /**
     * 将毫秒格式化为"00:00"
     *
     * @param duration the duration to format
     * @return the formatted duration, according to the size "00:00:00" or "00:00"
     */
    public static String formatDuration(int duration) {
        // Milliseconds are rounded to the nearest second, so 125400 ms becomes 125 s and prints
        // "02:05".
        int s = Math.round((duration / 1000.0f));

        if (s <= 0) {
            return "00:00";
        }

        String timeFormat;

        // Below 60 minutes the output is mm:ss; from 60 minutes on it switches to hh:mm:ss, e.g.
        // 3725 s gives m=62, h=1, then m=2, s=5, so "01:02:05".
        if (s / 60 < 60) {
            timeFormat = padTwoDigits(s / 60) + ":" + padTwoDigits(s % 60);
        }
        else {
            int m = (s / 60);
            int h =  m / 60;
            // Hours above 99 do not fit in two digits, so anything from 100 hours up is capped at
            // "99:59:59".
            if (h > 99) {
                return "99:59:59";
            }
            m = m % 60;
            s = s - (h * 3600) - (m * 60);

            timeFormat = padTwoDigits(h) + ":" + padTwoDigits(m) + ":" + padTwoDigits(s);
        }

        return timeFormat;
    }


    public static String formatDateTimeWithSlashes(Context context, long time) {
        // retStr starts empty, so the ternary below returns the built string: yyyy/MM/dd HH:mm
        // with zero-padded fields and a 24-hour clock.
        String retStr = "";
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);

        int year = cal.get(Calendar.YEAR);

        int month = cal.get(Calendar.MONTH) + 1;

        int date = cal.get(Calendar.DATE);

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        String strMonth = month < 10 ? "0" + month : "" + month;
        String strDate = date < 10 ? "0" + date : "" + date;
        String timeStr = year + "/" + strMonth + "/" + strDate;

        String strHour = hour < 10 ? "0" + hour : "" + hour;
        String strMinute = minute < 10 ? "0" + minute : "" + minute;
        String AM_PM= strHour + ":" + strMinute;

        retStr = TextUtils.isEmpty(retStr) ? timeStr + " "+ AM_PM : retStr;
        return retStr;
    }

    /**
     * 获取本地化简洁完整的日期
     *
     */
    public static String formatLocalizedDate(long date) {
        String pattern;

        // The language comes from LocaleManager's current locale, while the formatter uses the
        // default locale; any language other than Chinese gets the slash pattern.
        String currentLanguage = LocaleManager.getCurrentLocale().getLanguage();
        if (currentLanguage.equals(Locale.CHINESE.getLanguage()))
            pattern = "yyyy年M月d日";
        else
            pattern = "yyyy/M/d";

        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());

        return sdf.format(new Date(date));
    }

    /**
     *
     * 计算当前时间与指定时间的时间差(毫秒)
     * @param hour 时长
     * @param stringTime 时间   "yyyyMMdd-HHmm"
     * @return
     */
    public static Long getTimeDifference(String stringTime,int hour){
        // Returns stringTime minus now minus the given hours, so the result is positive when
        // stringTime lies more than hour hours ahead; a time 3 hours away with hour = 2 returns
        // 3,600,000.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmm");
        Date date1=null;
        Date date2=null;
        try {
            date1 = sdf.parse(stringTime);
            // Formatting and reparsing the current time drops seconds and milliseconds, so both
            // instants are compared at minute precision.
            date2 = sdf.parse(sdf.format(new Date()));
        } catch (ParseException e) {
            LogUtils.logError("计算当前时间与指定时间的时间差(毫秒)失败", e);
        }
        // This subtracts 60 * 60 * hour * 1000 ms, which is the given number of hours. For
        // example, hour = 2 removes 7,200,000 ms.
        return  date1.getTime()- date2.getTime()-60L*60*hour*1000;
    }

    /**
     * 获取完整日期时间
     *
     * @param time
     * @return
     */
    public static String formatFullDateTime(long time) {
        // Builds yyyy-MM-dd HH:mm:ss, zero-padded, on a 24-hour clock; retStr is empty, so the
        // built string is what gets returned.
        String retStr = "";
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);

        int year = cal.get(Calendar.YEAR);

        int month = cal.get(Calendar.MONTH) + 1;

        int date = cal.get(Calendar.DATE);

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);

        String strMonth = month < 10 ? "0" + month : "" + month;
        String strDate = date < 10 ? "0" + date : "" + date;
        String strDateTime = year + "-" + strMonth + "-" + strDate;

        String strHour = hour < 10 ? "0" + hour : "" + hour;
        String strMinute = minute < 10 ? "0" + minute : "" + minute;
        String strSecond = second < 10 ? "0" + second : "" + second;
        String strTime = strHour + ":" + strMinute+ ":" + strSecond;

        retStr = TextUtils.isEmpty(retStr) ? strDateTime + " "+ strTime : retStr;
        return retStr;
    }








    /**
     * 根据参数格式化消息显示的时间，具体效果如下：
     * 星期-不足一星期，且周一到今天
     * 昨天
     * 上午/下午 12:11（12小时制），0:00（24小时制）
     * 2015-01-01 昨天 星期一 上午 中午 下午 凌晨 以上效果均只是表现形式
     *
     *
     * @param time             原始时间
     * @param dateWithTime     是否带上相对日期或者当日具体日期
     *
     * @return
     */
    public static String formatMessageTime(Context context, long time, boolean dateWithTime) {
        // weekDays is indexed by DAY_OF_WEEK - 1 below, so entry 0 is used for Sunday and entry 6
        // for Saturday.
        String[] weekDays =  ResourceUtils.getStringArray2(context, R.array.message_week);
        Calendar curCal = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // The app language, not the device locale, decides between the Chinese date form, the
        // English AM/PM suffix and the period-word prefix.
        String appLanguage = LocaleManager.getAppLanguage();
        boolean isZh = Locale.CHINESE.getLanguage().equals(appLanguage);
        boolean isEn = Locale.ENGLISH.getLanguage().equals(appLanguage);

        int year = cal.get(Calendar.YEAR);
        int week = cal.get(Calendar.WEEK_OF_YEAR);
        int day = cal.get(Calendar.DAY_OF_YEAR);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

        int month = cal.get(Calendar.MONTH) + 1;
        int date = cal.get(Calendar.DATE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        int cYear = curCal.get(Calendar.YEAR);
        int cWeek = curCal.get(Calendar.WEEK_OF_YEAR);
        int cDay = curCal.get(Calendar.DAY_OF_YEAR);

        String fullDateStr;

        // The 年月日 form is used only when a time is appended and the app language is Chinese;
        // otherwise the output is unpadded year/month/day with slashes.
        if (dateWithTime && isZh) {
            fullDateStr = year + "年" + month + "月" + date + "日";
        } else {
            fullDateStr = year + "/" + month + "/" + date;
        }

        String mYestarday = ResourceUtils.getString3(context, R.string.message_yestarday);


        // 上午 12点前
        String mAm = ResourceUtils.getString3(context, R.string.message_am);

        // 下午 14点后
        String mPm = ResourceUtils.getString3(context, R.string.message_pm);

        // 中午 为 12点到下午两点
        String mNoon = ResourceUtils.getString3(context, R.string.message_noon);

        // 凌晨  0点到6点
        String mWee = ResourceUtils.getString3(context, R.string.message_wee);

        // 晚上  6点后
        String mNight = ResourceUtils.getString3(context, R.string.message_night);

        // Hour bands: below 6, below 12, below 14 and below 18 each get their own word, and 18 or
        // later keeps the night word; hour 13, for example, gets the noon word.
        String ex = mNight;
        if (hour < 6) {
            ex = mWee;
        } else if (hour < 12) {
            ex = mAm;
        } else if (hour < 14) {
            ex = mNoon;
        } else if (hour < 18) {
            ex = mPm;
        }
        String amPm = hour < 12 ? "AM" : "PM";

        String strHour = hour < 10 ? "0" + hour : "" + hour;
        String strMinute = minute < 10 ? "0" + minute : "" + minute;
        String dateTime = strHour + ":" + strMinute;
        // Unless the system setting is "24", the hour is converted to 12-hour form: 15 becomes 3
        // and 12 stays 12. English appends AM/PM, and other languages prefix the period word.
        if (!is24HourFormat(context)) {
            if (isEn) {
                dateTime = (hour != 12 ? hour % 12 : 12) + ":" + strMinute + " " + amPm;
            } else {
                dateTime = ex + (hour != 12 ? hour % 12 : 12) + ":" + strMinute;
            }
        }

        // The clock part is appended to day labels only when dateWithTime is set; a message from
        // today always shows the time alone.
        String timeStr = dateWithTime ? " " + dateTime : "";

        String retStr = "";
        if (year == cYear) { // 今年内的消息

            // Within the same year, a day-of-year difference of 1 means yesterday; differences
            // below 7 get a weekday name only when the message is in the current WEEK_OF_YEAR and
            // is not a Sunday.
            if (cDay != day) {
                int deltaDay = cDay - day;
                if (deltaDay == 1) { //昨天的消息
                    retStr = mYestarday + timeStr;
                } else if (deltaDay < 7) { // 一周内的消息
                    if (week == cWeek && dayOfWeek != 1) { // 周一到今天的消息
                        retStr = weekDays[dayOfWeek - 1] + timeStr;
                    }
                }
            } else { // 今天的消息只显示时间
                retStr = dateTime;
            }
        } else { // 跳到新的一年

            // Across a year boundary only the previous year is handled; its last day-of-year (365
            // or 366) is found by stepping back one day from the first day of the current year.
            if (cYear - year == 1) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(cYear, 0, 1);
                calendar.add(Calendar.DATE, -1);
                int preYearLastDay = calendar.get(Calendar.DAY_OF_YEAR);
                if (day == preYearLastDay && cDay == 1) { // 跨年的消息
                    retStr = mYestarday + timeStr;
                } else {
                    // Days are counted across the boundary: a message on day 364 of a 365-day year
                    // with today on day 2 gives 365 - 364 + 2 = 3.
                    if (preYearLastDay - day + cDay < 7) { // 一周内的消息
                        if (week == cWeek && dayOfWeek != 1) { // 周一到今天的消息
                            retStr = weekDays[dayOfWeek - 1] + timeStr;
                        }
                    }
                }
            }
        }
        // 超过一周的消息
        if (TextUtils.isEmpty(retStr)) {
            // Besides messages over a week old, this fallback also covers recent days outside the
            // current week, Sundays, and years more than one apart.
            return fullDateStr + timeStr;
        }

        return retStr;
    }

    		/* 重要的时间格式化方法，即完整的时间格式日期时间 */


    public static String formatDateTime(Context context, long time) {
        // Same layout as formatFullDateTime without the seconds: yyyy-MM-dd HH:mm, zero-padded, on
        // a 24-hour clock.
        String retStr = "";
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);

        int year = cal.get(Calendar.YEAR);

        int month = cal.get(Calendar.MONTH) + 1;

        int date = cal.get(Calendar.DATE);

        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        String strMonth = month < 10 ? "0" + month : "" + month;
        String strDate = date < 10 ? "0" + date : "" + date;
        String strDateTime = year + "-" + strMonth + "-" + strDate;

        String strHour = hour < 10 ? "0" + hour : "" + hour;
        String strMinute = minute < 10 ? "0" + minute : "" + minute;
        String strTime = strHour + ":" + strMinute;

        retStr = TextUtils.isEmpty(retStr) ? strDateTime + " "+ strTime : retStr;
        return retStr;
    }


    /**
     * 获取一周后的日期
     *
     * @param
     * @return
     */
    public static String formatDateOneWeekLater() {
        SimpleDateFormat df = new SimpleDateFormat("M.dd");
        // Seven days is 604,800,000 ms, which is below the int maximum before it widens to long;
        // the month is unpadded and the day padded.
        return df.format(System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 7);
    }

    /**
     * 格式化当前时间
     * @return
     */
    public static String currentTimestamp() {
        Date date = new Date();
        // Produces the same fourteen-digit layout that parseTimestamp reads.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(date);
    }


    /**
     * 判断当前时间是否已超过指定时间
     * @param time date time 时间为HH:mm
     * @return
     */
    public static boolean isTimePassed(String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");

        Date curDate = null;
        Date overTime = null;
        try {
            // Both sides are reduced to HH:mm and parsed onto the same base day, so only hour and
            // minute are compared; an equal minute returns false, as does a parse failure.
            curDate = formatter.parse(formatter.format(new Date()));

            overTime = formatter.parse(time);

            long dms = curDate.getTime() - overTime.getTime();

            return dms > 0;
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }



    /**
     * 格式指定的日期为相隔多少日（昨天，今天，明天或者默认为星期）
     *
     * @param date
     * @return
     */
    public static String formatRelativeDay(String date) {

        Calendar calendar;

        try {
            SimpleDateFormat pattern = new SimpleDateFormat("yyyyMMdd");
            calendar = Calendar.getInstance();
            // Today and yesterday are formatted as yyyyMMdd strings and compared textually with
            // the input, so the input must match that exact form to get those labels.
            String today = pattern.format(calendar.getTime());
            calendar.add(Calendar.DATE, -1);
            String yesterday = pattern.format(calendar.getTime());

            Date formateDate = pattern.parse(date);
            if(date.equals(today)){
                return  new SimpleDateFormat("MM月dd日 今天").format(formateDate);
            }else if(date.equals(yesterday)){
                return  new SimpleDateFormat("MM月dd日 昨天").format(formateDate);
            }else {
                // EE yields the short weekday name of the default locale; replacing 周 with 星期
                // turns the Chinese short form into the long one. Any exception in this block
                // returns null.
                return  new SimpleDateFormat("MM月dd日 EE").format(formateDate).replaceAll("周", "星期");
            }
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * 判定当前系统的时间显示格式
     * @param
     * @return
     */
    private static boolean is24HourFormat(Context context) {
        // Reads the system TIME_12_24 setting; an unset or empty value, or any value other than
        // "24", is treated as 12-hour.
        String strTimeFormat = android.provider.Settings.System.getString(
                context.getContentResolver(),
                android.provider.Settings.System.TIME_12_24);
        if (!TextUtils.isEmpty(strTimeFormat))
            return "24".equals(strTimeFormat);

        return false;
    }

    public static boolean isSameDay(long time){
        // Compares the year/month/day strings of now and of the given millis, so the time of day
        // is ignored.
        SimpleDateFormat formatter=new SimpleDateFormat("yyyy/M/d", Locale.getDefault());
        Date curDate =new Date();
        String currentTimeStamp= formatter.format(curDate);
        Date sendDate =new Date(time);
        String sendTimeStamp=formatter.format(sendDate);
        return  currentTimeStamp.equals(sendTimeStamp);
    }

    /**
     * 时间差超过五分钟的返回true
     * @param oldTime
     * @param currentTime
     * @return
     */
    public static boolean isTimeGapExceeded(long oldTime,long currentTime){
        long timeGap=Math.abs(currentTime-oldTime);
        // The threshold is 300,000 ms; abs makes the argument order irrelevant, and a gap of
        // exactly five minutes returns true.
        return timeGap>=5*60*1000;
    }

    /**
     * 是否同一天
     * @param timeInMillis
     * @return
     */
    public static boolean isSameCalendarDay(long timeInMillis){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        Date date1 = null;
        Date date2 = null;
        try {
            // Formatting and then parsing strips the time of day, so the two Dates are equal
            // exactly when the calendar days match.
            date1 = simpleDateFormat.parse(simpleDateFormat.format(new Date(timeInMillis)));
            date2 = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
            LogUtils.logDebug(simpleDateFormat.format(new Date(timeInMillis))+simpleDateFormat.format(new Date()));
        } catch (ParseException e) {
            LogUtils.logError("计算当前时间与指定时间的时间差(毫秒)", e);
        }
        return date1.equals(date2);
    }

    /**
     * 返回简要的时间，昨天，今天，明天（yyyyMMdd-->"昨天 今天 明天"）
     */
    public static String getRelativeDayName(String day){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        // Compares yyyyMMdd values as numbers, so any earlier day returns 昨天 and any later day
        // returns 明天, not only adjacent days; a non-numeric string throws NumberFormatException.
        long newDay=Long.valueOf(day);
        long todayStr=Long.valueOf((simpleDateFormat.format(new Date())));
        if(newDay<todayStr){
            return "昨天";
        }else if(newDay==todayStr){
            return "今天";
        }else{
            return "明天";
        }
    }

    /**
     * 将 yyyyMMdd 格式的日期转换为 "MM/dd"
     * @param origin
     * @return
     */
    public static String formatMonthDay(String origin) {
        // Drops the year from an eight-digit date; failures are logged and return an empty string.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd");
        SimpleDateFormat originSdf = new SimpleDateFormat(PATTERN2);
        try {
            return sdf.format(originSdf.parse(origin));
        }
        catch (ParseException e) {
            LogUtils.logError("转换日期出错", e);
        }
        return "";
    }

    /**
     * 格式化指定时间"00:00:00"
     * @param time the time
     * @return
     */
    public static String formatTimeOfDay(long time){
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return   sdf.format(new Date(time));
    }

    /**
     * 将指定时间戳（秒）转为年月日
     * @param timestamp
     * @return
     */
    public static String formatSecondsAsDate(String timestamp) {
        // The literal "null" is treated like a missing value. Appending "000" multiplies the
        // seconds by 1000, so "1500" becomes 1500000 ms; non-numeric text throws
        // NumberFormatException.
        if (timestamp == null || timestamp.isEmpty() || timestamp.equals("null")) {
            return "";
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            long time = Long.valueOf(timestamp + "000");
            Date date = new Date(time);
            return sdf.format(date);
        }
    }

    /**
     * 将指定时间戳（秒）转为指定的日期
     * @param timestamp
     * @param pattern
     * @return
     */
    public static String formatSecondsWithPattern(String timestamp, String pattern) {
        // Same seconds-to-milliseconds conversion as formatSecondsAsDate, with a pattern supplied
        // by the caller.
        if (timestamp == null || timestamp.isEmpty() || timestamp.equals("null")) {
            return "";
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            long time = Long.valueOf(timestamp + "000");
            Date date = new Date(time);
            return sdf.format(date);
        }
    }
}

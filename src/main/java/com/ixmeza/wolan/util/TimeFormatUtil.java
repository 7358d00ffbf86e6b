/*
 * Turns durations and timestamps into display strings using the Chinese locale. formatTimestamp
 * chooses a pattern by comparing the time with the start of today in the default time zone.
 */
package com.ixmeza.wolan.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class TimeFormatUtil {
    /**
     * Under 60 seconds, 45 gives 45". Longer durations give unpadded minutes and seconds, so 125
     * gives 2'5".
     */
    public static String formatDuration(int duration) {
        String timeStr = null;
        if (duration < 60) {
            timeStr = duration + "\"";
        } else {
            int minute = duration / 60;
            int second = duration % 60;
            timeStr = minute + "'" + second + "\"";

        }
        return timeStr;
    }

    public static String formatTimestamp(long time) {
        LogUtils.debug("TranslateTime", "Time", time + "");
        long now = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        int year = calendar.get(Calendar.YEAR);
        calendar.set(Calendar.YEAR, year);
        int month = calendar.get(Calendar.MONTH);
        calendar.set(Calendar.MONTH, month);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // Zeroing the time-of-day fields leaves startTime at local midnight today.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long startTime = calendar.getTimeInMillis();
        if (time >= startTime) {
            return formatWithPattern(time, "HH:mm");
        } else if (time < startTime && time > startTime - 24 * 60 * 60 * 1000) {
            // Reached for times after midnight yesterday. A time exactly 24 h before startTime
            // falls through to the full-date form.
            return formatWithPattern(time, "昨天 HH:mm");
        } else {
            return formatWithPattern(time, "yyyy年MM月dd日 HH:mm");
        }
    }

    public static String formatDate(long time, String pattern) {
        String dateStr = null;
        try {
            // An invalid pattern throws inside the try, so null is returned.
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
            dateStr = sdf.format(new Date(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dateStr;
    }

    /**
     * 125 gives 02:05. Minutes are not capped, so 6000 gives 100:00.
     */
    public static String formatSeconds(long durationInSeconds) {
        long minute = durationInSeconds / 60;
        long second = durationInSeconds % 60;
        return twoDigits(minute) + ":" + twoDigits(second);
    }

    private static String formatWithPattern(long time, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        return sdf.format(new Date(time));
    }

    private static String twoDigits(long number) {
        return String.format(Locale.CHINA, "%02d", number);
    }
}

package com.nortatia.lumbarvertebra.utils.huanxin.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Chat times: the timestamp shown above a message, and whether two messages are close enough
 * in time to share one.
 */
public class DateUtils {

    /**
     * Messages less than this many seconds apart share one timestamp.
     */
    private static final long INTERVAL_IN_SECONDS = 60;

    /**
     * "HH:mm" for today, "M月d日 HH:mm" for another day of this year, "yyyy年M月d日 HH:mm" before.
     */
    public static String getTimestampString(Date messageDate) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(messageDate);
        String pattern;
        if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            pattern = "yyyy年M月d日 HH:mm";
        } else if (then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            pattern = "M月d日 HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(messageDate);
    }

    /**
     * Both times in seconds since 1970.
     */
    public static boolean isCloseEnough(long time1, long time2) {
        return Math.abs(time1 - time2) < INTERVAL_IN_SECONDS;
    }
}

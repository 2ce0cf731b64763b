/*
 * Converts between epoch times, date strings and display text, and derives an age from a birth
 * date. Most formatters take epoch milliseconds and return an empty string for 0, while getNowDate
 * and the long overload of getAgeFromBirthTime take seconds and multiply by 1000 first. A new
 * SimpleDateFormat is built on every call, and each uses the device's default time zone except
 * formatInt2HMS, which uses GMT.
 */
package com.nortatia.lumbarvertebra.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 日期时间工具类
 */

public class DateUtils {

    /**
     * 将秒转换为格式 分:秒
     *
     * @param time
     * @return
     */
    public static String formatInt2HMS(int time) {
        // Time is in seconds. GMT keeps the zone offset out of the result, and hours are dropped,
        // so 125 gives 02:05 and 3725 (1:02:05) also gives 02:05.
        if (time <= 0)
            return "00:00";
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(time * 1000);
    }

    public static String getTime(long l) {
        if (l == 0) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(l);
    }

    public static String getTime1(long l) {
        if (l == 0) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(l);
    }

    public static String getMD(long l) {
        if (l == 0) {
            return "";
        }
        return new SimpleDateFormat("MM月dd日").format(l);
    }

    public static String getMDHMS(long l) {
        if (l == 0) {
            return "";
        }
        //设置一天后按照月日显示，一天内按照日期来显示
        long oneDay = 24 * 3600 * 1000;
        String sdf = "";
        // A time more than 24 hours back shows only month and day. Anything newer, including a
        // future time whose difference is negative, shows month, day, hours, minutes and seconds.
        if ((System.currentTimeMillis() - l) > oneDay) {
            sdf = "MM月dd日";
        } else {
            sdf = "MM-dd HH:mm:ss";
        }
        return new SimpleDateFormat(sdf).format(l);
    }


    public static String getNowDate(long startTime, long endTime) {
        // Inputs are epoch seconds, and an input of 0 yields an empty half, so (0, end) gives "--"
        // followed by the end time.
        return getTime1(startTime * 1000) + "--" + getTime1(endTime * 1000);
    }

    public static String getTimeForYMD(long l) {
        if (l == 0) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(l);
    }

    /**
     * 获取时间的月份：MM 如 02
     *
     * @param time
     * @return
     */
    public static String getMonth(long time) {
        if (time == 0) {
            return "";
        }
        return new SimpleDateFormat("MM").format(new Date(time));
    }

    /**
     * 获取时间的天数 : dd 如 06
     *
     * @param time
     * @return
     */
    public static String getDay(long time) {
        if (time == 0) {
            return "";
        }
        return new SimpleDateFormat("dd").format(new Date(time));
    }

    /**
     * 日期转字符串
     *
     * @param date
     * @return
     */
    public static String getTime(Date date) {
        if (date == null) {
            return null;
        }

        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    /**
     * 字符时间(yyyy-MM-dd HH:mm:ss)转秒数字符串
     *
     * @return
     */
    public static String getTime(String s) {
        if (s == null) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(s);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returns whole epoch seconds as a string. An unparseable string gives null after the
        // stack trace is printed.
        return date == null ? null : date.getTime() / 1000 + "";
    }

    /**
     * 根据生日计算年龄
     *
     * @param birth 格式yyyyMMdd
     * @return
     */
    public static String getAgeFromBirthTime(String birth) {
        // Only the first 8 characters are read, as yyyyMMdd, and non-digits there throw
        // NumberFormatException.
        if (TextUtils.isEmpty(birth) || birth.length() < 8) return "";
        int age = 0;
        int birthYear = Integer.parseInt(birth.substring(0, 4));
        int birthMonth = Integer.parseInt(birth.substring(4, 6));
        int birthDay = Integer.parseInt(birth.substring(6, 8));
        // 得到当前时间的年、月、日
        Calendar cal = Calendar.getInstance();
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH) + 1;
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        // 用当前年月日减去生日年月日
        int yearMinus = yearNow - birthYear;
        int monthMinus = monthNow - birthMonth;
        int dayMinus = dayOfMonthNow - birthDay;
        if (yearMinus < 0) {
            age = 0;
        } else if (yearMinus == 0) {
            if (monthMinus < 0) {
                age = 0;
            } else if (monthMinus == 0) {
                if (dayMinus < 0) {
                    age = yearMinus;
                } else {
                    age = 0;
                }
            } else {
                if (monthMinus > 0) {
                    age = 0;
                }
            }
        } else {
            // Past the birth year, age starts one short and rises to the full year difference once
            // this year's birthday month has passed, or the month matches and the day is reached.
            // For example, born 19900615 gives 33 on 2024-06-14 and 34 on 2024-06-15. A birth year
            // equal to or after the current year gives 0.
            age = yearMinus - 1;
            if (yearMinus > 0 && monthMinus >= 0) {
                if (monthMinus == 0) {
                    if ((dayMinus >= 0)) {
                        if (dayMinus >= 0) {
                            age = yearMinus;
                        }
                    }
                } else {
                    if (monthMinus > 0) {
                        age = yearMinus;
                    }
                }
            }
        }
        return String.valueOf(age);
    }

    public static String getAgeFromBirthTime(long birth) {
        // birth is epoch seconds, formatted to yyyyMMdd in the default zone before the string
        // overload computes the age.
        String birthStr = new SimpleDateFormat("yyyyMMdd").format(new Date(1000 * birth));
        return getAgeFromBirthTime(birthStr);
    }
}

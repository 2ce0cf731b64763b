package com.nortatia.lumbarvertebra;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Map;

/**
 * Schedules the weekly exercise reminders that RepeatingAlarm receives. A rule is
 * "courseId;hour;minute;days;courseName", days being seven '1'/'0' for Sunday to Saturday. Each
 * course has one rule and one pending alarm, the next day of its rule at hour:minute; the rules are
 * kept so that setWeeklyAlarm can set them all again.
 */
public class AlarmHelper {

    private static final String RULES = "exercise_alarm_rules";

    public static String buildRule(String courseId, String courseName, int hour, int minute, String days) {
        return courseId + ";" + hour + ";" + minute + ";" + days + ";" + (courseName == null ? "" : courseName);
    }

    /**
     * Sets the alarm of the rule's course to the first of its days at hour:minute after from (now
     * when null), and keeps the rule. A rule that cannot be read, or has no day, sets nothing.
     */
    public static void setAlarmForDayWithRule(Context context, Calendar from, String rule) {
        if (TextUtils.isEmpty(rule)) {
            return;
        }
        String[] parts = rule.split(";", 5);
        if (parts.length < 5 || TextUtils.isEmpty(parts[0]) || parts[3].length() != 7 || !parts[3].contains("1")) {
            return;
        }
        int hour;
        int minute;
        try {
            hour = Integer.parseInt(parts[1]);
            minute = Integer.parseInt(parts[2]);
        } catch (NumberFormatException e) {
            return;
        }
        Calendar now = from != null ? from : Calendar.getInstance();
        Calendar next = (Calendar) now.clone();
        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, minute);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        if (!next.after(now)) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        while (parts[3].charAt(next.get(Calendar.DAY_OF_WEEK) - 1) != '1') {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }

        Intent intent = new Intent(context, RepeatingAlarm.class);
        intent.putExtra("courseId", parts[0]);
        intent.putExtra("courseName", parts[4]);
        intent.putExtra("expireTime", next.getTimeInMillis());
        intent.putExtra("wholeRule", rule);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = pendingIntent(context, parts[0], intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), pendingIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), pendingIntent);
        }
        rules(context).edit().putString(parts[0], rule).apply();
    }

    /**
     * Sets the alarms of all kept rules again, e.g. after the device restarted.
     */
    public static void setWeeklyAlarm(Context context) {
        for (Map.Entry<String, ?> entry : rules(context).getAll().entrySet()) {
            setAlarmForDayWithRule(context, null, String.valueOf(entry.getValue()));
        }
    }

    /**
     * Cancels the course's alarm and forgets its rule.
     */
    public static void cancelAlarm(Context context, String courseId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent(context, courseId, new Intent(context, RepeatingAlarm.class)));
        rules(context).edit().remove(courseId).apply();
    }

    private static PendingIntent pendingIntent(Context context, String courseId, Intent intent) {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        // One request code per course, as RepeatingAlarm's notification id.
        return PendingIntent.getBroadcast(context, 0x7FFFFFFF & courseId.hashCode(), intent, flags);
    }

    private static SharedPreferences rules(Context context) {
        return context.getSharedPreferences(RULES, Context.MODE_PRIVATE);
    }
}

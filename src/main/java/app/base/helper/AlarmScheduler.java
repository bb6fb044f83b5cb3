/*
 * Schedules a repeating RTC_WAKEUP alarm for receiverClass. The first firing is the next local
 * occurrence of hour:minute, and later firings come every interval milliseconds. The PendingIntent
 * uses request code 0, so a later call for the same receiver replaces the earlier alarm.
 */
package app.base.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Wakes a broadcast receiver by AlarmManager at a time of day, then again every interval.
 */
public class AlarmScheduler {

    public static void scheduleRepeating(Context context, int hour, int minute, long interval,
                                         Class<?> receiverClass) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time already passed today, or exactly now, moves to tomorrow. Asked for 09:00 at
        // 10:15, the first firing is tomorrow at 09:00.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, receiverClass),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Since API 19 repeating alarms are inexact, so firings may drift from the requested
        // minute.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), interval,
                pendingIntent);
    }
}

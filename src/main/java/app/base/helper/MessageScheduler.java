/*
 * Sets a one-shot RTC_WAKEUP alarm that broadcasts to receiverClass 24 hours
 * (AlarmManager.INTERVAL_DAY) after the call. The PendingIntent matches by receiver and request
 * code 0, so each call replaces the alarm set before it, and nothing here repeats it.
 */
package app.base.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the message receiver's next wake-up by AlarmManager, a day from now.
 */
public class MessageScheduler {

    public static void schedule(Context context, Class<?> receiverClass) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, receiverClass),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}

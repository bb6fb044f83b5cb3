/*
 * Shows a check-in reminder notification unless the user has already checked in today. It then
 * re-arms a repeating daily alarm at 12:12 aimed back at this receiver.
 */
package org.mozilla.focus.reciever;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.unittools.unlockwebsite.R;

import app.base.helper.AlarmScheduler;
import app.base.helper.AppPreferences;
import app.base.helper.notification.NotificationHelper;

import java.util.Calendar;
import java.util.Random;

import org.mozilla.focus.coin.CoinsActivity;

import lib.shared.common.util.DateUtils;
import lib.shared.common.util.PrefStore;

public class ReminderReceiver extends BroadcastReceiver {

    public final void scheduleReminder(int hour, int minute, Context context) {
        AlarmScheduler.scheduleRepeating(context, hour, minute,
                AlarmManager.INTERVAL_DAY, ReminderReceiver.class);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppPreferences.getInstance(context);
        String action = intent.getAction();
        if (action != null) {
            // Whatever the action, including boot, the same notification path below runs.
            if (action.equals("android.intent.action.BOOT_COMPLETED")) {
            }
        }
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher);

        String reminder = context.getString(R.string.checkin_reminder);
        String checkIn = context.getString(R.string.checkin_today);
        String howAboutCoins = context.getString(R.string.how_today);
        String title = context.getString(com.wang.avi.R.string.app_name);

        Calendar calendarDateCheck = Calendar.getInstance();
        // TimeCheckIn defaults to 0 when no check-in time has been stored.
        long timeToCheck = PrefStore.get("TimeCheckIn", 0L);

        // Compares the last check-in timestamp with the current time to decide whether today's
        // check-in has already happened.
        boolean isSameDate = DateUtils.isSameDay(calendarDateCheck, timeToCheck, System.currentTimeMillis());

        Random r = new Random();
        // nextInt(2) returns 0 or 1, so the content is picked at random: 0 gives the coins text
        // and 1 gives the check-in text.
        int pick = r.nextInt(2);

        String content;
        switch (pick) {
            case 0:
                content = howAboutCoins;
                break;
            case 1:
                content = checkIn;
                break;
            default:
                content = reminder;
                break;
        }

        // No reminder once the user has checked in today.
        if (!isSameDate) NotificationHelper.show(context,
                title,
                content,
                icon, CoinsActivity.class);

        // The alarm is scheduled again on every run, using a one-day interval at 12:12.
        scheduleReminder(12, 12, context);
    }

}

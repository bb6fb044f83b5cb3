/*
 * Checks that ReminderReceiver, on boot completed, posts one notification titled with the app name
 * that opens CoinsActivity. It also checks that one daily repeating alarm is set for 12:12 local
 * time. That alarm must fall within the next day, which holds only if today's 12:12 is chosen
 * while still ahead and tomorrow's otherwise.
 */
package org.mozilla.focus.reciever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.focus.coin.CoinsActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class CheckInReminderTest {
    @Test
    public void bootPostsTheCheckInReminderAndSetsTheDailyAlarmAt1212() {
        Application app = RuntimeEnvironment.getApplication();
        // Taken before the receiver runs, so the trigger time is compared against a moment no
        // later than the scheduling.
        long now = System.currentTimeMillis();
        new ReminderReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class))
                .getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals(app.getString(com.wang.avi.R.string.app_name),
                n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(CoinsActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        List<ScheduledAlarm> alarms = shadowOf(app.getSystemService(AlarmManager.class))
                .getScheduledAlarms();
        assertEquals(1, alarms.size());
        ScheduledAlarm alarm = alarms.get(0);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // Hour and minute are read in the default time zone, the zone the 12:12 check assumes.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(12, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(12, at.get(Calendar.MINUTE));
        assertTrue(alarm.getTriggerAtMs() > now
                && alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY);
    }
}

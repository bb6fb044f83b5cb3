/*
 * Builds and posts a notification whose tap starts the given intent's activity. The public
 * overload wraps an activity class in a plain intent, while the package-level one lets
 * MessageNotifier pass an intent carrying extras. On Android O and later the channel is created on
 * every call before the builder is tied to it, and earlier versions build without a channel. The
 * notification id and the PendingIntent request code both come from the target class name's hash.
 */
package app.base.helper.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import telvolor.browser.privatebrowser.R;

/**
 * Posts a notification on the app's own channel; tapping it opens the given activity.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "reminders";

    public static void show(Context context, String title, String text, Bitmap largeIcon,
                            Class<?> activityClass) {
        show(context, title, text, largeIcon, new Intent(context, activityClass));
    }

    static void show(Context context, String title, String text, Bitmap largeIcon, Intent intent) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Creating a channel that already exists only updates its name, so calling this each time
        // just makes sure the channel is there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        // One notification per screen it opens: a newer one replaces the older.
        int id = intent.getComponent().getClassName().hashCode();
        // NEW_TASK lets the activity start from a context that may not be an activity, and
        // CLEAR_TOP finishes screens above an existing instance of the target. The flags are added
        // to the caller's own intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With FLAG_UPDATE_CURRENT and a per-screen request code, the extras of the newest call
        // for a screen replace those of the earlier PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        manager.notify(id, builder.build());
    }
}

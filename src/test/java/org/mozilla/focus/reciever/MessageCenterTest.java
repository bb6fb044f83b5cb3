/*
 * Tests MessageCenterReceiver. Intents without a MessageData bundle post nothing but still
 * schedule the receiver's next alarm. A delivered MessageBot posts a notification carrying its
 * title. The tests expect that notification to open MessageActivity or MainActivity depending on
 * the message's first constructor argument. They also expect the stored message list, kept as JSON
 * in AppPreferences, to be capped at 31 with the newest first.
 */
package org.mozilla.focus.reciever;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import app.base.helper.AppPreferences;
import creactivetoolsever.bananaone.data.model.MessageBot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.focus.msg.MessageActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import telvolor.browser.privatebrowser.MainActivity;
import telvolor.browser.privatebrowser.R;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /** Delivers the message; returns the intent its notification opens. */
    private Intent send(MessageBot message) {
        Bundle data = new Bundle();
        // The MessageBot is parcelled into a Bundle, and that Bundle travels as the MessageData
        // extra. This nesting is the shape the receiver reads.
        data.putParcelable("MessageData", message);
        new MessageCenterReceiver().onReceive(app,
                new Intent(app, MessageCenterReceiver.class).putExtra("MessageData", data));
        // Reads the first posted notification. The first test clears all notifications before its
        // second send, so this picks up the new one.
        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(message.getTitle(), n.extras.getString(Notification.EXTRA_TITLE));
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void messagesNotifyOpenTheirScreenAndTheNextWakeUpIsAlwaysSet() {
        // Neither a bare intent nor one with only unrelated extras carries a message, so no
        // notification is expected.
        new MessageCenterReceiver().onReceive(app, new Intent(app, MessageCenterReceiver.class));
        new MessageCenterReceiver().onReceive(app,
                new Intent(app, MessageCenterReceiver.class).putExtra("other", 1));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        // Even without a message, the receiver schedules its next wake-up: an alarm whose
        // PendingIntent targets the receiver itself.
        assertEquals(MessageCenterReceiver.class.getName(), shadowOf(shadowOf(app.getSystemService(
                AlarmManager.class)).getNextScheduledAlarm().operation).getSavedIntent()
                .getComponent().getClassName());

        // A first argument of 1 routes the tap to MessageActivity, whose list shows the stored
        // body in text2. A 0 opens MainActivity, as checked below.
        Intent open = send(new MessageBot(1, "News", "A new server is up"));
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        ListView list = Robolectric.buildActivity(MessageActivity.class, open).setup().get()
                .findViewById(R.id.message_list);
        assertEquals(1, list.getAdapter().getCount());
        TextView row = list.getAdapter().getView(0, null, list).findViewById(android.R.id.text2);
        assertEquals("A new server is up", row.getText().toString());

        notifications.cancelAll();
        open = send(new MessageBot(0, "Hello", "Welcome"));
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void theStoredListKeepsTheNewest31NewestFirst() {
        // Sends 33 messages, m0 to m32. Keeping 31 drops the two oldest, so the stored list runs
        // from m32 down to m2.
        for (int i = 0; i < 33; i++) {
            send(new MessageBot(0, "m" + i, "text"));
        }
        MessageBot[] stored = new Gson().fromJson(
                AppPreferences.getInstance(app).getMessages(), MessageBot[].class);
        assertEquals(31, stored.length);
        assertEquals("m32", stored[0].getTitle());
        assertEquals("m2", stored[30].getTitle());
    }
}

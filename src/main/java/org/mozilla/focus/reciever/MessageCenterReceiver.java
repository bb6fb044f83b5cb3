/*
 * Handles a message broadcast by showing a notification and prepending the message to a JSON list
 * kept in AppPreferences. It then schedules the next delivery to this same receiver.
 */
package org.mozilla.focus.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import creactivetoolsever.bananaone.data.model.MessageBot;

import app.base.helper.AppPreferences;
import app.base.helper.MessageScheduler;
import app.base.helper.notification.MessageNotifier;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import telvolor.browser.privatebrowser.MainActivity;
import org.mozilla.focus.msg.MessageActivity;

public class MessageCenterReceiver extends BroadcastReceiver {

    public final void saveMessage(Context context, MessageBot msg) {

        Gson gson = new Gson();
        Type type = new TypeToken<List<MessageBot>>() {
        }.getType();

        List<MessageBot> bots = new ArrayList<>();

        String oldData = AppPreferences.getInstance(context).getMessages();


        if (!oldData.isEmpty()) {
            // The stored JSON is parsed back into a list through the TypeToken. An empty string
            // skips parsing, which leaves the list empty.
            List<MessageBot> storedBots = gson.fromJson(oldData, type);
            if (storedBots != null && !storedBots.isEmpty()) {
                bots.addAll(storedBots);
            }
        }
        // Keep only the first 30 stored messages
        if (bots.size() > 30) {
            // Trimming happens before the new message is added, so the saved list can hold up to
            // 31 entries.
            for (int i = bots.size() - 1; i >= 30; i--) {
                bots.remove(i);
            }
        }

        if (!bots.isEmpty()) {
            // The newest message goes to index 0, so the list is kept newest first.
            bots.add(0, msg);
        } else {
            bots.add(msg);
        }

        String json = gson.toJson(bots);
        AppPreferences.getInstance(context).setMessages(json);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getBundleExtra("MessageData");
            MessageBot message = bundle != null ? bundle.getParcelable("MessageData") : null;
            if (message != null) {

                // Type 1 opens MessageActivity from the notification, and any other type opens
                // MainActivity.
                if (message.getType() == 1) {
                    MessageNotifier.show(context, message, MessageActivity.class);
                } else {
                    MessageNotifier.show(context, message, MainActivity.class);
                }
                saveMessage(context, message);
            }

        }

        // The next delivery is scheduled even when there are no extras or no message, which keeps
        // the chain of deliveries going.
        MessageScheduler.schedule(context, MessageCenterReceiver.class);
    }

}

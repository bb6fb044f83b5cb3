/*
 * Turns a MessageBot into a notification with its title and text and no large icon. The message
 * itself rides as a Parcelable extra on the intent that opens activityClass.
 */
package app.base.helper.notification;

import android.content.Context;
import android.content.Intent;

import creactivetoolsever.bananaone.data.model.MessageBot;

/**
 * Notifies a message-center message; the screen it opens gets the message under "MessageData".
 */
public class MessageNotifier {

    public static void show(Context context, MessageBot message, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("MessageData", message);
        NotificationHelper.show(context, message.getTitle(), message.getMessage(), null, intent);
    }
}

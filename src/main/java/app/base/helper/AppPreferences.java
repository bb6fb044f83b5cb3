/*
 * Reads and writes the message center's list as one JSON string under the key "messages" in Prefs,
 * with an empty string when nothing is stored. getInstance lazily creates one shared instance.
 */
package app.base.helper;

import android.content.Context;

import unnamed.Prefs;

/**
 * The message center's view of the app's preference store: the stored messages as JSON.
 */
public class AppPreferences {
    private static AppPreferences instance;

    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }

    public String getMessages() {
        return Prefs.get("messages", "");
    }

    public void setMessages(String json) {
        Prefs.put("messages", json);
    }
}

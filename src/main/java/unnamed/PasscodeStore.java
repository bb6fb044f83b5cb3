/*
 * Reads and writes one passcode string in a private preference file kept separate from Prefs.
 */
package unnamed;

import android.content.Context;

/**
 * The passcode the lock screen checks, kept in its own preference file, apart from Prefs' PASSCODE.
 */
public class PasscodeStore {
    private static final String FILE = "passcode_store";
    private static final String KEY = "passcode";

    public static String getPasscode(Context context) {
        // Returns an empty string when no passcode has ever been saved.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY, "");
    }

    public static void savePasscode(Context context, String passcode) {
        // apply updates memory at once and writes to disk asynchronously, so a read straight after
        // this already returns the new passcode.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(KEY, passcode).apply();
    }
}

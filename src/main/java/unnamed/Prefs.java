/*
 * A static wrapper over one SharedPreferences file named after the package. The typed getter or
 * putter is chosen from the runtime class of the default or value. init must run before any get or
 * put; until then the static field is null. getValue and setValue are plain aliases for get and
 * put.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference store. A value is read back typed like the default given for it.
 */
public class Prefs {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T def) {
        Object value;
        // The default's class picks the getter: get("n", 0) reads an int, and get("n", 0L) reads a
        // long. A key stored as a different type than the default makes the SharedPreferences
        // getter throw ClassCastException.
        if (def instanceof Boolean) {
            value = preferences.getBoolean(key, (Boolean) def);
        } else if (def instanceof Integer) {
            value = preferences.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            value = preferences.getLong(key, (Long) def);
        } else if (def instanceof Float) {
            value = preferences.getFloat(key, (Float) def);
        } else {
            // A null default lands here and reads a String. Any other non-primitive default, such
            // as a Double, fails the String cast.
            value = preferences.getString(key, (String) def);
        }
        // The cast is unchecked, so a T that doesn't match the stored type fails at the caller's
        // assignment, not here.
        return (T) value;
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Passing null stores through putString, which SharedPreferences treats as removing
            // the key.
            editor.putString(key, (String) value);
        }
        editor.apply();
    }

    public static <T> T getValue(String key, T def) {
        return get(key, def);
    }

    public static void setValue(String key, Object value) {
        put(key, value);
    }
}

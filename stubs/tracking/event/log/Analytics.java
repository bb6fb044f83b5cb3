package tracking.event.log;

import android.util.Log;

/**
 * Stand-in for the analytics library: events are only written to the log.
 */
public class Analytics {
    public static void logEvent(String event) {
        Log.d("Analytics", event);
    }
}

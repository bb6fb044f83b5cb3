/*
 * Static helpers: a check that the active network is connected, and a count of days between two
 * instants taken on local calendar days rather than 24-hour spans.
 */
package app.core.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Calendar;
import java.util.TimeZone;

public class AppUtils {
    private static final long DAY = 24L * 60 * 60 * 1000;

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whole calendar days from one instant to another, counted in the calendar's time zone.
     */
    public static long getDayDiff(Calendar calendar, long from, long to) {
        TimeZone zone = calendar.getTimeZone();
        // From 23:30 on one day to 00:10 the next gives 1, and from 00:10 to 23:50 the same day
        // gives 0.
        return localDay(zone, to) - localDay(zone, from);
    }

    private static long localDay(TimeZone zone, long time) {
        long local = time + zone.getOffset(time);
        // Floor division puts instants before the epoch on the right day: local -1 ms gives day
        // -1, not 0. The zone's offset at that instant includes summer time.
        return local >= 0 ? local / DAY : (local + 1) / DAY - 1;
    }
}

/*
 * Checks whether two instants share a calendar day by reading year and day-of-year from a clone of
 * the given calendar. The caller's calendar stays unchanged, and its time zone decides the day.
 */
package lib.shared.common.util;

import java.util.Calendar;

public class DateUtils {

    /**
     * Whether two times fall on the same calendar day in the given calendar's time zone.
     */
    public static boolean isSameDay(Calendar calendar, long a, long b) {
        Calendar day = (Calendar) calendar.clone();
        day.setTimeInMillis(a);
        int yearA = day.get(Calendar.YEAR);
        int dayA = day.get(Calendar.DAY_OF_YEAR);
        day.setTimeInMillis(b);
        return yearA == day.get(Calendar.YEAR) && dayA == day.get(Calendar.DAY_OF_YEAR);
    }
}

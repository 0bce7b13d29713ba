// Stands in for the unpublished sdk.util.DateUtil: bounds of the current month and week (weeks start on Monday).
package sdk.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    public static Date getMonthFirstDay() {
        Calendar c = today();
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    public static Date getMonthLastDay() {
        Calendar c = today();
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return c.getTime();
    }

    public static Date getFirstDayOfWeek() {
        return monday(0);
    }

    public static Date getLastDayOfWeek() {
        return monday(6);
    }

    // Monday of this week plus the given number of days
    private static Date monday(int plusDays) {
        Calendar c = today();
        int sinceMonday = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, plusDays - sinceMonday);
        return c.getTime();
    }

    private static Calendar today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}

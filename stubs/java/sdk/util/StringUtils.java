// Stands in for the unpublished sdk.util.StringUtils: date, epoch-ms and duration formatting.
package sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class StringUtils {
    public static String getDateFormat(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    // a duration in milliseconds, e.g. 5400000 with "HH:mm:ss" → 01:30:00
    public static String getHmsFormat(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    public static String longToFormatTimeStr(String millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(millis)));
    }
}

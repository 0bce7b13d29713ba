// Stands in for com.bigtotoro.util.StringUtil: dates to and from text with SimpleDateFormat patterns.
package com.bigtotoro.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {

    /** Now, in the given pattern. */
    public static String getDateFormat(String pattern) {
        return getDateFormat(new Date(), pattern);
    }

    public static String getDateFormat(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** The date the text gives in the pattern, or null when it does not fit the pattern. */
    public static Date getDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}

package com.SYMEVAN.yundong8.diamondleague.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Text helpers of the league screens.
 */
public final class StringUtil {

    /**
     * Reads the whole stream as UTF-8 text.
     */
    public static String InputStreamTOString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toString("UTF-8");
    }

    /**
     * A time in milliseconds, given as text, in the given pattern: ("1460000000000", "yyyy-MM-dd")
     * gives "2016-04-07".
     */
    public static String longToFormatTimeStr(String millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(millis)));
    }
}

/*
 * Static equality check that tolerates null on either side; never instantiated.
 */
package com.SYMEVAN.stickercamera.common.util;

public class ObjectUtils {

    private ObjectUtils() {
        throw new AssertionError();
    }

    /**
     * 两个都为 null 时相等，否则按 equals 比较
     */
    public static boolean isEquals(Object actual, Object expected) {
        // The identity test returns true before equals is called; otherwise actual's own equals
        // decides.
        return actual == expected || (actual == null ? expected == null : actual.equals(expected));
    }
}

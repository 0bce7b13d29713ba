/*
 * Null-tolerant static check for whether a list has no elements; never instantiated.
 */
package com.SYMEVAN.stickercamera.common.util;

import java.util.List;

public class ListUtils {

    private ListUtils() {
        // Throwing also stops creation through reflection.
        throw new AssertionError();
    }

    /**
     * null 或没有元素时返回 true
     */
    public static boolean isEmpty(List<?> sourceList) {
        return sourceList == null || sourceList.size() == 0;
    }
}

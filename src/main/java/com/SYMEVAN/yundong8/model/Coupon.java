package com.SYMEVAN.yundong8.model;

/**
 * One coupon: its number (at least 12 characters), status (0 未开始, 1 未使用, 2 已使用, 3 过期) and
 * the time it was used (ms, null while unused).
 */
public class Coupon {
    private String number;
    private int status;
    private Long useTime;

    public String getNumber() {
        return number;
    }

    public int getStatus() {
        return status;
    }

    public Long getUseTime() {
        return useTime;
    }
}

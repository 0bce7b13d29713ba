package com.SYMEVAN.yundong8.model;

import java.io.Serializable;

/**
 * The coupons a user holds of one type: the type, how many he has and how many are used.
 * Serializable because it travels as the extra "couponType".
 */
public class CouponType implements Serializable {
    private Type type;
    private int total;
    private int used;

    public Type getType() {
        return type;
    }

    public int getTotal() {
        return total;
    }

    public int getUsed() {
        return used;
    }

    /**
     * The coupon type itself: name, logo (relative path), the end of its validity (ms) and what it is for.
     */
    public static class Type implements Serializable {
        private int id;
        private String name;
        private String logo;
        private long endTime;
        private String description;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getDescription() {
            return description;
        }
    }
}

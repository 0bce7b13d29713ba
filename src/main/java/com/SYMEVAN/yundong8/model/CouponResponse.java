/*
 * Carries the coupons of a list response; null when "coupons" is absent.
 */
package com.SYMEVAN.yundong8.model;

import java.util.List;

/**
 * {"coupons":[Coupon]}
 */
public class CouponResponse {
    private List<Coupon> coupons;

    public List<Coupon> getCoupons() {
        return coupons;
    }
}

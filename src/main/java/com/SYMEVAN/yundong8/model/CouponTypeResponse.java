/*
 * Holds one page of CouponType entries beside its pagination data. The setter keeps the caller's
 * list itself, so later edits to that list show through getCouponTypes.
 */
package com.SYMEVAN.yundong8.model;

import java.util.List;

public class CouponTypeResponse {
    private TwitterResponse.Pagination pagination;
    private List<CouponType> couponTypes;

    public TwitterResponse.Pagination getPagination() {
        return pagination;
    }

    public void setPagination(TwitterResponse.Pagination pagination) {
        this.pagination = pagination;
    }

    public List<CouponType> getCouponTypes() {
        return couponTypes;
    }

    public void setCouponTypes(List<CouponType> couponTypes) {
        this.couponTypes = couponTypes;
    }
}

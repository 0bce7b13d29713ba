/*
 * Holds a page of Court entries under the name stadiumList, beside pagination. It matches
 * CourtResponse in shape but uses a different property name, so the two are not interchangeable.
 */
package com.SYMEVAN.yundong8.model;

import java.util.List;

public class CourtLikedResponse {
    private TwitterResponse.Pagination pagination;
    private List<Court> stadiumList;

    public TwitterResponse.Pagination getPagination() {
        return pagination;
    }

    public void setPagination(TwitterResponse.Pagination pagination) {
        this.pagination = pagination;
    }

    public List<Court> getStadiumList() {
        return stadiumList;
    }

    public void setStadiumList(List<Court> stadiumList) {
        this.stadiumList = stadiumList;
    }
}

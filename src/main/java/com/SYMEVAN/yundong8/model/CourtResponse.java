/*
 * Holds a page of Court entries under the name stadiums, with pagination. The list is stored and
 * returned by reference and is null until setStadiums is called.
 */
package com.SYMEVAN.yundong8.model;

import java.util.List;

public class CourtResponse {
    private TwitterResponse.Pagination pagination;
    private List<Court> stadiums;

    public TwitterResponse.Pagination getPagination() {
        return pagination;
    }

    public void setPagination(TwitterResponse.Pagination pagination) {
        this.pagination = pagination;
    }

    public List<Court> getStadiums() {
        return stadiums;
    }

    public void setStadiums(List<Court> stadiums) {
        this.stadiums = stadiums;
    }
}

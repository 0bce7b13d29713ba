/*
 * Holds a page of SportRecord entries under sportRecordList with pagination. Totals across records
 * are not computed here, and SportRecordTotal is a separate class that this one does not
 * reference.
 */
package com.SYMEVAN.yundong8.model;

import java.util.List;

public class SportRecordResponse {
    private TwitterResponse.Pagination pagination;
    private List<SportRecord> sportRecordList;

    public TwitterResponse.Pagination getPagination() {
        return pagination;
    }

    public void setPagination(TwitterResponse.Pagination pagination) {
        this.pagination = pagination;
    }

    public List<SportRecord> getSportRecordList() {
        return sportRecordList;
    }

    public void setSportRecordList(List<SportRecord> sportRecordList) {
        this.sportRecordList = sportRecordList;
    }
}

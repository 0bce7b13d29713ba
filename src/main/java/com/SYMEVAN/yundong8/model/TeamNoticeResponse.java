/*
 * Holds a page of TeamNotice entries with pagination. notices is null until setNotices runs, so
 * callers should check it before reading its size or items.
 */
package com.SYMEVAN.yundong8.model;

import java.util.List;

public class TeamNoticeResponse {
    private TwitterResponse.Pagination pagination;
    private List<TeamNotice> notices;

    public TwitterResponse.Pagination getPagination() {
        return pagination;
    }

    public void setPagination(TwitterResponse.Pagination pagination) {
        this.pagination = pagination;
    }

    public List<TeamNotice> getNotices() {
        return notices;
    }

    public void setNotices(List<TeamNotice> notices) {
        this.notices = notices;
    }
}

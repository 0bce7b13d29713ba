/*
 * Holds a page of TeamIcon entries, exposed under the property name badges, along with pagination.
 * The list is stored and returned as the same reference.
 */
package com.SYMEVAN.yundong8.model;

import java.util.List;

public class TeamIconResponse {
    private TwitterResponse.Pagination pagination;
    private List<TeamIcon> badges;

    public TwitterResponse.Pagination getPagination() {
        return pagination;
    }

    public void setPagination(TwitterResponse.Pagination pagination) {
        this.pagination = pagination;
    }

    public List<TeamIcon> getBadges() {
        return badges;
    }

    public void setBadges(List<TeamIcon> badges) {
        this.badges = badges;
    }
}

/*
 * Holds a page of UserRelation entries under userList with pagination. The setter keeps the given
 * list reference, so the caller and this object share one list.
 */
package com.SYMEVAN.yundong8.model;

import java.util.List;

public class UserRelationResponse {
    private TwitterResponse.Pagination pagination;
    private List<UserRelation> userList;

    public TwitterResponse.Pagination getPagination() {
        return pagination;
    }

    public void setPagination(TwitterResponse.Pagination pagination) {
        this.pagination = pagination;
    }

    public List<UserRelation> getUserList() {
        return userList;
    }

    public void setUserList(List<UserRelation> userList) {
        this.userList = userList;
    }
}

/*
 * Holds a page of UserSimple entries under userList with pagination. Both fields are plain
 * references, null until set, and no accessor copies or validates them.
 */
package com.SYMEVAN.yundong8.model;

import java.util.List;

public class UserSimpleResponse {
    private TwitterResponse.Pagination pagination;
    private List<UserSimple> userList;

    public TwitterResponse.Pagination getPagination() {
        return pagination;
    }

    public void setPagination(TwitterResponse.Pagination pagination) {
        this.pagination = pagination;
    }

    public List<UserSimple> getUserList() {
        return userList;
    }

    public void setUserList(List<UserSimple> userList) {
        this.userList = userList;
    }
}

/*
 * Holds a page of TeamMember entries under userList with pagination. UserRelationResponse and
 * UserSimpleResponse use the same property name with different element types.
 */
package com.SYMEVAN.yundong8.model;

import java.util.List;

public class TeamMemberResponse {
    private TwitterResponse.Pagination pagination;
    private List<TeamMember> userList;

    public TwitterResponse.Pagination getPagination() {
        return pagination;
    }

    public void setPagination(TwitterResponse.Pagination pagination) {
        this.pagination = pagination;
    }

    public List<TeamMember> getUserList() {
        return userList;
    }

    public void setUserList(List<TeamMember> userList) {
        this.userList = userList;
    }
}

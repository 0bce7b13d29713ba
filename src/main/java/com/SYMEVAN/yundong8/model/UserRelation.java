package com.SYMEVAN.yundong8.model;

/**
 * A user in a friend, follower or member list ({"id","nickName","avatar",…}).
 */
public class UserRelation extends User {
    @Override
    public boolean equals(Object o) {
        return o instanceof UserRelation && ((UserRelation) o).getId() == getId();
    }

    @Override
    public int hashCode() {
        return getId();
    }
}

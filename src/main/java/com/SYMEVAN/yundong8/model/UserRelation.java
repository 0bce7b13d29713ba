package com.SYMEVAN.yundong8.model;

/**
 * A user in a friend, follower or member list ({"id","nickName","avatar",…}).
 */
public class UserRelation extends User {
}

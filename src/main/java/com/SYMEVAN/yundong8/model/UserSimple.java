package com.SYMEVAN.yundong8.model;

/**
 * A user in UserSimpleResponse.userList ({"id","nickName","avatar",…}).
 */
public class UserSimple extends User {
}

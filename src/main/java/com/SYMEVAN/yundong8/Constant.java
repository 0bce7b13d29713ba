/*
 * Holds fixed strings shared across the app: server base addresses, complete endpoint addresses,
 * two key names, and display labels for team roles and player positions.
 */
package com.SYMEVAN.yundong8;

public class Constant {
    public static final String PACKAGE_NAME = "com.SYMEVAN.yundong8";
    /**
     * These key names equal their own constant names as strings.
     */
    public static final String USER_NAME = "USER_NAME";
    public static final String USER_PWD = "USER_PWD";
    /**
     * Array order fixes each label's index: four roles at 0 to 3, five positions at 0 to 4.
     */
    public static final String[] TEAM_ROLES = { "管理员", "队长", "副队长", "队员" };
    public static final String[] TEAM_POSITION = { "中锋", "大前锋", "小前锋", "得分后卫", "控球后卫" };

    /**
     * HOST_SERVER has no trailing slash, so callers add one before relative paths, while
     * HOST_SERVER_IMAGE ends with one and is joined to paths directly.
     */
    public static final String HOST_SERVER = "http://www.sportsapp.example";
    public static final String HOST_SERVER_M = "http://m.sportsapp.example";
    public static final String HOST_SERVER_IMAGE = "http://www.sportsapp.example/";
    public static final String API_GET_LABEL = "http://www.sportsapp.example/label";
    /**
     * These two differ only in the region id whose children are requested.
     */
    public static final String API_GET_CITY = "http://www.sportsapp.example/region/10/children";
    public static final String API_PROVICE_CITY = "http://www.sportsapp.example/region/1/children";
    public static final String API_SMS_GET_CODE =  "http://www.sportsapp.example/sms/register";
    public static final String API_SMS_CHECK_CODE ="http://www.sportsapp.example/sms/check.json";
    public static final String API_HOME_REGISTER = "http://www.sportsapp.example/user";
    public static final String API_HOME_LOGOUT = "http://www.sportsapp.example/user/logout";
    public static final String API_HOME_PIC = "http://www.sportsapp.example/configuration.json";
    public static final String API_LOGIN = "http://www.sportsapp.example/user/login";
    public static final String API_UPLOAD_VIDEO = "http://www.sportsapp.example/twitter/video/upload";
    public static final String API_TWITTER_LIST = "http://www.sportsapp.example/twitter";
}

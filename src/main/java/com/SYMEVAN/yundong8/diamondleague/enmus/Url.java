/*
 * Builds every server endpoint as a static String by joining the base URL constant with a path, so
 * changing the host takes one edit; some paths end in .json and others do not.
 */
package com.SYMEVAN.yundong8.diamondleague.enmus;

/**
 * GET_USER_PHOTO, GET_FAVORITE_SPORT, POST_CHANGE_PASSWORD and POST_REGISTER all equal URL +
 * "/user", and POST_UPLOAD_COVER keeps the literal {id} segment, which a caller has to replace
 * before the string is a usable address.
 */
public class Url {

	/*域名*/
	public static final String URL = "http://www.appserver.example";
	
	
	/* 获取运动 */	
	public static final String GET_SPROT_TYPE = URL + "/sport_type.json";

	/*退出登录*/
	public static final String POST_LOGOUT = URL + "/user/logout";
	
	/* 修改密码 */
	public static final String POST_CHANGE_PASSWORD = URL + "/user";

	/* 更改拥有的运动 */
	public static final String GET_FAVORITE_SPORT = URL +"/user";

	/* 与用户有关的动态 */
	public static final String GET_DYNAMIC = URL +"/twitter.json";

	/* 获取用户头像 */
	public static final String GET_USER_PHOTO = URL + "/user";

	/*上传用户的封面图片*/
	public static final String POST_UPLOAD_COVER = URL + "/user" + "/{id}" + "/cover";
	
	
	/* 输入当前地址获取城市 */
	public static final String GET_CITY = URL + "/region/";

	/* 注册时输入手机号码获取验证码 */
	public static final String GET_REGISTER_AUTHCODE = URL + "/sms/register";

	/* 找回密码时 输入手机号码获取验证码 */
	public static final String GET_FIND_PASSWORD = URL + "/sms/forget_pass.json";

	/* 获取省份 并省份与城市的对应关系 */
	public static final String GET_PROVICE_CITY = URL + "/region/1/children.json";

	/* 注册时输入数据并注册 */
	public static final String POST_REGISTER = URL + "/user";

	/* 通过手机号码和密码登陆 */
	public static final String POST_LOGIN = URL + "/user/login";

}

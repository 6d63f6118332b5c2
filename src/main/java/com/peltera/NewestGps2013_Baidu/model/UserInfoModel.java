package com.peltera.NewestGps2013_Baidu.model;

/**
 * 登陆帐户信息（Login 回复的 Users 部分）
 */
public class UserInfoModel {

	public int userID;
	public String timeZone;
}

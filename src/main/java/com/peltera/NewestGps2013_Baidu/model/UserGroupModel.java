package com.peltera.NewestGps2013_Baidu.model;

/**
 * 用户分组，id 为 -1 是默认组
 */
public class UserGroupModel {

	public int id;
	public String name;
}

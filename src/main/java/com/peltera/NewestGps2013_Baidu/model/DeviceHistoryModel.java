package com.peltera.NewestGps2013_Baidu.model;

/**
 * 历史轨迹中的一个点（GetDevicesHistory），date 格式 yyyy/MM/dd HH:mm:ss
 */
public class DeviceHistoryModel {

	public String date;
	public String lat;
	public String lng;
	public String s;// 速度
}

package com.peltera.NewestGps2013_Baidu.model;

/**
 * 号码/IMEI 登陆的设备信息（Login 回复的 Devices 部分）
 */
public class DeviceInfoModel {

	public int deviceID;
	public String deviceName;
	public String timeZone;
}

/*
 * One tracker of a device list, filled by ResolveData.returnDeviceList; CaseData turns its status
 * and Battery into text and an icon.
 */
package com.peltera.NewestGps2013_Baidu.model;

/**
 * 设备列表中的一台设备（GetDeviceList_followit / GetDeviceList）
 */
public class DeviceStatusModel {

	public int id;
	public String name;
	public String car;
	public String Serialnumber;
	public int status;// 设备状态，0 和 4 不能跟踪
	public int Battery;
	public String DeviceUtcDate;
	public String lat;
	public String lng;
	public int acc;// 0 不显示ACC
	public boolean isGT08;
	public boolean isShowAcc;
	/**
	 * ResolveData sets -1 here when the reply item has no GroupID.
	 */
	public int groupID;// 所属分组，-1 为默认组
}

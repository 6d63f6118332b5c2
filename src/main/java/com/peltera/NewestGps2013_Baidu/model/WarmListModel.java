/*
 * One alarm row, filled by ResolveData.returnWarmList from each Member item.
 */
package com.peltera.NewestGps2013_Baidu.model;

/**
 * 一条报警记录（GetWarnList），exceptionID 用于 GetWarnLatLng
 */
public class WarmListModel {

	public int exceptionID;
	public int deviceID;
	public String deviceName;
	public String warnType;
	public String warnTime;
}

/*
 * Monthly statistics kept as the server's strings, unparsed; ResolveData.returnMonthStatisModel
 * fills them.
 */
package com.peltera.NewestGps2013_Baidu.model;

/**
 * 设备的月统计数据（GetMonthStatis）
 */
public class MonthStatisModel {

	public String avgSpeedStr;
	public String totalDistanceStr;
	public String totalTimeStr;
	public String monthFuelLvStr;
	public String monthFuelCostsStr;
}

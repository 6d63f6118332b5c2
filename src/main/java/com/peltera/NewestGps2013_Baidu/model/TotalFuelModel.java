/*
 * Monthly fuel totals as unparsed strings, filled by ResolveData.returnTotalModel.
 */
package com.peltera.NewestGps2013_Baidu.model;

/**
 * 设备的月总油量数据（GetMonthFuelLvList）
 */
public class TotalFuelModel {

	public String monthFuelLvStr;
	public String monthFuelCostsStr;
	public String totalDistanceStr;
}

/*
 * Latest vehicle condition of one device, filled by ResolveData.returnVehicleConditionAnalysis.
 */
package com.peltera.NewestGps2013_Baidu.model;

/**
 * 设备最新车况（GetLastCarStatus）
 */
public class VehicleConditionAnalysisModel {

	public String deviceUtcDate;
	public String speed;
	public String BatteryLife;
	public int acc;
	public int status;
}

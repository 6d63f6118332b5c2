/*
 * Status-only part of DeviceStatusModel, filled by ResolveData.returnDeviceSEList from the same
 * reply keys.
 */
package com.peltera.NewestGps2013_Baidu.model;

/**
 * 设备列表中一台设备的状态部分（只刷新状态时使用）
 */
public class DeviceStatusSEModel {

	public int id;
	public int status;
	public int Battery;
	public String DeviceUtcDate;
	public String lat;
	public String lng;
	public int acc;
}

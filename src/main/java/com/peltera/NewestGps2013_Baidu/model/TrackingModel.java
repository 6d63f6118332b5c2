/*
 * Latest position of one device, built by ResolveData.returnTracking; it is Serializable so
 * TrackingService can put it into its broadcast Intent as the TrackingMod extra.
 */
package com.peltera.NewestGps2013_Baidu.model;

import java.io.Serializable;

/**
 * 设备的最新定位（GetTracking），由跟踪服务放在 Bundle 里传给界面
 */
public class TrackingModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public String deviceUtcDate;
	public String latitude;
	public String longitude;
	public String olatitude;// 原始纬度，用于查地址
	public String olongitude;
	public String speed;
	public String icon;
	public String distance;
	public String BatteryLife;
	public int course;
	public int isStop;
	/**
	 * Read from the reply's Accstate key, not Acc as in the other models.
	 */
	public int acc;
	public int status;
	public int Battery;
}

/*
 * Plain holder for one device's detail, filled field by field by
 * ResolveData.returnDeviceDetailModel.
 */
package com.peltera.NewestGps2013_Baidu.model;

/**
 * 设备详情（GetDeviceDetail）
 */
public class DeviceDetailModel {

	public String name;
	public String sn;
	public String hireExpireTime;
	public String carNum;
	public String type;
	public String phone;
	public String userName;
	public String cellPhone;
}

/*
 * One fault record as three strings, filled by ResolveData.returnFaultList.
 */
package com.peltera.NewestGps2013_Baidu.model;

/**
 * 一条故障码记录（GetFaultList）
 */
public class FaultModel {

	public String faultCode;
	public String faultDesc;
	public String faultTime;
}

/*
 * Fetches the latest vehicle condition for one device from the GetLastCarStatus web method and
 * parses the stored reply on request. getVehicleConditionAnalysisData sends the device id and time
 * zone and creates the parser. returnState and returnVehicleConditionAnalysisModel only read that
 * stored reply, so they must be called after it, and calling them again parses the same reply
 * without contacting the server.
 */
package com.peltera.NewestGps2013_Baidu.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu.model.VehicleConditionAnalysisModel;
import com.peltera.NewestGps2013_Baidu.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu.util.ResolveData;
import com.peltera.NewestGps2013_Baidu.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 车况分析数据DAL
 * 
 */
public class VehicleConditionAnalysisDAL {
	private Context contextCon;

	private ResolveData resolveData;// 解析数据

	private String resultStr;// 返回解析数据String类型

	private int state;// 返回值序号

	private int DeviceIDInt;
	
	private String TimeZoneStr;
	
	private VehicleConditionAnalysisModel vehicleConditionAnalysisModel;// 返回车况分析完整数据

	public void getVehicleConditionAnalysisData(Context context, int deviceIdInt, String timeZoneStr) {
		this.DeviceIDInt = deviceIdInt;
		this.TimeZoneStr = timeZoneStr;
		this.contextCon = context;

		resolveData = new ResolveData();

		resultStr = this.getVehicleConditionAnalysis(contextCon, this.DeviceIDInt,this.TimeZoneStr);
	}

	/**
	 * 获取设备最新车况数据
	 * 
	 * @param context
	 * @param DeviceIDInt
	 * @param TimeZoneStr
	 * @return
	 */
	private String getVehicleConditionAnalysis(Context context, int DeviceIDInt, String TimeZoneStr) {

		WebService ws = new WebService(context, "GetLastCarStatus");

		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();

		list.add(new WebServiceProperty("DeviceID", DeviceIDInt));
		// The time zone goes out as TimeZones, the same property name the monthly fuel request
		// uses.
		list.add(new WebServiceProperty("TimeZones", TimeZoneStr));

		ws.SetProperty(list);

		return ws.Get("GetLastCarStatusResult");
	}

	/**
	 * 返回错误状态
	 * 
	 * @return
	 */
	public int returnState() {
		state = resolveData.returnState(resultStr);
		return state;
	}

	/**
	 * 返回车况分析完整数据Model
	 * 
	 * @return
	 */
	public VehicleConditionAnalysisModel returnVehicleConditionAnalysisModel() {
		vehicleConditionAnalysisModel = resolveData.returnVehicleConditionAnalysis(resultStr);
		return vehicleConditionAnalysisModel;
	}
}

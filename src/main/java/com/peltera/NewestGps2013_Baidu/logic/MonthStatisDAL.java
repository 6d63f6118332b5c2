/*
 * Fetches one device's statistics for a single month from the GetMonthStatis service and returns
 * them as one MonthStatisModel. getMonthStatisData stores the inputs, creates the ResolveData
 * parser and saves the raw reply. returnState and returnMonthStatisModel parse that reply and
 * require getMonthStatisData to have been called first.
 */
package com.peltera.NewestGps2013_Baidu.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu.model.MonthStatisModel;
import com.peltera.NewestGps2013_Baidu.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu.util.ResolveData;
import com.peltera.NewestGps2013_Baidu.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class MonthStatisDAL {


	private Context contextCon;
	private int state;
	private int DeviceIDInt;
	private String TimeZoneStr,resultStr,MonthStr;
	private MonthStatisModel monthStatisModel;
	private ResolveData resolveData;
	
	/**
	 *调用服务接口GetMonthStatis，根据设备ID获取返回的月统计数据（返回的是单个对象，不是集合）
	 * @param context：上下文界面
	 * @param deviceid：设备ID
	 * @param month：月份
	 * @param timezone：时区
	 */
	public void getMonthStatisData(Context context,int deviceid,String month,String timezone){
		DeviceIDInt = deviceid;
		TimeZoneStr = timezone;
		MonthStr = month;
		contextCon = context;
		resolveData = new ResolveData();
		// The month string is sent as given. Nothing here checks or converts its format.
		resultStr = getMonthStatis(contextCon, DeviceIDInt,MonthStr, TimeZoneStr);
	}
	
	private String getMonthStatis(Context context,int deviceid,String month,String timezone){
		WebService ws = new WebService(context, "GetMonthStatis");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		properties.add(new WebServiceProperty("DeviceID", deviceid));
		properties.add(new WebServiceProperty("Month", month));
		// TimeZones is the key this service takes, matching the fault and warning calls rather
		// than the Timezone key of the device list.
		properties.add(new WebServiceProperty("TimeZones", timezone));	
		ws.SetProperty(properties);
		return ws.Get("GetMonthStatisResult");
	}
	
	/**
	 * 调用ResolveData的returnState()方法，处理getMonthStatis返回的字符串，取出State返回对应的值
	 * @return state：服务返回的状态值
	 */
	public int returnState(){	
		// Parses resultStr again on every call rather than reusing an earlier value.
		state = resolveData.returnState(resultStr);
		return state;
	}
	
	/**
	 * 调用ResolveData的returnMonthStatisModel()方法，处理getMonthStatis返回的字符串，取出实体对象返回信息
	 * @return monthStatisModel：月统计数据
	 */
	public MonthStatisModel returnMonthStatisModel(){
		// Each call builds a new model from resultStr. The field keeps only the latest one.
		monthStatisModel = resolveData.returnMonthStatisModel(resultStr);
		return monthStatisModel;	
	}
}

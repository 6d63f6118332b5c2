/*
 * Requests one page of a device's fault-code list from the GetFaultList service and keeps the raw
 * reply for later parsing. getFaultListData copies its arguments into fields, builds a new
 * ResolveData and stores the service reply in resultStr. returnState and returnFaultList then
 * parse that string, and each call parses it afresh. Calling either return method before
 * getFaultListData fails on the null resolveData.
 */
package com.peltera.NewestGps2013_Baidu.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu.model.FaultModel;
import com.peltera.NewestGps2013_Baidu.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu.util.ResolveData;
import com.peltera.NewestGps2013_Baidu.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GetFaultListDAL {
	
	private Context contextCon;
	private int state;
	private String resultStr;
	private ArrayList<FaultModel> faultList;
	private int IDInt;
	private int pageNoInt;
	private int pageCountInt;
	private String timeZoneStr;
	private ResolveData resolveData;
	
	
	public void getFaultListData(Context context, int ID, int pageNo, int pageCount,String timeZone){
		IDInt = ID;
		pageNoInt = pageNo;
		pageCountInt = pageCount;
		timeZoneStr = timeZone;
		contextCon = context;
		resolveData = new ResolveData();
		// Each call replaces resultStr, so the return methods always reflect the most recently
		// requested page.
		resultStr = getFaultList(contextCon, IDInt, pageNoInt, pageCountInt,timeZoneStr);
	}
	/**
	 * 调用服务接口GetFaultList，返回故障码列表
	 * @param context：当前的上下文主题
	 * @param ID：设备ID
	 * @param pageNo：页面索引
	 * @param pageCount：页面大小，支持分页操作
	 * @param timeZone: 时区
	 * @return 服务返回的json字符串
	 */
	private String getFaultList(Context context, int ID, int pageNo, int pageCount,String timeZone){
		WebService ws = new WebService(context, "GetFaultList");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		// This service uses its own parameter names (DeviceID, PageIndex, PageSize, TimeZones), so
		// they cannot be copied from the device or warning list calls.
		properties.add(new WebServiceProperty("DeviceID", ID));
		properties.add(new WebServiceProperty("PageIndex", pageNo));
		properties.add(new WebServiceProperty("PageSize", pageCount));
		properties.add(new WebServiceProperty("TimeZones", timeZone));
		ws.SetProperty(properties);
		return ws.Get("GetFaultListResult");
	}
	
	/**
	 *  调用ResolveData的returnState()方法，处理getFaultList返回的字符串,取出State返回对应的值
	 * @return state：服务返回的状态值
	 */
	public int returnState(){		
		state = resolveData.returnState(resultStr);
		return state;
	}
	/**
	 * 调用ResolveData的returnFaultList()方法，处理getFaultList()方法返回的字符串，返回故障对象集合
	 * @return FaultModel对象集合
	 */
	public ArrayList<FaultModel> returnFaultList(){
		// A new list is built from resultStr on every call. The faultList field holds only the
		// last result.
		faultList = resolveData.returnFaultList(resultStr);
		return faultList;
	}
}

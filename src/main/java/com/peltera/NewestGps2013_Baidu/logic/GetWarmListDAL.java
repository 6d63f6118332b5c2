/*
 * Requests a page of warning records from the GetWarnList service and parses them into
 * WarmListModel objects. getWarmListData saves its arguments, creates the ResolveData parser and
 * stores the raw reply, logging both the request parameters and the reply. returnState and
 * returnWarmList parse that stored reply each time they are called. The request method must run
 * before either return method.
 */
package com.peltera.NewestGps2013_Baidu.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu.model.WarmListModel;
import com.peltera.NewestGps2013_Baidu.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu.util.ResolveData;
import com.peltera.NewestGps2013_Baidu.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GetWarmListDAL {
	
	private Context contextCon;
	private int state;
	private String resultStr;
	private ArrayList<WarmListModel> warmList;
	private int IDInt;
	private int pageNoInt;
	private int pageCountInt;
	private String timeZoneStr;
	private int typeIDInt;
	private ResolveData resolveData;
	
	
	/**
	 * Paging is left to the caller through pageNo and pageCount, unlike the device list call,
	 * which asks for everything in one page.
	 */
	public void getWarmListData(Context context, int ID, int pageNo, int pageCount,int typeID,String timeZone){
		IDInt = ID;
		pageNoInt = pageNo;
		pageCountInt = pageCount;
		typeIDInt = typeID;
		timeZoneStr = timeZone;
		contextCon = context;
		resolveData = new ResolveData();
		resultStr = getWarmList(contextCon, IDInt, pageNoInt, pageCountInt,typeIDInt, timeZoneStr);
	}
	
	private String getWarmList(Context context, int ID, int pageNo, int pageCount,int typeID,String timeZone){
		WebService ws = new WebService(context, "GetWarnList");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		properties.add(new WebServiceProperty("ID", ID));
		properties.add(new WebServiceProperty("PageNo", pageNo));
		properties.add(new WebServiceProperty("PageCount", pageCount));
		properties.add(new WebServiceProperty("TypeID", typeID));
		// The time zone key here is TimeZones, while the device list call uses Timezone. Each
		// service expects its own spelling.
		properties.add(new WebServiceProperty("TimeZones", timeZone));	
		ws.SetProperty(properties);
		// This is logged before Get, so the parameters reach the log even if the request itself
		// does not complete.
		Log.i("GetWarnList", "请求参数：ID="+ID+"pageNo="+pageNo+"pageCount="+pageCount+"typeID="+typeID+"timeZone="+timeZone);
		String result =ws.Get("GetWarnListResult");
		Log.i("GetWarnList", "请求返回"+result);
		return result;
	}
	
	/**
	 * 调用ResolveData的returnState()方法，处理getWarmList返回的字符串，取出State返回对应的值
	 * @return state：服务返回的状态值
	 */
	public int returnState(){		
		state = resolveData.returnState(resultStr);
		return state;
	}
	
	/**
	 * 调用ResolveData的returnWarmList()方法，处理getWarmList返回的字符串
	 * @return WarmListModel返回一个对象集合
	 */
	public ArrayList<WarmListModel> returnWarmList(){
		// Re-parses resultStr on every call and overwrites warmList.
		warmList = resolveData.returnWarmList(resultStr);
		return warmList;
	}
}

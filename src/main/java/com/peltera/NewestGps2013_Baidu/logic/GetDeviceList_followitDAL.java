/*
 * Fetches the device list for a user from the GetDeviceList_followit web service in one request
 * and parses the reply only when asked. getDeviceData must run first: it creates the ResolveData
 * parser and stores the raw reply in resultStr. returnState, returnDeviceList and
 * returnDeviceSEList each parse that same string again on every call, so one fetch can feed all
 * three.
 */
package com.peltera.NewestGps2013_Baidu.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu.model.DeviceStatusSEModel;
import com.peltera.NewestGps2013_Baidu.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu.util.ResolveData;
import com.peltera.NewestGps2013_Baidu.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GetDeviceList_followitDAL {

	private Context contextCon;
	private int state;
	private String resultStr;
	private ArrayList<DeviceStatusModel> deviceList;
	private ArrayList<DeviceStatusSEModel> deviceListSE;
	private ResolveData resolveData;
	
	
	public void getDeviceData(Context context,int ID,int TypeID,boolean isAll,String timeZone){
		contextCon = context;
		resolveData = new ResolveData();
		// Nothing is parsed here. A bad reply only becomes visible when one of the return methods
		// parses resultStr.
		resultStr = getDeviceList(contextCon, ID, TypeID, isAll, timeZone);
	}
	/**
	 * 调用GetDeviceList_followit接口，获取服务返回数据（页面索引固定为1，页面大小固定为100000）
	 * @param context：上下文界面
	 * @param ID：当前登陆用户ID
	 * @param TypeID：设备状态
	 * @param isAll：是否包含子用户
	 * @param timeZone：时区
	 * @return result：服务返回的json字符串
	 */
	private String getDeviceList(Context context,int ID,int TypeID,boolean isAll,String timeZone){
		WebService ws = new WebService(context, "GetDeviceList_followit");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		properties.add(new WebServiceProperty("ID", ID));
		// Page 1 with a page size of 100000 asks for the whole list as a single page rather than
		// paging through it.
		properties.add(new WebServiceProperty("PageNo", 1));
		properties.add(new WebServiceProperty("PageCount", 100000));
		properties.add(new WebServiceProperty("TypeID", TypeID));
		properties.add(new WebServiceProperty("IsAll", isAll));	
		properties.add(new WebServiceProperty("MapType", "Google"));
		properties.add(new WebServiceProperty("Timezone", timeZone));		
		ws.SetProperty(properties);
		return ws.Get("GetDeviceList_followitResult");
	}
	
	/**
	 * 调用ResolveData的returnState()方法，处理getDeviceList返回的字符串，取出State返回对应的值
	 * @return state：服务返回的状态值
	 */
	public int returnState(){		
		// Throws NullPointerException if getDeviceData has not run, because resolveData is only
		// created there.
		state = resolveData.returnState(resultStr);
		return state;
	}
	
	/**
	 * 调用ResolveData的returnDeviceList()方法，处理getDeviceList返回的字符串
	 * @return DeviceStatusModel返回一个对象集合
	 */
	public ArrayList<DeviceStatusModel> returnDeviceList(){
		// A new list is built from resultStr on each call. The deviceList field keeps only the
		// latest one.
		deviceList = resolveData.returnDeviceList(resultStr);
		return deviceList;
	}
	/**
	 * 调用ResolveData的returnDeviceSEList()方法，处理getDeviceList_followit返回的字符串
	 * @return DeviceStatusSEModel返回一个对象集合
	 */
	public ArrayList<DeviceStatusSEModel> returnDeviceSEList(){
		// Parses the same stored reply as returnDeviceList but into the SE model type. Both can be
		// called after one fetch.
		deviceListSE = resolveData.returnDeviceSEList(resultStr);
		return deviceListSE;
	}
}

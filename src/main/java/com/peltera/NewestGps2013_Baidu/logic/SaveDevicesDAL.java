/*
 * Sends a device's name and phone number to the SaveDevices web method and keeps the raw reply so
 * a status code can be read from it afterwards. getSaveDevices must run before returnState, since
 * it creates the parser and stores the reply that returnState parses.
 */
package com.peltera.NewestGps2013_Baidu.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu.util.ResolveData;
import com.peltera.NewestGps2013_Baidu.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 保存设备信息DAL
 * 
 */
public class SaveDevicesDAL {
	private Context contextCon;

	private ResolveData resolveData;// 解析数据

	private String resultStr;
	
	private int state;// 返回值序号

	public void getSaveDevices(Context context, int deviceId, String deviceName, String cellPhone) {
		this.contextCon = context;

		resolveData = new ResolveData();

		resultStr = SaveDevices(contextCon, deviceId, deviceName, cellPhone);
	}

	/**
	 * 保存设备名称和电话
	 * 
	 * @param context
	 * @param deviceId
	 * @param deviceName
	 * @param cellPhone
	 * @return
	 */
	private String SaveDevices(Context context, int deviceId, String deviceName, String cellPhone) {

		WebService ws = new WebService(context, "SaveDevices");

		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();

		list.add(new WebServiceProperty("deviceId", deviceId));
		list.add(new WebServiceProperty("deviceName", deviceName));
		list.add(new WebServiceProperty("cellPhone", cellPhone));
		
		ws.SetProperty(list);

		// Returns the reply read under the SaveDevicesResult key; it is parsed later by
		// returnState, not here.
		return ws.Get("SaveDevicesResult");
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

}

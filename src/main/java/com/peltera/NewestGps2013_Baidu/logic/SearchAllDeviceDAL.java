/*
 * Fetches a device list from the GetDeviceList web method and keeps the raw reply, which is then
 * parsed in two ways: the full status list and the reduced list for the search screen.
 * getDeviceData sends the request and creates the parser. returnState, returnDeviceList and
 * returnDeviceSEList only parse the stored reply, so each needs getDeviceData called first, and
 * each call parses the same string again without a new request.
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

/**
 * 查找所有(查找)设备的数据DAL
 * 
 */
public class SearchAllDeviceDAL {
	private Context contextCon;

	private ResolveData resolveData;// 解析数据

	private String resultStr;// 返回GetDeviceList时返回的String类型

	private int state;// 返回值序号

	private ArrayList<DeviceStatusModel> deviceList;// 返回设备列表

	private ArrayList<DeviceStatusSEModel> deviceListSE;// 返回设备列表(查找设备界面，只包括在线状态)
	
	private int IDInt;

	private int TypeIDInt;
	
	private boolean isAllB;

	public void getDeviceData(Context context, int id, int typeId, boolean isAll) {
		this.IDInt = id;
		this.TypeIDInt = typeId;
		this.contextCon = context;
		this.isAllB = isAll;

		resolveData = new ResolveData();

		resultStr = this.getDeviceList(contextCon, this.IDInt, this.TypeIDInt,
				this.isAllB);
	}

	/**
	 * 获取设备列表
	 * 
	 * @param context
	 * @param IDInt
	 * @param TypeIDInt
	 * @param isAll
	 * @return
	 */
	private String getDeviceList(Context context, int IDInt, int TypeIDInt,
			boolean isAll) {
		
		WebService ws = new WebService(context, "GetDeviceList");
		
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		
		list.add(new WebServiceProperty("ID", IDInt));
		// Asks for page 1 with a page size of 100000, so a single request is meant to bring back
		// the whole list instead of paging through it.
		list.add(new WebServiceProperty("PageNo", 1));
		list.add(new WebServiceProperty("PageCount", 100000));
		list.add(new WebServiceProperty("TypeID", TypeIDInt));
		list.add(new WebServiceProperty("IsAll", isAll));

		ws.SetProperty(list);

		return ws.Get("GetDeviceListResult");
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
	 * 返回设备列表
	 * 
	 * @return
	 */
	public ArrayList<DeviceStatusModel> returnDeviceList() {
		deviceList = resolveData.returnDeviceList(resultStr);
		return deviceList;
	}
	
	/**
	 * 返回设备列表(查找设备界面，只包括在线状态)
	 * 
	 * @return
	 */
	public ArrayList<DeviceStatusSEModel> returnDeviceSEList() {
		deviceListSE = resolveData.returnDeviceSEList(resultStr);
		return deviceListSE;
	}
}

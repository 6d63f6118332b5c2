/*
 * Requests a device's track points for a time window through the GetDevicesHistory web service.
 * getDeviceData sends the device, window, time zone, LBS flag and map type, and keeps the raw
 * reply. returnState and returnDeviceHistoryList then parse that reply. Each new getDeviceData
 * call replaces the stored reply, so the next page must be requested before parsing it.
 */
package com.peltera.NewestGps2013_Baidu.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu.model.DeviceHistoryModel;
import com.peltera.NewestGps2013_Baidu.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu.util.ResolveData;
import com.peltera.NewestGps2013_Baidu.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 历史轨迹DAL：一次请求最多返回固定数量的点（按时间从早到晚），
 * 界面从上一批最后一个点的时间再次请求
 */
public class DeviceHistoryDAL {

	private Context contextCon;
	private String resultStr;
	private int state;
	private ArrayList<DeviceHistoryModel> deviceHistoryList;
	private ResolveData resolveData;

	/**
	 * 必须先调用，return方法解析这里保存的回复
	 * @param startTime、endTime：yyyy/MM/dd HH:mm:ss，按timeZone时区
	 * @param showLBS：1包含基站定位的点，0只要GPS点
	 */
	public void getDeviceData(Context context, int deviceId, String startTime, String endTime,
			String timeZone, int showLBS, String mapType) {
		contextCon = context;
		resolveData = new ResolveData();
		resultStr = getDevicesHistory(contextCon, deviceId, startTime, endTime, timeZone, showLBS, mapType);
	}

	/**
	 * 调用服务接口GetDevicesHistory，获取时间段内的历史点
	 */
	private String getDevicesHistory(Context context, int deviceId, String startTime, String endTime,
			String timeZone, int showLBS, String mapType) {
		WebService ws = new WebService(context, "GetDevicesHistory");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		properties.add(new WebServiceProperty("DeviceID", deviceId));
		properties.add(new WebServiceProperty("StartTime", startTime));
		properties.add(new WebServiceProperty("EndTime", endTime));
		properties.add(new WebServiceProperty("TimeZones", timeZone));
		// ShowLBS is sent as an int, 1 or 0 as described on getDeviceData.
		properties.add(new WebServiceProperty("ShowLBS", showLBS));
		properties.add(new WebServiceProperty("MapType", mapType));
		ws.SetProperty(properties);
		// Each request's device and window are written to logcat under the GetDevicesHistory tag,
		// which lets successive paged requests be matched up.
		Log.i("GetDevicesHistory", "DeviceID=" + deviceId + ",StartTime=" + startTime + ",EndTime=" + endTime);
		return ws.Get("GetDevicesHistoryResult");
	}

	public int returnState() {
		state = resolveData.returnState(resultStr);
		return state;
	}

	/**
	 * The point list is parsed again from the stored reply on each call.
	 */
	public ArrayList<DeviceHistoryModel> returnDeviceHistoryList() {
		deviceHistoryList = resolveData.returnDeviceHistoryList(resultStr);
		return deviceHistoryList;
	}
}

/*
 * Fetches the current tracking record of one device from the GetTracking service and turns it into
 * a TrackingModel. getDeviceLocData stores the request values, creates the ResolveData parser and
 * saves the raw reply, which is also written to the log. returnState and returnTrackingModel parse
 * that saved reply. getDeviceLocData must be called before either return method, since resolveData
 * and resultStr are only set there.
 */
package com.peltera.NewestGps2013_Baidu.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu.model.TrackingModel;
import com.peltera.NewestGps2013_Baidu.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu.util.ResolveData;
import com.peltera.NewestGps2013_Baidu.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class GetLocationDAL {
	private Context contextCon;
	private int state;
	private int DeviceId;
	private String TimeZone,MapType,resultStr;
	private TrackingModel trackingMod;
	private ResolveData resolveData;
	
	/**
	 *调用服务接口GetTracking，根据设备ID获取返回的地址信息
	 * @param context：上下文界面
	 * @param deviceid：设备ID
	 * @param timezone：时区
	 * @param mapType：地图类型
	 */
	public void getDeviceLocData(Context context, int deviceid, String timezone,
			String mapType) {
		this.DeviceId = deviceid;
		this.TimeZone = timezone;
		this.MapType = mapType;
		contextCon = context;
		resolveData = new ResolveData();
		resultStr = getDeviceLoc(contextCon, DeviceId, TimeZone, MapType);
	}
	/**
	 * 调用服务接口GetTracking，地图类型固定按"Google"请求，返回如下格式的字符串：
	 * {"StateCode":"1",”Member”:[{"DeviceID":1,
	 * "DeviceName":"测试车","Dropping":0,"GPSTime":"2010/1/1 10:10:10",
	 * "Status":"0","Accstate":"0","StopTime":"0","Longitude":"222.541959",
	 * "Latitude":"111.451425","MapType":"Google"}]}
	 */
	private String getDeviceLoc(Context context, int deviceid, String timezone,
			String mapType) {
		WebService ws = new WebService(context, "GetTracking");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		properties.add(new WebServiceProperty("DeviceID", deviceid));
		properties.add(new WebServiceProperty("TimeZone", timezone));
		properties.add(new WebServiceProperty("MapType", "Google"));
		ws.SetProperty(properties);
		String result = ws.Get("GetTrackingResult");
		// The whole reply is logged under the GetTracking tag before it is returned, so what the
		// server sent can be compared with what the parser produces.
		Log.i("GetTracking", "GetTrackingResult="+result);
		return result;
	}

	/**
	 * 调用ResolveData的returnState()方法，处理getDeviceLoc返回的字符串，取出State返回对应的值
	 * @return state：服务返回的状态值
	 */
	public int returnState(){	
		// Parses resultStr again on every call. The state field keeps only the last value.
		state = resolveData.returnState(resultStr);
		return state;
	}

	/**
	 * 调用ResolveData的returnTracking()方法，处理getDeviceLoc返回的字符串，取出实体对象返回信息
	 * @return trackingMod：单个车辆详细信息
	 */
	public TrackingModel returnTrackingModel(){
		// Returns a single TrackingModel rather than a list, even though the sample reply wraps
		// the device in a Member array.
		trackingMod = resolveData.returnTracking(resultStr);
		return trackingMod;	
	}
}

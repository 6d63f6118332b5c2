/*
 * Sends a circular geofence for one device, given by centre latitude, longitude and radius, to the
 * SendGeofence web method, then turns the reply code into a localized message. sendGeoFence must
 * be called before returnStateStr, since that method reads the stored reply.
 */
package com.peltera.NewestGps2013_Baidu.logic;

import android.content.Context;
import android.content.res.Resources;

import com.peltera.NewestGps2013_Baidu.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu.util.WebService;
import com.peltera.xixun_pet_Baidu.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 发送电子围栏数据DAL
 * 
 */
public class SendGeoFenceDAL {
	private Context contextCon;

	private int deviceIDInt;
	private String latStr;
	private String lngStr;
	private int radiusInt;

	private String result;
	
	private String resultStr;
	
	private Resources res;

	public void sendGeoFence(Context context,int deviceId, String lat, String lng, int radius) {
		this.deviceIDInt = deviceId;
		this.latStr = lat;
		this.lngStr = lng;
		this.radiusInt = radius;
		this.contextCon = context;

		result = SendGeoFence(contextCon, deviceIDInt, latStr, lngStr, radiusInt);
	}

	/**
	 * 发送电子围栏数据
	 * 
	 * @param context
	 * @param deviceIDInt
	 * @param latStr
	 * @param lngStr
	 * @param radiusInt
	 * @return
	 */
	private String SendGeoFence(Context context, int deviceIDInt, String latStr, String lngStr, int radiusInt) {

		WebService ws = new WebService(context, "SendGeofence");

		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();

		list.add(new WebServiceProperty("DeviceID", deviceIDInt));
		list.add(new WebServiceProperty("Lat", latStr));
		list.add(new WebServiceProperty("Lng", lngStr));
		list.add(new WebServiceProperty("Radius", radiusInt));

		ws.SetProperty(list);

		// Lat and Lng are sent as the strings given, with no parsing or range check here.
		return ws.Get("SendGeofenceResult");
	}
	
	/**
	 * 返回状态码结果
	 * 
	 * @return
	 */
	public String returnStateStr(Context context) {
		res = context.getResources();
		// Maps the four known codes 1001, 1002, 2001 and 3001 to string resources. Any other reply
		// leaves resultStr as it was, so the method returns null on the first call or the message
		// from an earlier call on the same instance. A null reply throws NullPointerException at
		// equals.
		if (result.equals("1001")) {
			resultStr = res.getString(R.string.geoFence_status_1001);
		} else if (result.equals("1002")) {
			resultStr = res.getString(R.string.geoFence_status_1002);
		} else if (result.equals("2001")) {
			resultStr = res.getString(R.string.geoFence_status_2001);
		} else if (result.equals("3001")) {
			resultStr = res.getString(R.string.geoFence_status_3001);
		}
		return resultStr;
	}
}

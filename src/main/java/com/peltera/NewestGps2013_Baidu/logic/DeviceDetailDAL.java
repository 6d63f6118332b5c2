/*
 * Fetches one device's details through the GetDeviceDetail web service. getDeviceDetailData sends
 * the device ID and time zone and keeps the raw reply. returnState and returnDeviceDetailModel
 * then each parse that same reply with the ResolveData instance created alongside it.
 */
package com.peltera.NewestGps2013_Baidu.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu.model.DeviceDetailModel;
import com.peltera.NewestGps2013_Baidu.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu.util.ResolveData;
import com.peltera.NewestGps2013_Baidu.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 设备详情DAL
 */
public class DeviceDetailDAL {

	private Context contextCon;
	private String resultStr;
	private int state;
	private DeviceDetailModel deviceDetailModel;
	private ResolveData resolveData;

	/**
	 * 必须先调用，return方法解析这里保存的回复
	 */
	public void getDeviceDetailData(Context context, int deviceId, String timeZone) {
		contextCon = context;
		resolveData = new ResolveData();
		resultStr = getDeviceDetail(contextCon, deviceId, timeZone);
	}

	/**
	 * 调用服务接口GetDeviceDetail，获取设备详情
	 */
	private String getDeviceDetail(Context context, int deviceId, String timeZone) {
		WebService ws = new WebService(context, "GetDeviceDetail");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		properties.add(new WebServiceProperty("DeviceID", deviceId));
		// The time zone is sent under the parameter name TimeZones.
		properties.add(new WebServiceProperty("TimeZones", timeZone));
		ws.SetProperty(properties);
		return ws.Get("GetDeviceDetailResult");
	}

	/**
	 * Each call re-parses resultStr. A caller would normally check for 0 here before asking for
	 * the model.
	 */
	public int returnState() {
		state = resolveData.returnState(resultStr);
		return state;
	}

	/**
	 * The model is rebuilt from the stored reply on every call, not cached between calls.
	 */
	public DeviceDetailModel returnDeviceDetailModel() {
		deviceDetailModel = resolveData.returnDeviceDetailModel(resultStr);
		return deviceDetailModel;
	}
}

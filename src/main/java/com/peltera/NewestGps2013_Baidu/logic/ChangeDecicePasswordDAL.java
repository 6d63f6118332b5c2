/*
 * Changes a device's password through the ChangeDevicePassword web service. getChangePasswordData
 * must run first: it creates the ResolveData parser and stores the raw reply in resultStr.
 * returnState then parses that stored reply. Each call to getChangePasswordData overwrites the
 * previous reply held by the instance.
 */
package com.peltera.NewestGps2013_Baidu.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu.util.ResolveData;
import com.peltera.NewestGps2013_Baidu.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 修改设备密码DAL（号码/IMEI登陆时使用）
 */
public class ChangeDecicePasswordDAL {

	private Context contextCon;
	private String resultStr;
	private int state;
	private ResolveData resolveData;

	/**
	 * 必须先调用，returnState解析这里保存的回复
	 */
	public void getChangePasswordData(Context context, int deviceId, String oldPass, String newPass) {
		contextCon = context;
		resolveData = new ResolveData();
		resultStr = ChangeDevicePassword(contextCon, deviceId, oldPass, newPass);
	}

	/**
	 * 调用服务接口ChangeDevicePassword，旧密码正确时把设备密码改为新密码
	 */
	private String ChangeDevicePassword(Context context, int deviceId, String oldPass, String newPass) {
		WebService ws = new WebService(context, "ChangeDevicePassword");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		properties.add(new WebServiceProperty("DeviceID", deviceId));
		properties.add(new WebServiceProperty("OldPass", oldPass));
		properties.add(new WebServiceProperty("NewPass", newPass));
		ws.SetProperty(properties);
		// The reply text is taken from the ChangeDevicePasswordResult element of the service
		// response.
		return ws.Get("ChangeDevicePasswordResult");
	}

	/**
	 * @return state：服务返回的状态值，0为成功
	 */
	public int returnState() {
		// The stored reply is parsed again on each call. This depends on getChangePasswordData
		// having set resolveData and resultStr.
		state = resolveData.returnState(resultStr);
		return state;
	}
}

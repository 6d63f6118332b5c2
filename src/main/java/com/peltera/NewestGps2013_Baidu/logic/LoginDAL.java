/*
 * Logs a user in through the Login web service and parses the reply into user and device models.
 * getLoginData saves the account, password and login type, creates the ResolveData parser and
 * stores the raw reply in result. returnState, returnUserModel and returnDeviceModel each parse
 * that same reply when called. All three depend on getLoginData having run first, because
 * resolveData and result are set only there.
 */
package com.peltera.NewestGps2013_Baidu.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewestGps2013_Baidu.model.DeviceInfoModel;
import com.peltera.NewestGps2013_Baidu.model.UserInfoModel;
import com.peltera.NewestGps2013_Baidu.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu.util.ResolveData;
import com.peltera.NewestGps2013_Baidu.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class LoginDAL {

	private Context contextCon;
	private String accountStr, passwordStr, result;
	private int loginTypeInt;
	private UserInfoModel userInfo;
	private DeviceInfoModel deviceInfo;
	private int state;

	private ResolveData resolveData;

	public void getLoginData(Context context, String account, String password,
			int loginType) {
		this.accountStr = account;
		this.passwordStr = password;
		this.loginTypeInt = loginType;
		contextCon = context;
		resolveData = new ResolveData();
		result = Login(contextCon, this.accountStr, this.passwordStr,
				this.loginTypeInt);
	}

	/**
	 * 调用服务接口Login，实现用户登录
	 * 
	 * @param context
	 *            上下文界面
	 * @param account
	 *            用户名称
	 * @param password
	 *            用户密码
	 * @param loginType
	 *            用户登录类型
	 * @return String 服务返回的json字符串，包含StateCode、Users和Devices
	 */
	private String Login(Context context, String account, String password,
			int loginType) {
		WebService ws = new WebService(context, "Login");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		properties.add(new WebServiceProperty("Name", account));
		properties.add(new WebServiceProperty("Pass", password));
		properties.add(new WebServiceProperty("LoginType", loginType));
		ws.SetProperty(properties);
		// The log line carries the name and login type only. The password is not included.
		Log.i("Login", "name=" + account + ",loginType="
				+ loginType);
		String result = ws.Get("LoginResult");
		// The full reply is logged unchanged under the Login tag.
		Log.i("Login", result);
		return result;
	}

	/**
	 * 调用ResolveData的returnState()方法，处理Login返回的字符串,取出State返回对应的值
	 * 
	 * @return state：服务返回的状态值
	 */
	public int returnState() {
		// Parses the stored reply again on each call. The state field only keeps the last value.
		state = resolveData.returnState(result);
		return state;
	}

	/**
	 * 调用ResolveData的returnUserModel()方法，处理Login返回的字符串,取出UserInfoModel对象
	 * 
	 * @return userInfo：用户对象信息
	 */
	public UserInfoModel returnUserModel() {
		// Builds the user model from the same Login reply. No second request is made.
		userInfo = resolveData.returnUserModel(result);
		return userInfo;
	}

	/**
	 * 调用ResolveData的returnDeviceModel()方法，处理Login返回的字符串,取出DeviceInfoModel对象
	 * 
	 * @return deviceInfo：设备对象信息
	 */
	public DeviceInfoModel returnDeviceModel() {
		// Reads the device part of the same Login reply. No separate request is made.
		deviceInfo = resolveData.returnDeviceModel(result);
		return deviceInfo;
	}
}

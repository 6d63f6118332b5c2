/*
 * Changes an account's password through the ChangePassword web service, with the same two-step use
 * as the device variant. getChangePasswordData creates the parser and keeps the raw reply, and
 * returnState later parses it. One instance holds one reply at a time.
 */
package com.peltera.NewestGps2013_Baidu.logic;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu.model.WebServiceProperty;
import com.peltera.NewestGps2013_Baidu.util.ResolveData;
import com.peltera.NewestGps2013_Baidu.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * 修改帐号密码DAL（帐号登陆时使用）
 */
public class ChangePasswordDAL {

	private Context contextCon;
	private String resultStr;
	private int state;
	private ResolveData resolveData;

	/**
	 * 必须先调用，returnState解析这里保存的回复
	 */
	public void getChangePasswordData(Context context, int userId, String oldPass, String newPass) {
		contextCon = context;
		resolveData = new ResolveData();
		resultStr = ChangePassword(contextCon, userId, oldPass, newPass);
	}

	/**
	 * 调用服务接口ChangePassword，旧密码正确时把帐号密码改为新密码
	 */
	private String ChangePassword(Context context, int userId, String oldPass, String newPass) {
		WebService ws = new WebService(context, "ChangePassword");
		List<WebServiceProperty> properties = new LinkedList<WebServiceProperty>();
		properties.add(new WebServiceProperty("UserID", userId));
		properties.add(new WebServiceProperty("OldPass", oldPass));
		properties.add(new WebServiceProperty("NewPass", newPass));
		ws.SetProperty(properties);
		// The reply text is taken from the ChangePasswordResult element of the service response.
		return ws.Get("ChangePasswordResult");
	}

	/**
	 * @return state：服务返回的状态值，0为成功
	 */
	public int returnState() {
		// This parses the reply stored by the last getChangePasswordData call, so that call must
		// come first.
		state = resolveData.returnState(resultStr);
		return state;
	}
}

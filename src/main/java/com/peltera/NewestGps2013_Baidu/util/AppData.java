package com.peltera.NewestGps2013_Baidu.util;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

import cn.jpush.android.api.JPushInterface;

/**
 * The application object. Holds the session values that the screens set after login and read
 * afterwards, the Baidu map manager, and the alarm push registration.
 */
public class AppData extends Application {

	// 百度地图管理器，地图界面在加载MapView之前用它
	public BMapManager mBMapMan = null;

	// 1-登陆类型:0--帐号登陆；1--号码/IMEI登陆
	private int loginType;
	private int userID;
	private int deviceID;
	// The tracking screens call equals("") on these, so they start empty rather than null.
	private String deviceName = "";
	private String devicePhoneNumber = "";
	private String IMEI = "";
	private String timeZone = "";
	// Server address typed in SettingActivity, read by WebService.
	private String host = "";
	// History time range chosen before DevicesHistoryActivity_GoogleMap opens.
	private String startTime = "";
	private String endTime = "";
	private boolean isGT08;
	private boolean isShowAcc;

	@Override
	public void onCreate() {
		super.onCreate();
		mBMapMan = new BMapManager(this);
		mBMapMan.init(new MyGeneralListener());
	}

	/**
	 * Registers the signed-in user id (login type 0) or device id (login type 1) as the push
	 * alias, so the platform's alarm pushes reach this phone. The alarm sound follows the
	 * AlarmSoundOpen switch of MoreActivity, on when nothing is stored.
	 */
	public void initJPush(int id) {
		SharedPreferences sp = getSharedPreferences("MY_GPS_UserInfo", MODE_PRIVATE);
		JPushInterface.init(this);
		JPushInterface.setNotificationSound(this, sp.getBoolean("AlarmSoundOpen", true));
		JPushInterface.setAlias(this, String.valueOf(id));
	}

	/** 百度地图的网络和授权事件 */
	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			Log.i("MyGeneralListener", "network error " + iError);
		}

		@Override
		public void onGetPermissionState(int iError) {
			Log.i("MyGeneralListener", "permission error " + iError);
		}
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public int getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(int deviceID) {
		this.deviceID = deviceID;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDevicePhoneNumber() {
		return devicePhoneNumber;
	}

	public void setDevicePhoneNumber(String devicePhoneNumber) {
		this.devicePhoneNumber = devicePhoneNumber;
	}

	public String getIMEI() {
		return IMEI;
	}

	public void setIMEI(String IMEI) {
		this.IMEI = IMEI;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setIsGT08(boolean isGT08) {
		this.isGT08 = isGT08;
	}

	public void setIsShowAcc(boolean isShowAcc) {
		this.isShowAcc = isShowAcc;
	}
}

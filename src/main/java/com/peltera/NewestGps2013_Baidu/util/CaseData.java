package com.peltera.NewestGps2013_Baidu.util;

import android.content.Context;

import com.peltera.xixun_pet_Baidu.R;

/**
 * 状态码转换：把服务返回的状态码(state)、设备状态(status)和ACC状态(acc)转成文字，
 * 把设备状态和电量转成设备图标。Which tracker statuses count as online and offline is defined
 * here once; DeviceSQLiteDAL filters the home tabs with it.
 */
public class CaseData {

	// 设备状态
	public static final int STATUS_NOT_ENABLED = 0;// 未启用，不能跟踪
	public static final int STATUS_MOVING = 1;// 运动
	public static final int STATUS_STATIC = 2;// 静止
	public static final int STATUS_OFFLINE = 3;// 离线
	public static final int STATUS_EXPIRED = 4;// 已过期，不能跟踪

	/**
	 * The statuses of an online tracker (status filter 1). Every other status counts as offline
	 * (status filter 2), so the online and offline counts add up to all (filter 0).
	 */
	public static final int[] ONLINE_STATUS = { STATUS_MOVING, STATUS_STATIC };

	// An online tracker whose battery is below this percentage shows the low battery icon.
	public static final int LOW_BATTERY = 20;

	public static boolean isOnline(int status) {
		for (int s : ONLINE_STATUS) {
			if (s == status) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param typeStr "state" (a reply's state code), "status" (a tracker's status) or "acc"
	 * @param code the value to turn into text
	 */
	public static String returnStr(Context context, String typeStr, int code) {
		if (typeStr.equals("state")) {
			switch (code) {
			case ResolveData.FAILURE:
				return context.getString(R.string.login_not_connect_host);
			case 0:
				return context.getString(R.string.casedata_state_0);
			case 1001:
				return context.getString(R.string.casedata_state_1001);
			case 1002:
				return context.getString(R.string.casedata_state_1002);
			case 2001:
				return context.getString(R.string.casedata_state_2001);
			case 2002:
				return context.getString(R.string.casedata_state_2002);
			case 3001:
				return context.getString(R.string.casedata_state_3001);
			default:
				return context.getString(R.string.casedata_state_other, code);
			}
		} else if (typeStr.equals("status")) {
			switch (code) {
			case STATUS_NOT_ENABLED:
				return context.getString(R.string.casedata_status_0);
			case STATUS_MOVING:
				return context.getString(R.string.casedata_status_1);
			case STATUS_STATIC:
				return context.getString(R.string.casedata_status_2);
			case STATUS_OFFLINE:
				return context.getString(R.string.casedata_status_3);
			case STATUS_EXPIRED:
				return context.getString(R.string.casedata_status_4);
			default:
				return context.getString(R.string.casedata_unknown);
			}
		} else if (typeStr.equals("acc")) {
			// acc 0 means the tracker reports no ACC; the screens hide that row.
			switch (code) {
			case 1:
				return context.getString(R.string.casedata_acc_1);
			case 2:
				return context.getString(R.string.casedata_acc_2);
			default:
				return context.getString(R.string.casedata_unknown);
			}
		}
		return "";
	}

	/**
	 * 根据设备状态和电量得到设备图标
	 */
	public static int returnDogImageInt(Context context, int status, int battery) {
		if (isOnline(status) && battery < LOW_BATTERY) {
			return R.drawable.dog_lowbattery;
		}
		switch (status) {
		case STATUS_MOVING:
			return R.drawable.dog_moving;
		case STATUS_STATIC:
			return R.drawable.dog_static;
		case STATUS_NOT_ENABLED:
			return R.drawable.dog_notenabled;
		case STATUS_EXPIRED:
			return R.drawable.dog_expired;
		default:
			return R.drawable.dog_offline;
		}
	}
}

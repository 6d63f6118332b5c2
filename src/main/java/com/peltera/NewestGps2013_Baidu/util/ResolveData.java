/*
 * Turns reply strings from WebService into model objects. Every public method goes through parse,
 * which never throws; list methods read the Member items through member, single-object methods
 * take the first item through first, and the Login parts are read from the Users and Devices
 * objects. Missing keys fall back to org.json's opt defaults of 0, false or "" (GroupID in
 * returnDeviceList to -1), so a failed reply yields empty lists or default-filled objects, never
 * null. The class keeps no state between calls.
 */
package com.peltera.NewestGps2013_Baidu.util;

import com.peltera.NewestGps2013_Baidu.model.DeviceDetailModel;
import com.peltera.NewestGps2013_Baidu.model.DeviceHistoryModel;
import com.peltera.NewestGps2013_Baidu.model.DeviceInfoModel;
import com.peltera.NewestGps2013_Baidu.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu.model.DeviceStatusSEModel;
import com.peltera.NewestGps2013_Baidu.model.FaultModel;
import com.peltera.NewestGps2013_Baidu.model.MonthStatisModel;
import com.peltera.NewestGps2013_Baidu.model.TotalFuelModel;
import com.peltera.NewestGps2013_Baidu.model.TrackingModel;
import com.peltera.NewestGps2013_Baidu.model.UserGroupModel;
import com.peltera.NewestGps2013_Baidu.model.UserInfoModel;
import com.peltera.NewestGps2013_Baidu.model.VehicleConditionAnalysisModel;
import com.peltera.NewestGps2013_Baidu.model.WarmListModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 解析web服务返回的json字符串。每个回复都有StateCode（0为成功），数据放在Member里
 * （列表为数组，单个对象为对象或只有一项的数组）；Login的回复是StateCode、Users和Devices。
 * 空回复、"anyType{}"或无法解析的回复（连不上服务器时WebService返回""）得到状态FAILURE，
 * 列表方法得到空列表，对象方法得到没有数据的对象。
 */
public class ResolveData {

	/** 没有回复或回复无法解析 */
	public static final int FAILURE = -1;

	/**
	 * Anything that is not a JSON object, including "", "anyType{}" and null (trim then throws),
	 * becomes an empty object, so callers see missing keys instead of an exception.
	 */
	private JSONObject parse(String result) {
		try {
			return new JSONObject(result.trim());
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	/** Member的所有项 */
	private ArrayList<JSONObject> member(String result) {
		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		// Member as an object becomes a one-item list, and as an array its object entries in
		// order; non-object entries are skipped, and a missing Member gives an empty list.
		// Example: [{"a":1}, 5, {"b":2}] yields two items.
		Object m = parse(result).opt("Member");
		if (m instanceof JSONObject) {
			list.add((JSONObject) m);
		} else if (m instanceof JSONArray) {
			for (int i = 0; i < ((JSONArray) m).length(); i++) {
				JSONObject o = ((JSONArray) m).optJSONObject(i);
				if (o != null) {
					list.add(o);
				}
			}
		}
		return list;
	}

	/** Member的第一项，没有时为空对象 */
	private JSONObject first(String result) {
		// Any items after the first are dropped.
		ArrayList<JSONObject> list = member(result);
		return list.size() > 0 ? list.get(0) : new JSONObject();
	}

	public int returnState(String result) {
		JSONObject o = parse(result);
		// A missing StateCode, as in the "" of a failed call, or one that is not a number gives
		// FAILURE; a numeric string such as "1001" converts to 1001.
		return o.has("StateCode") ? o.optInt("StateCode", FAILURE) : FAILURE;
	}

	public UserInfoModel returnUserModel(String result) {
		// Users must be a JSON object; if it is missing or an array, the model keeps userID 0 and
		// a null timeZone.
		JSONObject o = parse(result).optJSONObject("Users");
		UserInfoModel m = new UserInfoModel();
		if (o != null) {
			m.userID = o.optInt("UserID");
			m.timeZone = o.optString("TimeZone");
		}
		return m;
	}

	public DeviceInfoModel returnDeviceModel(String result) {
		// If Devices is missing or not an object, deviceID stays 0 and deviceName and timeZone
		// stay null.
		JSONObject o = parse(result).optJSONObject("Devices");
		DeviceInfoModel m = new DeviceInfoModel();
		if (o != null) {
			m.deviceID = o.optInt("DeviceID");
			m.deviceName = o.optString("DeviceName");
			m.timeZone = o.optString("TimeZone");
		}
		return m;
	}

	public ArrayList<UserGroupModel> returnGroupList(String result) {
		ArrayList<UserGroupModel> list = new ArrayList<UserGroupModel>();
		for (JSONObject o : member(result)) {
			UserGroupModel m = new UserGroupModel();
			// A missing GroupID gives 0 here, unlike returnDeviceList, where it defaults to -1.
			m.id = o.optInt("GroupID");
			m.name = o.optString("GroupName");
			list.add(m);
		}
		return list;
	}

	public ArrayList<DeviceStatusModel> returnDeviceList(String result) {
		ArrayList<DeviceStatusModel> list = new ArrayList<DeviceStatusModel>();
		for (JSONObject o : member(result)) {
			DeviceStatusModel m = new DeviceStatusModel();
			m.id = o.optInt("DeviceID");
			m.name = o.optString("DeviceName");
			m.car = o.optString("CarNum");
			m.Serialnumber = o.optString("SerialNumber");
			m.status = o.optInt("Status");
			m.Battery = o.optInt("Battery");
			m.DeviceUtcDate = o.optString("DeviceUtcDate");
			m.lat = o.optString("Lat");
			m.lng = o.optString("Lng");
			m.acc = o.optInt("Acc");
			m.isGT08 = o.optBoolean("IsGT08");
			m.isShowAcc = o.optBoolean("IsShowAcc");
			// A device without GroupID falls into the default group -1, the id UserGroupModel
			// gives that group.
			m.groupID = o.optInt("GroupID", -1);
			list.add(m);
		}
		return list;
	}

	/**
	 * Uses the same keys as returnDeviceList, limited to id and the status fields.
	 */
	public ArrayList<DeviceStatusSEModel> returnDeviceSEList(String result) {
		ArrayList<DeviceStatusSEModel> list = new ArrayList<DeviceStatusSEModel>();
		for (JSONObject o : member(result)) {
			DeviceStatusSEModel m = new DeviceStatusSEModel();
			m.id = o.optInt("DeviceID");
			m.status = o.optInt("Status");
			m.Battery = o.optInt("Battery");
			m.DeviceUtcDate = o.optString("DeviceUtcDate");
			m.lat = o.optString("Lat");
			m.lng = o.optString("Lng");
			m.acc = o.optInt("Acc");
			list.add(m);
		}
		return list;
	}

	public ArrayList<FaultModel> returnFaultList(String result) {
		ArrayList<FaultModel> list = new ArrayList<FaultModel>();
		for (JSONObject o : member(result)) {
			FaultModel m = new FaultModel();
			m.faultCode = o.optString("FaultCode");
			m.faultDesc = o.optString("FaultDesc");
			m.faultTime = o.optString("FaultTime");
			list.add(m);
		}
		return list;
	}

	public ArrayList<WarmListModel> returnWarmList(String result) {
		ArrayList<WarmListModel> list = new ArrayList<WarmListModel>();
		for (JSONObject o : member(result)) {
			WarmListModel m = new WarmListModel();
			m.exceptionID = o.optInt("ExceptionID");
			m.deviceID = o.optInt("DeviceID");
			m.deviceName = o.optString("DeviceName");
			m.warnType = o.optString("WarnType");
			m.warnTime = o.optString("WarnTime");
			list.add(m);
		}
		return list;
	}

	public TrackingModel returnTracking(String result) {
		// An empty or failed reply gives a model with every string "" and every int 0, so status
		// is 0 too.
		JSONObject o = first(result);
		TrackingModel m = new TrackingModel();
		// The reply's GPSTime key fills deviceUtcDate.
		m.deviceUtcDate = o.optString("GPSTime");
		m.latitude = o.optString("Latitude");
		m.longitude = o.optString("Longitude");
		m.olatitude = o.optString("OLatitude");
		m.olongitude = o.optString("OLongitude");
		m.speed = o.optString("Speed");
		m.icon = o.optString("Icon");
		m.distance = o.optString("Distance");
		m.BatteryLife = o.optString("BatteryLife");
		m.course = o.optInt("Course");
		m.isStop = o.optInt("IsStop");
		m.acc = o.optInt("Accstate");
		m.status = o.optInt("Status");
		m.Battery = o.optInt("Battery");
		return m;
	}

	public MonthStatisModel returnMonthStatisModel(String result) {
		JSONObject o = first(result);
		MonthStatisModel m = new MonthStatisModel();
		// Copied as strings, unparsed; a missing key gives "".
		m.avgSpeedStr = o.optString("AvgSpeed");
		m.totalDistanceStr = o.optString("TotalDistance");
		m.totalTimeStr = o.optString("TotalTime");
		m.monthFuelLvStr = o.optString("MonthFuelLv");
		m.monthFuelCostsStr = o.optString("MonthFuelCosts");
		return m;
	}

	public TotalFuelModel returnTotalModel(String result) {
		JSONObject o = first(result);
		TotalFuelModel m = new TotalFuelModel();
		m.monthFuelLvStr = o.optString("MonthFuelLv");
		m.monthFuelCostsStr = o.optString("MonthFuelCosts");
		m.totalDistanceStr = o.optString("TotalDistance");
		return m;
	}

	public VehicleConditionAnalysisModel returnVehicleConditionAnalysis(String result) {
		JSONObject o = first(result);
		VehicleConditionAnalysisModel m = new VehicleConditionAnalysisModel();
		// Key DeviceUtcDate here, not GPSTime as in returnTracking.
		m.deviceUtcDate = o.optString("DeviceUtcDate");
		m.speed = o.optString("Speed");
		m.BatteryLife = o.optString("BatteryLife");
		m.acc = o.optInt("Acc");
		m.status = o.optInt("Status");
		return m;
	}

	public DeviceDetailModel returnDeviceDetailModel(String result) {
		// A reply without Member gives a model whose eight fields are all "".
		JSONObject o = first(result);
		DeviceDetailModel m = new DeviceDetailModel();
		m.name = o.optString("Name");
		m.sn = o.optString("SN");
		m.hireExpireTime = o.optString("HireExpireTime");
		m.carNum = o.optString("CarNum");
		m.type = o.optString("Type");
		m.phone = o.optString("Phone");
		m.userName = o.optString("UserName");
		m.cellPhone = o.optString("CellPhone");
		return m;
	}

	/** 历史点，按时间从早到晚 */
	public ArrayList<DeviceHistoryModel> returnDeviceHistoryList(String result) {
		// Items keep the order of the Member array; this method does no sorting.
		ArrayList<DeviceHistoryModel> list = new ArrayList<DeviceHistoryModel>();
		for (JSONObject o : member(result)) {
			DeviceHistoryModel m = new DeviceHistoryModel();
			// The reply's Time key fills date.
			m.date = o.optString("Time");
			m.lat = o.optString("Lat");
			m.lng = o.optString("Lng");
			m.s = o.optString("Speed");
			list.add(m);
		}
		return list;
	}

	/** 地址文字，失败时为"" */
	public String returnAddress(String result) {
		// Address is read at the top level of the reply, not inside Member.
		return parse(result).optString("Address");
	}
}

/*
 * Keeps a local copy of each account's device list in one SQLite table, with every row tagged by
 * its account key userStr. open creates the table when needed, so any method can be the first to
 * touch the database. The count and list queries build their status filter through statusWhere, so
 * online and offline are defined only by CaseData.ONLINE_STATUS. Rows are added with addDevices
 * and later patched in place by updateDevicesByDeviceIDAll.
 */
package com.peltera.NewestGps2013_Baidu.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2013_Baidu.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu.model.DeviceStatusSEModel;
import com.peltera.NewestGps2013_Baidu.util.CaseData;

import java.util.ArrayList;

/**
 * Sqlite Devices数据库操作DAL：保存每个账号(userStr)的设备，按分组和状态查询。
 * Every method opens and closes the database itself; errors are printed, not thrown.
 */
public class DeviceSQLiteDAL {

	/**
	 * indexId autoincrements, which gives the insertion order. Booleans are stored as 0 or 1
	 * integers and coordinates as text. The column order here must match the value list in
	 * addDevices.
	 */
	private static final String CREATE_TABLE = "CREATE TABLE if not exists Devices "
			+ "([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "[id] INTEGER,[name] text,[car] text,[Serialnumber] text,[status] INTEGER,"
			+ "[Battery] INTEGER,[DeviceUtcDate] text,[lat] text,[lng] text,[acc] INTEGER,"
			+ "[isGT08] INTEGER,[isShowAcc] INTEGER,[groupID] INTEGER,[userStr] text)";

	private SQLiteDatabase open(Context context) {
		// CREATE TABLE IF NOT EXISTS runs on every open, which makes it cheap to repeat and
		// removes any need for a separate setup step.
		SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);// 打开数据库
		db.execSQL(CREATE_TABLE);
		return db;
	}

	/**
	 * The SQL condition of a status filter (0 all, 1 online, 2 offline); its values are added to
	 * args. Online is CaseData.ONLINE_STATUS, offline every other status.
	 */
	private String statusWhere(int statusInt, ArrayList<String> args) {
		// Any value other than 1 or 2, including 0, adds no condition, so every status matches.
		if (statusInt != 1 && statusInt != 2) {
			return "";
		}
		// For example, with two values in ONLINE_STATUS, statusInt 2 gives " AND status NOT IN
		// (?,?)" and appends both values to args. The condition always goes at the end of the
		// WHERE clause, so appending keeps the arguments in placeholder order.
		StringBuilder sb = new StringBuilder(statusInt == 1 ? " AND status IN (" : " AND status NOT IN (");
		for (int i = 0; i < CaseData.ONLINE_STATUS.length; i++) {
			sb.append(i == 0 ? "?" : ",?");
			args.add(String.valueOf(CaseData.ONLINE_STATUS[i]));
		}
		return sb.append(")").toString();
	}

	private ArrayList<DeviceStatusModel> selDevices(Context context, String where, ArrayList<String> args) {
		ArrayList<DeviceStatusModel> list = new ArrayList<DeviceStatusModel>();
		try {
			SQLiteDatabase db = open(context);
			// ORDER BY indexId returns the rows in the order they were saved.
			Cursor c = db.rawQuery("SELECT * FROM Devices WHERE " + where + " ORDER BY indexId",
					args.toArray(new String[args.size()]));
			while (c.moveToNext()) {
				DeviceStatusModel m = new DeviceStatusModel();
				m.id = c.getInt(c.getColumnIndex("id"));
				m.name = c.getString(c.getColumnIndex("name"));
				m.car = c.getString(c.getColumnIndex("car"));
				m.Serialnumber = c.getString(c.getColumnIndex("Serialnumber"));
				m.status = c.getInt(c.getColumnIndex("status"));
				m.Battery = c.getInt(c.getColumnIndex("Battery"));
				m.DeviceUtcDate = c.getString(c.getColumnIndex("DeviceUtcDate"));
				m.lat = c.getString(c.getColumnIndex("lat"));
				m.lng = c.getString(c.getColumnIndex("lng"));
				m.acc = c.getInt(c.getColumnIndex("acc"));
				// The stored 0 or 1 is turned back into a boolean.
				m.isGT08 = c.getInt(c.getColumnIndex("isGT08")) != 0;
				m.isShowAcc = c.getInt(c.getColumnIndex("isShowAcc")) != 0;
				m.groupID = c.getInt(c.getColumnIndex("groupID"));
				list.add(m);
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On an error, the method returns whatever rows were read before the failure, possibly
		// none. It never returns null.
		return list;
	}

	/**
	 * 删除该账号的所有设备
	 */
	public void delDeviceByUserStr(Context context, String userStr) {
		try {
			SQLiteDatabase db = open(context);
			// This removes every cached row for the key at once.
			db.execSQL("DELETE FROM Devices WHERE userStr = ?", new Object[] { userStr });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加设备
	 */
	public void addDevices(Context context, DeviceStatusModel m, String userStr) {
		try {
			SQLiteDatabase db = open(context);
			// NULL lets SQLite assign indexId. Nothing is unique on id, so adding the same device
			// twice gives two rows.
			db.execSQL("INSERT INTO Devices VALUES (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { m.id, m.name, m.car, m.Serialnumber, m.status, m.Battery,
							m.DeviceUtcDate, m.lat, m.lng, m.acc, m.isGT08 ? 1 : 0,
							m.isShowAcc ? 1 : 0, m.groupID, userStr });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询该账号的设备数
	 */
	public int selDeviceByDeviceNameRInt(Context context, String userStr) {
		// This is the same as a status-0 count, so it counts every device for the key.
		return selDeviceByDeviceStatus(context, userStr, 0);
	}

	/**
	 * 按设备id更新状态回复带来的字段
	 */
	public void updateDevicesByDeviceIDAll(Context context, DeviceStatusSEModel m, String userStr) {
		try {
			SQLiteDatabase db = open(context);
			ContentValues cv = new ContentValues();
			cv.put("status", m.status);
			cv.put("Battery", m.Battery);
			cv.put("DeviceUtcDate", m.DeviceUtcDate);
			cv.put("lat", m.lat);
			cv.put("lng", m.lng);
			cv.put("acc", m.acc);
			// Only the fields carried by a status reply change; name, car, group and flags keep
			// their stored values. If no row matches the key and id, nothing is updated and
			// nothing is inserted.
			db.update("Devices", cv, "userStr = ? AND id = ?", new String[] { userStr, String.valueOf(m.id) });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按状态查询设备数：0 全部，1 在线，2 离线
	 */
	public int selDeviceByDeviceStatus(Context context, String userStr, int statusInt) {
		int count = 0;
		try {
			SQLiteDatabase db = open(context);
			ArrayList<String> args = new ArrayList<String>();
			args.add(userStr);
			// userStr comes first, then any status values, in the same order as the placeholders.
			String where = "userStr = ?" + statusWhere(statusInt, args);
			Cursor c = db.rawQuery("SELECT COUNT(*) FROM Devices WHERE " + where,
					args.toArray(new String[args.size()]));
			if (c.moveToNext()) {
				count = c.getInt(0);
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The result is 0 both when nothing matches and when the query fails.
		return count;
	}

	/**
	 * 查询某分组下某状态的设备，按保存顺序
	 */
	public ArrayList<DeviceStatusModel> selDeviceByGroupIDAndStatusInt(Context context, int groupId,
			int statusInt, String userStr) {
		ArrayList<String> args = new ArrayList<String>();
		args.add(userStr);
		args.add(String.valueOf(groupId));
		// The arguments are userStr, then the group ID, then any status values, in the same order
		// as the placeholders.
		return selDevices(context, "userStr = ? AND groupID = ?" + statusWhere(statusInt, args), args);
	}

	/**
	 * 查询该账号所有设备的位置（地图）
	 */
	public ArrayList<DeviceStatusModel> getDeviceLocation(Context context, String userStr) {
		ArrayList<String> args = new ArrayList<String>();
		args.add(userStr);
		return selDevices(context, "userStr = ?", args);
	}
}

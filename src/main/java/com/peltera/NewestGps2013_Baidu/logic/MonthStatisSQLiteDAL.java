/*
 * Stores per-month driving statistics for a user and device in a local SQLite table named
 * MonthStatis. Rows are addressed by the userStr, deviceId and month columns rather than by the
 * autoincrement indexId. Every method opens the app's private database file, runs CREATE TABLE if
 * not exists, does one operation and closes the handle, so no method depends on another having run
 * first and no connection is kept between calls. Failures are caught and printed; the read methods
 * then return an empty model or a count of 0 instead of throwing.
 */
package com.peltera.NewestGps2013_Baidu.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2013_Baidu.model.MonthStatisModel;

/**
 * Sqlite MonthStatis数据库操作DAL
 * 
 */
public class MonthStatisSQLiteDAL {

	/**
	 * Only makes sure the table exists. The same statement is repeated in every method below, so a
	 * schema change has to be made in all six copies. An existing table is never altered by it, so
	 * older databases keep their old columns.
	 */
	public void createMonthStatisTable(Context context) {
		try {
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);// 打开数据库

			String createTableSqlString = "CREATE TABLE if not exists MonthStatis " +
					"([indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
					"[userStr] text,[deviceId] INTEGER,[month] text,[AvgSpeed] text," +
					"[TotalDistance] text,[TotalTime] text,[MonthFuelLv] text," +
					"[MonthFuelCosts] text)";

			db.execSQL(createTableSqlString);
			
			db.close();

		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * 添加月统计数据
	 * 
	 * @param context
	 * @param monthStatisModel
	 * @param userStr
	 * @param deviceId
	 * @param monthStr
	 */
	public void addMonthStatis(Context context,
			MonthStatisModel monthStatisModel, String userStr, int deviceId, String monthStr) {
		try {
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE,
					null);// 打开数据库
			String createTableSqlString = "CREATE TABLE if not exists MonthStatis " +
					"([indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
					"[userStr] text,[deviceId] INTEGER,[month] text,[AvgSpeed] text," +
					"[TotalDistance] text,[TotalTime] text,[MonthFuelLv] text," +
					"[MonthFuelCosts] text)";

			db.execSQL(createTableSqlString);

			// The leading NULL lets AUTOINCREMENT assign indexId, and the eight values bind by
			// position to the remaining columns, so they must follow the CREATE TABLE column
			// order. No check for an existing row is made, so calling this twice for the same
			// user, device and month stores two rows.
			db.execSQL(
					"INSERT INTO MonthStatis VALUES (NULL,?,?,?,?,?,?,?,?)",
					new Object[] { userStr, deviceId, monthStr, monthStatisModel.avgSpeedStr,
							monthStatisModel.totalDistanceStr,
							monthStatisModel.totalTimeStr,
							monthStatisModel.monthFuelLvStr,
							monthStatisModel.monthFuelCostsStr });
			
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 从本地MonthStatis表查询指定用户、设备和月份的统计数据
	 * 
	 * @param context
	 * @param userStr
	 * @param deviceId
	 * @param monthStr
	 * @return
	 */
	public MonthStatisModel selMonthStatisByID(Context context, String userStr, int deviceId, String monthStr) {
		
		MonthStatisModel monthStatisModel = new MonthStatisModel();
		
		try{	
			SQLiteDatabase db = context
					.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			String createTableSqlString = "CREATE TABLE if not exists MonthStatis "+
					"([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"+
					"[userStr] text,[deviceId] INTEGER,[month] text,[AvgSpeed] text," +
					"[TotalDistance] text,[TotalTime] text,[MonthFuelLv] text," +
					"[MonthFuelCosts] text)";
			
			db.execSQL(createTableSqlString);

			String sql = "SELECT * FROM MonthStatis Where " +
					"userStr = ? AND deviceId = ? " +
							"AND month = ?";
			// deviceId is bound as text; SQLite applies the column's INTEGER affinity in the
			// comparison, so "7" matches a stored 7.
			Cursor c = db.rawQuery(sql, new String[] { userStr, String.valueOf(deviceId), monthStr });

			// Only the first matching row is read. With no match, the model is returned as freshly
			// constructed, holding whatever defaults MonthStatisModel gives its fields.
			if (c.moveToNext()) {
				monthStatisModel.avgSpeedStr = c.getString(c
						.getColumnIndex("AvgSpeed"));
				monthStatisModel.totalDistanceStr = c.getString(c
						.getColumnIndex("TotalDistance"));
				monthStatisModel.totalTimeStr = c.getString(c
						.getColumnIndex("TotalTime"));
				monthStatisModel.monthFuelLvStr = c.getString(c
						.getColumnIndex("MonthFuelLv"));
				monthStatisModel.monthFuelCostsStr = c.getString(c
						.getColumnIndex("MonthFuelCosts"));
				
			}
			c.close();
			db.close();
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return monthStatisModel;
	}

	/**
	 * 查询MonthStatis表行数
	 * 
	 * @param context
	 * @param userStr
	 * @param deviceId
	 * @param monthStr
	 * @return
	 */
	public int selMonthStatisByIDRInt(Context context, String userStr, int deviceId, String monthStr) {
	
		int count = 0;
		
		try{	
			SQLiteDatabase db = context
					.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			String createTableSqlString = "CREATE TABLE if not exists MonthStatis "+
					"([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"+
					"[userStr] text,[deviceId] INTEGER,[month] text,[AvgSpeed] text," +
					"[TotalDistance] text,[TotalTime] text,[MonthFuelLv] text," +
					"[MonthFuelCosts] text)";
				
			db.execSQL(createTableSqlString);

			String sql = "SELECT * FROM MonthStatis WHERE " +
					"userStr = ? AND deviceId = ? " +
					"AND month = ?";
			Cursor c = db.rawQuery(sql, new String[] { userStr, String.valueOf(deviceId), monthStr });

			// Counts every row matching the three keys, so duplicates left by repeated
			// addMonthStatis calls give a count above 1.
			count = c.getCount();
			
			c.close();
			db.close();
			
		}catch (Exception e) {
			System.out.println(e);
		}
		return count;
	}
		
	public void delMonthStatisByID(Context context, String userStr, int deviceId, String monthStr) {

		try {
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);// 打开数据库
			
			String createTableSqlString = "CREATE TABLE if not exists MonthStatis "+
					"([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"+
					"[userStr] text,[deviceId] INTEGER,[month] text,[AvgSpeed] text," +
					"[TotalDistance] text,[TotalTime] text,[MonthFuelLv] text," +
					"[MonthFuelCosts] text)";

			db.execSQL(createTableSqlString);

			String sql = "DELETE FROM MonthStatis WHERE " +
					"userStr = ? AND deviceId = ? " +
					"AND month = ?";

			// Removes every row with these three keys, duplicates included.
			db.execSQL(sql, new Object[] { userStr, String.valueOf(deviceId), monthStr });
			
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void updateMonthStatisByID(Context context,
			MonthStatisModel monthStatisModel, String userStr, int deviceId, String monthStr) {
		
		try {
			
			SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);// 打开数据库
			
			String createTableSqlString = "CREATE TABLE if not exists MonthStatis " +
					"([indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
					"[userStr] text,[deviceId] INTEGER,[month] text,[AvgSpeed] text," +
					"[TotalDistance] text,[TotalTime] text,[MonthFuelLv] text," +
					"[MonthFuelCosts] text)";

			db.execSQL(createTableSqlString);

			ContentValues cv = new ContentValues();
			cv.put("AvgSpeed", monthStatisModel.avgSpeedStr);
			cv.put("TotalDistance", monthStatisModel.totalDistanceStr);
			cv.put("TotalTime", monthStatisModel.totalTimeStr);
			cv.put("MonthFuelLv", monthStatisModel.monthFuelLvStr);
			cv.put("MonthFuelCosts", monthStatisModel.monthFuelCostsStr);
			String[] valArr = {userStr, deviceId + "", monthStr};

			// Overwrites the five statistic columns of every matching row and leaves the key
			// columns alone. When no row matches, nothing is written and no row is inserted.
			db.update("MonthStatis", cv, "userStr = ? AND deviceId = ? AND month = ?",
					valArr);
			
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}

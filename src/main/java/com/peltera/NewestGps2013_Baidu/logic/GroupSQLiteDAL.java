/*
 * Keeps a local copy of each user's groups in a Groups table of the app's private SQLite database.
 * Rows are filtered by userStr and store a group id and name, with id -1 used for the default
 * group. Each method opens the database, runs its statements and closes it, catching every
 * exception, so errors are only printed and the caller sees 0, an empty list or nothing.
 * selGroupByUserIdRInt, delGroupByUserId and selAllGroup do not create the table themselves; if it
 * does not exist yet, their query fails and they return 0 or an empty list.
 */
package com.peltera.NewestGps2013_Baidu.logic;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2013_Baidu.model.UserGroupModel;

import java.util.ArrayList;

public class GroupSQLiteDAL {

	private Resources res;

	/**
	 * 创建分组表并插入该用户的默认组（id为-1）
	 */	
	public void createGroupTable(Context context, String userStr) {
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE if not exists Groups (" 
					+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER," + "[name] text,"
					+ "[userStr] text " + ")");
			// Each call adds another -1 row even if one already exists for this user.
			// selDefaultGroupByUserIdRInt reports how many there are.
			db.execSQL("INSERT INTO Groups VALUES (NULL,?,?,?)", new Object[] {
					-1, "默认组", userStr });
			db.close();

		} catch (Exception e) {
			System.out.println(e);

		}
	}

	public int selGroupByUserIdRInt(Context context, String userStr) {
		int count = 0;
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			String sql = "SELECT * FROM Groups WHERE userStr = ?";
			Cursor c = db.rawQuery(sql, new String[] { userStr });
			// Counts every group row for the user, the default one included. 0 is also returned
			// when the table is missing or the query fails.
			count = c.getCount();
			c.close();
			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
		return count;
	}

	public int selDefaultGroupByUserIdRInt(Context context, String userStr) {

		int count = 0;
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			// Creating the table first lets this check run on a fresh database, where the query
			// finds no rows and returns 0 instead of failing.
			db
					.execSQL("CREATE TABLE if not exists Groups ("
							+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "[id] INTEGER," + "[name] text,"
							+ "[userStr] text " + ")");
			String sql = "SELECT * FROM Groups Where id = -1 AND userStr = ?";
			Cursor c = db.rawQuery(sql, new String[] { userStr });
			count = c.getCount();
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	public void delGroupByUserId(Context context, String userStr) {

		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			// Removes every row for the user, the default -1 group included.
			String sql = "DELETE FROM Groups WHERE userStr = ?";
			db.execSQL(sql, new Object[] { userStr });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addGroupDefault(Context context, String userStr) {

		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			db
					.execSQL("CREATE TABLE if not exists Groups ("
							+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "[id] INTEGER," + "[name] text,"
							+ "[userStr] text" + ")");
			// Inserts the same default row as createGroupTable. The table definition differs from
			// that one only in spacing, so both give the same schema.
			db.execSQL("INSERT INTO Groups VALUES (NULL,?,?,?)", new Object[] {
					-1, "默认组", userStr });
			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	public void addGroup(Context context, UserGroupModel userGroupModel,
			String userStr) {
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE if not exists Groups ("
					+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER," + "[name] text,"
					+ "[userStr] text" + ")");
			// NULL lets AUTOINCREMENT assign indexId. The values bind in column order id, name,
			// userStr, so the table's column order must not change.
			db.execSQL("INSERT INTO Groups VALUES (NULL,?,?,?)", new Object[] {
					userGroupModel.id, userGroupModel.name, userStr });
			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	public ArrayList<UserGroupModel> selAllGroup(Context context,
			String userStr) {

		UserGroupModel userGroupMod = null;
		ArrayList<UserGroupModel> list = new ArrayList<UserGroupModel>();
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					"NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
			// ORDER BY id puts the default group, id -1, ahead of any group with a higher id.
			String sql = "SELECT * FROM Groups Where userStr = ? ORDER BY id";
			Cursor c = db.rawQuery(sql, new String[] { userStr });
			while (c.moveToNext()) {
				userGroupMod = new UserGroupModel();
				// Only id and name are copied into the model. indexId and userStr stay in the
				// table.
				userGroupMod.id = c.getInt(c.getColumnIndex("id"));
				userGroupMod.name = c.getString(c.getColumnIndex("name"));
				list.add(userGroupMod);
			}
			c.close();
			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
		// If reading fails partway, the rows read so far are kept, so the list can be partial
		// rather than empty.
		return list;
	}

}

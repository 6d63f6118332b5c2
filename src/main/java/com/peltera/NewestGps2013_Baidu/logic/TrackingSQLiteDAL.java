/*
 * Keeps track-playback points in a local SQLite table named Tracking, addressed by the pair
 * userStr and id rather than by the autoincrement indexId. Each method opens the app's private
 * database file, runs CREATE TABLE if not exists, performs one operation and closes the handle, so
 * the methods can be called in any order and share no connection. Exceptions are caught and
 * printed, and selTrackingByIDRInt then returns 0.
 */
package com.peltera.NewestGps2013_Baidu.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2013_Baidu.model.TrackingModel;

/**
 * 
 * 轨迹回放表操作DAL
 * 
 */
public class TrackingSQLiteDAL {

    public void createTrackingTable(Context context)
    {
        try
        {
            SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);// 打开数据库

            String createTableSqlString = "CREATE TABLE if not exists Tracking "
                    + "([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "[id] INTEGER,[deviceUtcDate] text,[latitude] text,[longitude] text,"
                    + "[speed] text,[icon] text,[distance] text,[course] INTEGER,[isStop] INTEGER,"
                    + "[userStr] text)";

            // An existing Tracking table is left as it is, so adding a column to this statement
            // does not change the table on devices that already have one.
            db.execSQL(createTableSqlString);

            db.close();

        }
        catch (Exception e)
        {
            System.out.println(e);
        }
    }

    /**
     * 查询Tracking表行数
     * 
     * @return
     */
    public int selTrackingByIDRInt(Context context, String userStr, int id)
    {

        int count = 0;

        try
        {
            SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);

            String createTableSqlString = "CREATE TABLE if not exists Tracking "
                    + "([indexId] INTEGER PRIMARY KEY AUTOINCREMENT," + "[id] INTEGER,[deviceUtcDate] text,[latitude] text,[longitude] text,"
                    + "[speed] text,[icon] text,[distance] text,[course] INTEGER,[isStop] INTEGER,"
                    + "[userStr] text)";

            db.execSQL(createTableSqlString);

            // id is bound as text and compared under the column's INTEGER affinity, so "12"
            // matches a stored 12.
            String sql = "SELECT * FROM Tracking WHERE " + "userStr = ? AND id = ?";
            Cursor c = db.rawQuery(sql, new String[] { userStr, String.valueOf(id) });

            // Counts all rows for this user and id; a value above 1 means addTracking ran more
            // than once for the pair.
            count = c.getCount();

            c.close();
            db.close();
        }
        catch (Exception e)
        {
            System.out.println(e);
        }
        return count;
    }

    /**
     * 添加轨迹回放数据
     * 
     * @param context
     * @param trackingModel
     * @param id
     * @param userStr
     */
    public void addTracking(Context context, TrackingModel trackingModel, int id, String userStr)
    {
        try
        {
            SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);// 打开数据库

            String createTableSqlString = "CREATE TABLE if not exists Tracking "
                    + "([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "[id] INTEGER,[deviceUtcDate] text,[latitude] text,[longitude] text,"
                    + "[speed] text,[icon] text,[distance] text,[course] INTEGER,[isStop] INTEGER,"
                    + "[userStr] text)";

            db.execSQL(createTableSqlString);

            // NULL lets AUTOINCREMENT pick indexId, and the ten values bind in declared column
            // order. userStr therefore comes last to match the schema, not first as it does in
            // updateTrackingByID's signature. Each call adds a row even when one already exists
            // for the same user and id.
            db.execSQL("INSERT INTO Tracking VALUES (NULL,?,?,?,?,?,?,?,?,?,?)",
                    new Object[] { id, trackingModel.deviceUtcDate, trackingModel.latitude, trackingModel.longitude,
                            trackingModel.speed, trackingModel.icon, trackingModel.distance, trackingModel.course,
                            trackingModel.isStop, userStr });

            db.close();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public void updateTrackingByID(Context context, TrackingModel trackingModel, String userStr, int id)
    {
        try
        {
            SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);// 打开数据库

            String createTableSqlString = "CREATE TABLE if not exists Tracking "
                    + "([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "[id] INTEGER,[deviceUtcDate] text,[latitude] text,[longitude] text,"
                    + "[speed] text,[icon] text,[distance] text,[course] INTEGER,[isStop] INTEGER,"
                    + "[userStr] text)";

            db.execSQL(createTableSqlString);

            ContentValues cv = new ContentValues();
            cv.put("deviceUtcDate", trackingModel.deviceUtcDate);
            cv.put("latitude", trackingModel.latitude);
            cv.put("longitude", trackingModel.longitude);
            cv.put("speed", trackingModel.speed);
            cv.put("icon", trackingModel.icon);
            cv.put("distance", trackingModel.distance);
            cv.put("course", trackingModel.course);
            cv.put("isStop", trackingModel.isStop);

            // id is turned into a string because update takes its where arguments only as Strings.
            String[] valArr = { userStr, id + "" };

            // Rewrites every row for this user and id with the model's point. With no match,
            // nothing changes and no row is created.
            db.update("Tracking", cv, "userStr = ? AND id = ?", valArr);

            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}

/*
 * Drives the three SQLite DALs in the order the screens use them and checks what each stores.
 * Groups are kept per user id with a default group. Month figures are keyed by user, device and
 * month, and tracking rows by user and device. Each test expects an empty store at its start.
 */
package com.peltera.NewestGps2013_Baidu.logic;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewestGps2013_Baidu.model.MonthStatisModel;
import com.peltera.NewestGps2013_Baidu.model.TrackingModel;
import com.peltera.NewestGps2013_Baidu.model.UserGroupModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** GroupSQLiteDAL, MonthStatisSQLiteDAL and TrackingSQLiteDAL, called as the screens call them. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoreSQLiteTest {

	private final Context context = RuntimeEnvironment.getApplication();

	// HomeActivity: drop the groups, add the default group if missing, then the server's groups.
	@Test
	public void groupsReloadWithDefaultGroupFirst() {
		GroupSQLiteDAL dal = new GroupSQLiteDAL();
		assertEquals(0, dal.selDefaultGroupByUserIdRInt(context, "250"));
		dal.addGroupDefault(context, "250");
		// A second user's default group, so the later delete can be shown to touch user 250 only.
		dal.addGroupDefault(context, "31");
		UserGroupModel g = new UserGroupModel();
		g.id = 7;
		g.name = "Dogs";
		dal.addGroup(context, g, "250");
		g.id = 3;
		g.name = "Cats";
		dal.addGroup(context, g, "250");

		ArrayList<UserGroupModel> groups = dal.selAllGroup(context, "250");
		assertEquals(3, dal.selGroupByUserIdRInt(context, "250"));
		// Dogs (id 7) was added before Cats (id 3), yet Cats comes back first: the order matches
		// ascending id, with the default group's -1 at the head.
		assertEquals("默认组 Cats Dogs", groups.get(0).name + " " + groups.get(1).name + " " + groups.get(2).name);
		assertEquals(-1, groups.get(0).id);

		// Deleting by user removes that user's default group too, while user 31 keeps its one row.
		dal.delGroupByUserId(context, "250");
		assertEquals(0, dal.selDefaultGroupByUserIdRInt(context, "250"));
		assertEquals(1, dal.selGroupByUserIdRInt(context, "31"));
	}

	@Test
	public void monthStatisIsStoredPerUserDeviceAndMonth() {
		MonthStatisSQLiteDAL dal = new MonthStatisSQLiteDAL();
		dal.createMonthStatisTable(context);
		MonthStatisModel m = new MonthStatisModel();
		m.avgSpeedStr = "40";
		m.totalDistanceStr = "120";
		dal.addMonthStatis(context, m, "250", 5, "2013-05");
		m.avgSpeedStr = "55";
		// The update rewrites the row found by user, device and month, so the count stays 1.
		// totalDistanceStr still reads 120 because the model still carried it.
		dal.updateMonthStatisByID(context, m, "250", 5, "2013-05");

		assertEquals(1, dal.selMonthStatisByIDRInt(context, "250", 5, "2013-05"));
		// The month is part of the key: the same user and device in another month have no row.
		assertEquals(0, dal.selMonthStatisByIDRInt(context, "250", 5, "2013-04"));
		MonthStatisModel read = dal.selMonthStatisByID(context, "250", 5, "2013-05");
		assertEquals("55 120", read.avgSpeedStr + " " + read.totalDistanceStr);

		dal.delMonthStatisByID(context, "250", 5, "2013-05");
		assertEquals(0, dal.selMonthStatisByIDRInt(context, "250", 5, "2013-05"));
	}

	@Test
	public void trackingRowIsAddedThenUpdatedInPlace() {
		TrackingSQLiteDAL dal = new TrackingSQLiteDAL();
		dal.createTrackingTable(context);
		TrackingModel t = new TrackingModel();
		t.latitude = "22.5";
		dal.addTracking(context, t, 5, "250");
		t.latitude = "23.1";
		t.course = 90;
		// The argument order differs: addTracking takes the device id before the user id, while
		// updateTrackingByID takes the user id first.
		dal.updateTrackingByID(context, t, "250", 5);

		assertEquals(1, dal.selTrackingByIDRInt(context, "250", 5));
		// The same device id 5 under user 31 finds nothing, so rows are keyed by user as well.
		assertEquals(0, dal.selTrackingByIDRInt(context, "31", 5));
		// Reads the stored columns straight from the DAL's database file, so this name must match
		// the one the DAL opens.
		SQLiteDatabase db = context.openOrCreateDatabase("NewGps2013_android_Baidu_OBD_data.db", Context.MODE_PRIVATE, null);
		Cursor c = db.rawQuery("SELECT latitude, course FROM Tracking WHERE id = 5", null);
		c.moveToFirst();
		assertEquals("23.1 90", c.getString(0) + " " + c.getInt(1));
		c.close();
		db.close();
	}
}

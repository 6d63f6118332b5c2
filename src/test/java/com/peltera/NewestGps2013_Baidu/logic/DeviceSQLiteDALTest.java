/*
 * Exercises DeviceSQLiteDAL on the test application's database. Trackers are added per account
 * string, refreshed by id, counted by status, listed by group and status, and deleted per account.
 * The same id is added under two accounts to check that each call stays within its own account.
 */
package com.peltera.NewestGps2013_Baidu.logic;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu.model.DeviceStatusSEModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DeviceSQLiteDALTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final DeviceSQLiteDAL dal = new DeviceSQLiteDAL();

	/**
	 * Every field but id, group and status is fixed; the name is d plus the id, for example d1.
	 */
	private void add(String userStr, int id, int groupId, int status) {
		DeviceStatusModel m = new DeviceStatusModel();
		m.id = id;
		m.name = "d" + id;
		m.car = "";
		m.status = status;
		m.Battery = 80;
		m.DeviceUtcDate = "2013-05-01 08:15:30";
		m.lat = "22.5";
		m.lng = "114.0";
		m.acc = 1;
		m.isShowAcc = true;
		m.groupID = groupId;
		dal.addDevices(context, m, userStr);
	}

	/**
	 * Ids joined by spaces in list order; an empty list gives an empty string.
	 */
	private String ids(ArrayList<DeviceStatusModel> list) {
		String s = "";
		for (DeviceStatusModel m : list) {
			s += m.id + " ";
		}
		return s.trim();
	}

	// HomeActivity's full reload and status refresh for two accounts and groups -1 and 7.
	@Test
	public void reloadThenStatusRefreshGivesCountsAndGroupLists() {
		add("250", 99, -1, 1);// stale row, dropped by the reload
		dal.delDeviceByUserStr(context, "250");
		add("250", 1, -1, 1);// moving
		add("250", 2, 7, 2);// static
		add("250", 3, -1, 3);// offline
		add("250", 4, 7, 0);// not enabled
		add("250", 5, 7, 4);// expired
		add("31", 1, -1, 3);// the same id under another account
		// 5 for account 250; the row of account 31 is not counted.
		assertEquals(5, dal.selDeviceByDeviceNameRInt(context, "250"));

		DeviceStatusSEModel se = new DeviceStatusSEModel();
		se.id = 1;
		se.status = 3;
		se.Battery = 10;
		se.DeviceUtcDate = "2013-05-02 09:00:00";
		se.lat = "23.1";
		se.lng = "113.2";
		se.acc = 2;
		// Tracker 1 goes from status 1 to 3 and tracker 4 from 0 to 1, which leaves account 250
		// with statuses 3, 2, 3, 1, 4 for ids 1 to 5.
		dal.updateDevicesByDeviceIDAll(context, se, "250");
		se.id = 4;
		se.status = 1;
		dal.updateDevicesByDeviceIDAll(context, se, "250");

		// Filter 0 counts all 5. Filter 1 counts ids 2 and 4, with statuses 2 and 1. Filter 2
		// counts ids 1, 3 and 5, with statuses 3, 3 and 4.
		assertEquals(5, dal.selDeviceByDeviceStatus(context, "250", 0));
		assertEquals(2, dal.selDeviceByDeviceStatus(context, "250", 1));
		assertEquals(3, dal.selDeviceByDeviceStatus(context, "250", 2));
		assertEquals("1 3", ids(dal.selDeviceByGroupIDAndStatusInt(context, -1, 0, "250")));
		assertEquals("", ids(dal.selDeviceByGroupIDAndStatusInt(context, -1, 1, "250")));
		assertEquals("2 4 5", ids(dal.selDeviceByGroupIDAndStatusInt(context, 7, 0, "250")));
		assertEquals("2 4", ids(dal.selDeviceByGroupIDAndStatusInt(context, 7, 1, "250")));
		assertEquals("5", ids(dal.selDeviceByGroupIDAndStatusInt(context, 7, 2, "250")));

		// The other account's tracker with the same id is untouched.
		assertEquals(1, dal.selDeviceByDeviceStatus(context, "31", 2));
		assertEquals(0, dal.selDeviceByDeviceStatus(context, "31", 1));

		// The device map reads the refreshed fields.
		DeviceStatusModel d = dal.getDeviceLocation(context, "250").get(0);
		// Name and isShowAcc keep their added values, while status, Battery, acc, lat and lng show
		// the update.
		assertEquals("d1 3 10 2 23.1 113.2 true", d.name + " " + d.status + " " + d.Battery + " "
				+ d.acc + " " + d.lat + " " + d.lng + " " + d.isShowAcc);

		dal.delDeviceByUserStr(context, "250");
		assertEquals(0, dal.selDeviceByDeviceNameRInt(context, "250"));
		assertEquals(1, dal.selDeviceByDeviceNameRInt(context, "31"));
	}
}

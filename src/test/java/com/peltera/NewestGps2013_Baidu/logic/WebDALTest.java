/*
 * Calls each web DAL as its screen does and reads the results back through the DAL's return
 * methods. The TrackerServer behind them is started once for the class from stubs/server/data.txt,
 * and each test points the application's host at it. Server data changed by one test stays changed
 * for the tests that run after it, in whatever order they run. This covers bob's password, tracker
 * 1002's password and tracker 1003's name.
 */
package com.peltera.NewestGps2013_Baidu.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.peltera.NewestGps2013_Baidu.model.DeviceHistoryModel;
import com.peltera.NewestGps2013_Baidu.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu.model.WarmListModel;
import com.peltera.NewestGps2013_Baidu.util.AppData;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import stubs.server.TrackerServer;

/** Each web DAL called as its screen calls it, against the stand-in server and stubs/server/data.txt. */
@RunWith(RobolectricTestRunner.class)
public class WebDALTest {

	private static TrackerServer server;
	private Context context;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which port() then reports.
		server = TrackerServer.start(0, "stubs/server/data.txt");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setHost() {
		// Robolectric gives each test a fresh application, so the host is set again before every
		// test.
		context = RuntimeEnvironment.getApplication();
		((AppData) context).setHost("127.0.0.1:" + server.port());
	}

	@Test
	public void loginByAccountAndByImeiOrNumber() {
		LoginDAL dal = new LoginDAL();
		// The last argument is the login type: 0 for an account name, 1 for a phone number or
		// IMEI.
		dal.getLoginData(context, "alice", "alice123", 0);
		assertEquals(0, dal.returnState());
		assertEquals(1, dal.returnUserModel().userID);
		dal.getLoginData(context, "15900000021", "654321", 1);
		assertEquals(0, dal.returnState());
		assertEquals(2001, dal.returnDeviceModel().deviceID);
		assertEquals("Truck", dal.returnDeviceModel().deviceName);
		assertEquals("-5", dal.returnDeviceModel().timeZone);
		dal.getLoginData(context, "alice", "wrong", 0);
		// State 1002 is a wrong password; 1001 below comes back for a name the server does not
		// know.
		assertEquals(1002, dal.returnState());
		// The IMEI is known (1002, not 1001), but the account's password does not open it.
		dal.getLoginData(context, "358899050000001", "alice123", 1);
		assertEquals(1002, dal.returnState());
		dal.getLoginData(context, "nobody", "x", 0);
		assertEquals(1001, dal.returnState());
	}

	@Test
	public void homeListsGroupsAndTrackersPerLogin() {
		GroupDAL groups = new GroupDAL();
		groups.getGroupData(context, 1);
		assertEquals(0, groups.returnState());
		assertEquals("Dogs", groups.returnGroupList().get(0).name);
		assertEquals(2, groups.returnGroupList().size());

		GetDeviceList_followitDAL dal = new GetDeviceList_followitDAL();
		// Arguments are the login's id, its login type, a flag and the time zone as text; the list
		// is read back from the DAL afterwards.
		dal.getDeviceData(context, 1, 0, true, "8");
		ArrayList<DeviceStatusModel> list = dal.returnDeviceList();
		assertEquals(4, list.size());
		assertEquals("Rex", list.get(0).name);
		assertEquals(11, list.get(0).groupID);
		assertEquals("2013/05/01 08:11:00", list.get(0).DeviceUtcDate);
		assertTrue(list.get(0).isGT08);
		// bob, five hours west of UTC
		dal.getDeviceData(context, 2, 0, true, "-5");
		assertEquals("2013/05/01 09:02:00", dal.returnDeviceSEList().get(0).DeviceUtcDate);// the status refresh
		// a number/IMEI login sees its one tracker in the default group
		dal.getDeviceData(context, 2001, 1, true, "-5");
		assertEquals(1, dal.returnDeviceList().size());
		assertEquals(-1, dal.returnDeviceList().get(0).groupID);
		// An id the server does not know gives state 1001.
		dal.getDeviceData(context, 99, 0, true, "8");
		assertEquals(1001, dal.returnState());

		SearchAllDeviceDAL search = new SearchAllDeviceDAL();
		search.getDeviceData(context, 1, 1, true);// online only
		assertEquals(2, search.returnDeviceList().size());
	}

	@Test
	public void trackingScreenReadsPositionDetailAndAddress() {
		GetLocationDAL loc = new GetLocationDAL();
		// The last argument names the map type; an unknown tracker id (4242) gives state 1001.
		loc.getDeviceLocData(context, 1001, "8", "Google");
		assertEquals(0, loc.returnState());
		assertEquals("22.5455", loc.returnTrackingModel().latitude);
		assertEquals("2013/05/01 08:11:00", loc.returnTrackingModel().deviceUtcDate);
		loc.getDeviceLocData(context, 4242, "8", "Google");
		assertEquals(1001, loc.returnState());

		DeviceDetailDAL detail = new DeviceDetailDAL();
		detail.getDeviceDetailData(context, 2001, "-5");
		assertEquals(0, detail.returnState());
		assertEquals("15900000021", detail.returnDeviceDetailModel().phone);
		assertEquals("bob", detail.returnDeviceDetailModel().userName);

		GetAddressDAL address = new GetAddressDAL();
		address.getAddressData(context, "40.7130", "-74.0050", "zh-CN");// as a Chinese phone asks
		// The address is also the assertion's message, so a failure shows the text that came back.
		assertTrue(address.returnAddress(), address.returnAddress().startsWith("纽约曼哈顿市政厅附近"));
	}

	@Test
	public void detailScreenSavesNameAndPhone() {
		SaveDevicesDAL save = new SaveDevicesDAL();
		// This save changes tracker 1003 on the server for the rest of the class; reading the
		// detail back checks the round trip.
		save.getSaveDevices(context, 1003, "Spotty", "13700000000");
		assertEquals(0, save.returnState());
		DeviceDetailDAL detail = new DeviceDetailDAL();
		detail.getDeviceDetailData(context, 1003, "8");
		assertEquals("Spotty", detail.returnDeviceDetailModel().name);
		assertEquals("13700000000", detail.returnDeviceDetailModel().phone);
	}

	@Test
	public void historyComesInBatchesAskedAgainFromTheLastPoint() {
		DeviceHistoryDAL dal = new DeviceHistoryDAL();
		dal.getDeviceData(context, 1001, "2013/05/01 08:00:00", "2013/05/01 09:00:00", "8", 0, "Baidu");
		ArrayList<DeviceHistoryModel> first = dal.returnDeviceHistoryList();
		// The first batch is cut at MAX_HISTORY points.
		assertEquals(TrackerServer.MAX_HISTORY, first.size());
		assertEquals("2013/05/01 08:00:00", first.get(0).date);
		String last = first.get(first.size() - 1).date;
		assertEquals("2013/05/01 08:10:00", last);// the cell tower fix at 08:03 is left out
		// The next batch is asked from the last date received, up to the same end, and holds the
		// two points left.
		dal.getDeviceData(context, 1001, last, "2013/05/01 09:00:00", "8", 0, "Baidu");
		assertEquals(2, dal.returnDeviceHistoryList().size());
		// A window with no points gives state 2002, no data received.
		dal.getDeviceData(context, 1001, "2013/05/02 08:00:00", "2013/05/02 09:00:00", "8", 0, "Baidu");
		assertEquals(2002, dal.returnState());
	}

	@Test
	public void passwordsChangeOnlyWithTheOldOne() {
		ChangePasswordDAL user = new ChangePasswordDAL();
		// The old password must match: a wrong one gives 1002, and bob456 still works on the next
		// call.
		user.getChangePasswordData(context, 2, "nope", "new");
		assertEquals(1002, user.returnState());
		user.getChangePasswordData(context, 2, "bob456", "bob789");
		assertEquals(0, user.returnState());
		LoginDAL login = new LoginDAL();
		login.getLoginData(context, "bob", "bob789", 0);
		assertEquals(0, login.returnState());

		ChangeDecicePasswordDAL device = new ChangeDecicePasswordDAL();
		// Tracker 1002's password changes from 123456 to 111111, which then opens a number login.
		device.getChangePasswordData(context, 1002, "123456", "111111");
		assertEquals(0, device.returnState());
		login.getLoginData(context, "13800000002", "111111", 1);
		assertEquals(0, login.returnState());
		device.getChangePasswordData(context, 4242, "123456", "1");
		assertEquals(1001, device.returnState());
	}

	@Test
	public void commandIsRelayedAndOnlyAnOnlineTrackerAnswers() {
		// The template's {0} is filled with the IMEI and the trailing CR LF is dropped, as the
		// echoed OK:358899050000001,123456T030S***N shows.
		String sent = new SendDiyCommandDAL().getSendDiyCommand(context, "358899050000001", 1001, "{0},123456T030S***N\r\n");
		// The reply less 10 is the command id that GetResponseDAL is asked about.
		int id = Integer.valueOf(sent) - 10;
		assertTrue(id > 0);
		assertEquals("OK:358899050000001,123456T030S***N", new GetResponseDAL().getResponse(context, id));
		sent = new SendDiyCommandDAL().getSendDiyCommand(context, "358899050000002", 1002, "{0},123456T030S***N\r\n");
		// Tracker 1002 is offline, as the geofence check below also shows, so its command gets an
		// empty response.
		assertEquals("", new GetResponseDAL().getResponse(context, Integer.valueOf(sent) - 10));
		assertEquals("0", new SendDiyCommandDAL().getSendDiyCommand(context, "1", 4242, "x"));
	}

	@Test
	public void alarmsAreFilteredByUserOrTrackerAndPaged() {
		GetWarmListDAL dal = new GetWarmListDAL();
		// Arguments: user 1, page 1, two per page, login type 0, time zone 8; alarms come newest
		// first.
		dal.getWarmListData(context, 1, 1, 2, 0, "8");
		ArrayList<WarmListModel> page = dal.returnWarmList();
		assertEquals(2, page.size());
		assertEquals("Left geofence", page.get(0).warnType);// newest first
		dal.getWarmListData(context, 1, 2, 2, 0, "8");
		assertEquals("Low battery", dal.returnWarmList().get(0).warnType);
		// Login type 1 filters by tracker 2001, which has a single alarm.
		dal.getWarmListData(context, 2001, 1, 50, 1, "-5");
		assertEquals(1, dal.returnWarmList().size());
		GetWarmLocationDAL loc = new GetWarmLocationDAL();
		// The alarm's exceptionID fetches its position as JSON text, checked here by substring.
		loc.getWarmLocationData(context, page.get(0).exceptionID);
		assertTrue(loc.returnWarmLocationStr().contains("\"Lat\":\"22.5450\""));
	}

	@Test
	public void vehicleFiguresFaultsFenceAndVersion() throws Exception {
		GetFaultListDAL faults = new GetFaultListDAL();
		faults.getFaultListData(context, 2001, 1, 10, "-5");
		assertEquals("P0420", faults.returnFaultList().get(0).faultCode);
		MonthStatisDAL month = new MonthStatisDAL();
		// Months are written yyyy/MM here, unlike the yyyy-MM keys of the local month store.
		month.getMonthStatisData(context, 2001, "2013/04", "-5");
		assertEquals("44.0", month.returnMonthStatisModel().avgSpeedStr);
		month.getMonthStatisData(context, 2001, "2013/03", "-5");
		assertEquals(2002, month.returnState());
		TotalFuelDAL fuel = new TotalFuelDAL();
		fuel.getTotalFuelData(context, 2001, "2013/04", "-5");
		assertEquals("210.5", fuel.returnTotalFuelModel().monthFuelLvStr);
		VehicleConditionAnalysisDAL car = new VehicleConditionAnalysisDAL();
		car.getVehicleConditionAnalysisData(context, 2001, "-5");
		assertEquals("48", car.returnVehicleConditionAnalysisModel().speed);
		SendGeoFenceDAL fence = new SendGeoFenceDAL();
		fence.sendGeoFence(context, 2001, "40.71", "-74.0", 300);
		// returnStateStr turns the state into the text the screen shows; the offline tracker 1002
		// gets a different text.
		assertEquals("Geofence set", fence.returnStateStr(context));
		fence.sendGeoFence(context, 1002, "22.5", "114.0", 300);
		assertEquals("The device is offline", fence.returnStateStr(context));
		UpdateDAL update = new UpdateDAL();
		update.getVersionData(context);
		assertEquals(125, update.returnVersion());
		// A second server is started from a file holding only a version line, to check how a
		// decimal version is scaled.
		Path data = Files.createTempFile("version", ".txt");
		Files.write(data, "version|android|2.3\n".getBytes(StandardCharsets.UTF_8));
		TrackerServer other = TrackerServer.start(0, data.toString());
		Files.delete(data);// read at start
		((AppData) context).setHost("127.0.0.1:" + other.port());
		update.getVersionData(context);
		other.stop();
		// Expecting 230 means the scaled value must not simply be truncated.
		assertEquals(230, update.returnVersion());// 2.3 * 100 is 229.99999999999997 as a double
	}
}

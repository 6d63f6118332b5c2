/*
 * Signs in against a class-wide TrackerServer and drives one tracker's screens. openRex signs
 * alice in, fills the home list inside its status tab host and taps Rex. That gives the
 * TrackingActivity_GoogleMap each Google test starts from. Robolectric records started services
 * without running them, so track and the history test build each service from the intent
 * startedService finds and start it by hand. The Baidu test reaches TrackingActivity through
 * TrackingTabhostActivity's tab intents instead.
 */
package com.peltera.NewestGps2013_Baidu.activity;

import static com.peltera.NewestGps2013_Baidu.activity.FlowSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.peltera.NewestGps2013_Baidu.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu.service.DeviceHistoryService;
import com.peltera.NewestGps2013_Baidu.service.TrackingService;
import com.peltera.NewestGps2013_Baidu.util.AppData;
import com.peltera.NewestGps2013_Baidu.util.CheckSwitchButton;
import com.peltera.xixun_pet_Baidu.R;

import stubs.server.TrackerServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** One tracker's screens: live tracking with its service, history playback, alarms, details. */
@RunWith(RobolectricTestRunner.class)
public class TrackerFlowTest {

	private static TrackerServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TrackerServer.start(0, "stubs/server/data.txt");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static AppData app() {
		return (AppData) RuntimeEnvironment.getApplication();
	}

	/** Signs alice in and taps her tracker Rex (1001) in the home list. */
	private static TrackingActivity_GoogleMap openRex() {
		pointAt(server.port());
		signIn(0, "alice", "alice123");
		DeviceStatusTabhostActivity status = Robolectric.setupActivity(DeviceStatusTabhostActivity.class);
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
				new Intent(app(), HomeActivity.class).putExtra("StatusType", 0));
		shadowOf(controller.get()).setParent(status);
		HomeActivity home = controller.setup().get();
		ExpandableListView list = home.findViewById(R.id.deviceExList);
		// A one-element array, so that the lambda can store the position it found.
		final long[] rex = { -1 };
		// Retries until the server's list holds a child with id 1001.
		waitFor(() -> (rex[0] = find(list.getExpandableListAdapter(), 1001)) != -1);
		int group = ExpandableListView.getPackedPositionGroup(rex[0]);
		list.expandGroup(group);
		// The group is expanded first, because a child has a flat list position only while its
		// group is open.
		list.performItemClick(null, list.getFlatListPosition(rex[0]), 0);
		// Tapping the row stores Rex's device id before the tracking screen starts.
		assertEquals(1001, app().getDeviceID());
		return next(home, TrackingActivity_GoogleMap.class);
	}

	/**
	 * Scans every child of every group and returns the packed child position of the first match,
	 * or -1 when none matches.
	 */
	private static long find(ExpandableListAdapter adapter, int id) {
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				if (((DeviceStatusModel) adapter.getChild(g, c)).id == id) {
					return ExpandableListView.getPackedPositionForChild(g, c);
				}
			}
		}
		return -1;
	}

	/** Runs the tracking service the screen started, and waits for the address of its fix. */
	private static void track(TextView address) {
		// Flags 0 and start id 1; create and onStartCommand run here, on the intent the screen
		// asked for.
		Robolectric.buildService(TrackingService.class, startedService(TrackingService.ACTION)).create().startCommand(0, 1);
		// The address text contains Civic Center once the service's fix has been shown.
		waitFor(() -> address.getText().toString().contains("Civic Center"));
	}

	@Test
	public void trackingAlarmsAndDetails() {
		TrackingActivity_GoogleMap tracking = openRex();
		track(tracking.findViewById(R.id.trackingLocationAddress));

		tracking.findViewById(R.id.Warm_LinearLayout).performClick();
		WarmActivity warm = next(tracking, WarmActivity.class);
		ListView alarms = warm.findViewById(R.id.warm_list);
		// Opened from Rex's tracking screen, the alarm list holds 2 entries.
		waitFor(() -> alarms.getAdapter().getCount() == 2);

		DeviceDetailActivity detail = Robolectric.setupActivity(DeviceDetailActivity.class);
		EditText name = detail.findViewById(R.id.Device_Name);
		waitFor(() -> name.getText().toString().equals("Rex"));
		CheckSwitchButton edit = detail.findViewById(R.id.EditSwithcButton);
		// Switching edit on and then off sends the new name; a toast marks the reply.
		edit.setChecked(true);
		name.setText("Rex II");
		ShadowToast.reset();
		edit.setChecked(false);
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// The field is cleared, and the right title button reloads it, so Rex II coming back shows
		// that the server kept the rename.
		name.setText("");
		detail.findViewById(R.id.main_title_button_right).performClick();
		waitFor(() -> name.getText().toString().equals("Rex II"));
	}

	@Test
	public void historyPlaysBackOneStepATick() {
		TrackingActivity_GoogleMap tracking = openRex();
		tracking.findViewById(R.id.History_LinearLayout).performClick();
		DeviceHistoryTimePickerActivity picker = next(tracking, DeviceHistoryTimePickerActivity.class);
		((DatePicker) picker.findViewById(R.id.history_start_date)).updateDate(2013, 4, 1);
		((DatePicker) picker.findViewById(R.id.history_end_date)).updateDate(2013, 4, 1);
		TimePicker start = picker.findViewById(R.id.history_start_time), end = picker.findViewById(R.id.history_end_time);
		start.setCurrentHour(8);
		start.setCurrentMinute(0);
		end.setCurrentHour(9);
		end.setCurrentMinute(0);
		picker.findViewById(R.id.history_query).performClick();
		// DatePicker months start at 0, so month 4 is May: 2013/05/01 08:00:00.
		assertEquals("2013/05/01 08:00:00", app().getStartTime());
		assertEquals("2013/05/01 09:00:00", app().getEndTime());

		DevicesHistoryActivity_GoogleMap history = next(picker, DevicesHistoryActivity_GoogleMap.class);
		// The history service is built and started by hand, like the tracking one.
		Robolectric.buildService(DeviceHistoryService.class, startedService(DeviceHistoryService.ACTION)).create().startCommand(0, 1);
		TextView time = history.findViewById(R.id.deviceHistoryLocationTime);
		// idleFor moves the looper clock one second at a time. After the first second the first
		// point, 08:00, is shown, and after the second 08:01, one point per tick.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("2013/05/01 08:00:00", time.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("2013/05/01 08:01:00", time.getText().toString());
		GoogleMap map = ((MapFragment) history.getFragmentManager().findFragmentById(R.id.GoogleMap)).getMap();
		assertEquals(1, map.getMarkers().size());
		assertEquals(1, map.getPolylines().size());// the track so far, 08:00 to 08:01
		assertEquals(22.5405, map.getCameraPosition().target.latitude, 1e-9);
	}

	@Test
	public void baiduTrackingTabs() {
		pointAt(server.port());
		// Login type 1 signs in with a tracker number or IMEI and its password.
		signIn(1, "358899050000001", "123456");
		TrackingTabhostActivity tabs = Robolectric.setupActivity(TrackingTabhostActivity.class);
		TabHost tabHost = tabs.getTabHost();
		assertEquals(DeviceHistoryTimePickerActivity.class.getName(), content(tabHost, "history").getComponent().getClassName());
		// getIntExtra defaults to 0, so 1 proves that the warm tab sets Type to 1.
		assertEquals(1, content(tabHost, "warm").getIntExtra("Type", 0));
		// The tracking tab's own intent builds TrackingActivity, which gets the tab host as parent
		// before setup.
		ActivityController<TrackingActivity> controller = Robolectric.buildActivity(TrackingActivity.class, content(tabHost, "tracking"));
		shadowOf(controller.get()).setParent(tabs);
		TrackingActivity tracking = controller.setup().get();
		track(tracking.findViewById(R.id.trackingLocationAddress));
	}

	/**
	 * The content intent of the tab spec with this tag.
	 */
	private static Intent content(TabHost tabHost, String tag) {
		return shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent();
	}
}

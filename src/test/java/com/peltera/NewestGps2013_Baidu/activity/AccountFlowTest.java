/*
 * Drives the app against one TrackerServer, shared by the whole class and fed from
 * stubs/server/data.txt. Each test points the stored url at it, either through SettingActivity or
 * through pointAt, signs in, and builds the screens it needs with Robolectric. A screen that lives
 * in a tab gets its tab host set as parent before setup. Server answers arrive off the main
 * thread, so every check on them goes through waitFor. Results are read back from shadows: started
 * intents, toasts, dialogs, map overlays and markers, and the ids AppData holds.
 */
package com.peltera.NewestGps2013_Baidu.activity;

import static com.peltera.NewestGps2013_Baidu.activity.FlowSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.peltera.NewestGps2013_Baidu.util.AppData;
import com.peltera.NewestGps2013_Baidu.util.CustomItemizedOverlay;
import com.peltera.xixun_pet_Baidu.R;

import stubs.server.TrackerServer;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing in, the settings, the home tabs, the maps, the alarm tab and the More screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {

	private static TrackerServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 is passed, and the bound port is read back through server.port() wherever an
		// address is needed.
		server = TrackerServer.start(0, "stubs/server/data.txt");
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	private static AppData app() {
		return (AppData) RuntimeEnvironment.getApplication();
	}

	/** Taps the middle of a button of the shown info window, which the map draws centred above its marker. */
	private static void tapInfoWindow(View wrapper, GoogleMap map, View button, int markerHeight) {
		View window = button.getRootView();
		// The offset starts as the button's centre, measured in a window whose bottom centre sits
		// markerHeight pixels above the marker point. The loop then adds each ancestor's left and
		// top up to the window. Example: window 300×200, button 100×40 at (20,150), markerHeight
		// 118: x = 50−150+20 = −80 and y = 20−200−118+150 = −148, so a marker at (360,640) is
		// tapped at (280,492).
		float x = button.getWidth() / 2f - window.getWidth() / 2f, y = button.getHeight() / 2f - window.getHeight() - markerHeight;
		for (View v = button; v != window; v = (View) v.getParent()) {
			x += v.getLeft();
			y += v.getTop();
		}
		// The marker's screen point comes from the map's projection of the marker whose window is
		// shown.
		Point marker = map.getProjection().toScreenLocation(map.getInfoWindowMarker().getPosition());
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			wrapper.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, marker.x + x, marker.y + y, 0));
		}
	}

	private static String tabTitle(DeviceStatusTabhostActivity status, int i) {
		// Tags status0, status1 and status2 hold the All, Online and Offline titles, as the checks
		// below use them.
		TabHost.TabSpec spec = shadowOf(status.getTabHost()).getSpecByTag("status" + i);
		return ((TextView) shadowOf(spec).getIndicatorAsView()).getText().toString();
	}

	@Test
	public void settingTheServerThenSigningInByAccount() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				new Intent(app(), LoginActivity.class).putExtra("LoginType", 0)).setup().get();
		login.findViewById(R.id.login_btn_setting).performClick();
		SettingActivity setting = next(login, SettingActivity.class);
		((EditText) setting.findViewById(R.id.setting_url)).setText(" 127.0.0.1:" + server.port() + " ");
		setting.findViewById(R.id.setting_save).performClick();
		assertTrue(setting.isFinishing());
		// The spaces typed around the address are gone in the stored url.
		assertEquals("127.0.0.1:" + server.port(), app().getSharedPreferences("MY_GPS_UserInfo", Context.MODE_PRIVATE).getString("url", ""));

		// the same login screen, not re-created, now reaches the server
		((EditText) login.findViewById(R.id.login_account)).setText("alice");
		((EditText) login.findViewById(R.id.login_password)).setText("wrong");
		login.findViewById(R.id.login_btn_login).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// A wrong password leaves the login screen open and shows a non-empty toast.
		assertTrue(!login.isFinishing() && !ShadowToast.getTextOfLatestToast().isEmpty());

		((EditText) login.findViewById(R.id.login_password)).setText("alice123");
		login.findViewById(R.id.login_btn_login).performClick();
		waitFor(login::isFinishing);
		// Success stores alice's user id, 1, in AppData.
		assertEquals(1, app().getUserID());
		assertEquals(MainTabhostActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeTabsCountRefreshMapsAlarmsAndExit() throws Exception {
		pointAt(server.port());
		LoginActivity login = signIn(0, "alice", "alice123");
		MainTabhostActivity main = next(login, MainTabhostActivity.class);
		// HomeActivity is a tab child: its parent is set before setup so that the counts it loads
		// reach the status host's tab titles read below.
		DeviceStatusTabhostActivity status = Robolectric.setupActivity(DeviceStatusTabhostActivity.class);
		Intent homeIntent = new Intent(app(), HomeActivity.class).putExtra("StatusType", 0);
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, homeIntent);
		shadowOf(home.get()).setParent(status);
		home.setup();
		// 4 trackers in all, 2 online and 2 offline.
		waitFor(() -> tabTitle(status, 0).equals("All(4)"));
		assertEquals("Online(2)", tabTitle(status, 1));
		assertEquals("Offline(2)", tabTitle(status, 2));

		// the title bar's refresh button makes the home list fetch again
		status.findViewById(R.id.main_title_button_right).performClick();
		// Idling runs the click's posted work, which shows the progress dialog.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The same dialog object is polled until the fetch dismisses it.
		waitFor(() -> !progress.isShowing());
		// The private executorService field is read by reflection; the cast holds only while that
		// field is a ThreadPoolExecutor.
		Field pool = HomeActivity.class.getDeclaredField("executorService");
		pool.setAccessible(true);
		ThreadPoolExecutor executor = (ThreadPoolExecutor) pool.get(home.get());
		waitFor(() -> executor.getActiveCount() == 0);// each fetch gives its pool thread back

		// the Baidu map screen puts the trackers that have a position on the map
		MapLocationActivity map = Robolectric.setupActivity(MapLocationActivity.class);
		MapView mapView = map.findViewById(R.id.maplocation_mapview);
		CustomItemizedOverlay overlay = (CustomItemizedOverlay) mapView.getOverlays().get(0);
		// 3 items, fewer than the 4 trackers counted above.
		assertEquals(3, overlay.size());
		// assertSame: the map centre is the first item's point object itself, not an equal copy.
		assertSame(overlay.getAllItem().get(0).getPoint(), mapView.getMapCenter());

		// the Google device map: the same trackers as markers, a tap opens one's window, its Track button tracks it
		MapLocationActivity_GoogleMap devices = Robolectric.setupActivity(MapLocationActivity_GoogleMap.class);
		GoogleMap google = ((MapFragment) devices.getFragmentManager().findFragmentById(R.id.GoogleMap)).getMap();
		assertEquals(3, google.getMarkers().size());
		// Marker index 2 is the tracker named Spot, as the next check shows.
		Marker spot = google.getMarkers().get(2);
		google.clickMarker(spot);
		assertEquals("Spot", ((TextView) google.getInfoWindowView().findViewById(R.id.maploc_popcarstatus_name)).getText().toString());
		// The touch goes to map_relative_layout so that it is dispatched like a finger tap; the
		// activity's own helper turns the 59 dp marker height into pixels.
		tapInfoWindow(devices.findViewById(R.id.map_relative_layout), google, google.getInfoWindowView().findViewById(R.id.maploc_popcarstatus_btn),
				MapLocationActivity_GoogleMap.getPixelsFromDp(devices, 59));
		assertEquals(TrackingActivity_GoogleMap.class.getName(), shadowOf(devices).getNextStartedActivity().getComponent().getClassName());
		// Tracking Spot stored its device id, 1003, in AppData.
		assertEquals(1003, app().getDeviceID());

		// the alarm tab has no Type extra: the login type picks the account's alarms
		WarmActivity warm = Robolectric.setupActivity(WarmActivity.class);
		ListView list = warm.findViewById(R.id.warm_list);
		// 3 alarms for alice's account.
		waitFor(() -> list.getAdapter().getCount() == 3);
		TextView type = list.getAdapter().getView(0, null, list).findViewById(R.id.warm_item_type);
		assertEquals("Left geofence", type.getText().toString());

		// Back on the main tabs asks before leaving; the positive button confirms, and the main
		// screen finishes.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(main::isFinishing);
	}

	@Test
	public void deviceMapStepsThroughNoTracker() {
		pointAt(server.port());
		signIn(1, "15900000022", "654321");// Van: not enabled, no position
		MapLocationActivity_GoogleMap devices = Robolectric.setupActivity(MapLocationActivity_GoogleMap.class);
		// Stepping forward and then back with no positioned tracker must add no marker.
		devices.findViewById(R.id.forwardBtn).performClick();
		devices.findViewById(R.id.backwardBtn).performClick();
		assertEquals(0, ((MapFragment) devices.getFragmentManager().findFragmentById(R.id.GoogleMap)).getMap().getMarkers().size());
	}

	@Test
	public void moreOpensHelpAndChangesThePassword() {
		pointAt(server.port());
		signIn(0, "bob", "bob456");
		MoreActivity more = Robolectric.setupActivity(MoreActivity.class);
		// The handlers are called directly with a null view, which works only while they ignore
		// their view argument.
		more.Help(null);
		HelpActivity help = next(more, HelpActivity.class);
		assertEquals("Help", ((TextView) help.findViewById(R.id.main_title_textview_center)).getText().toString());

		more.change_password(null);
		ChangePasswordActivity change = next(more, ChangePasswordActivity.class);
		((EditText) change.findViewById(R.id.oldpassword)).setText("bob456");
		((EditText) change.findViewById(R.id.newpassword)).setText("bob789");
		((EditText) change.findViewById(R.id.confirmpassword)).setText("bob789");
		// The reset drops the toast left by signIn, so the wait below needs the change's own
		// reply.
		ShadowToast.reset();
		change.findViewById(R.id.changepassword_btn).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		// Signing in with the new password finishes the login screen, so the server kept the
		// change.
		assertTrue(signIn(0, "bob", "bob789").isFinishing());
	}
}

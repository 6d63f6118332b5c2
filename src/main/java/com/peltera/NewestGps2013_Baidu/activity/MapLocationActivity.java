/*
 * Shows the current account's devices on a Baidu map at their last positions, read from the local
 * SQLite cache through DeviceSQLiteDAL rather than from the server. onCreate makes sure the shared
 * BMapManager exists, builds the map view and marker overlay, then builds the account key and
 * passes the cached list to drawPoint. The map view's pause, resume and destroy calls follow the
 * activity's own lifecycle methods.
 */
package com.peltera.NewestGps2013_Baidu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peltera.NewestGps2013_Baidu.logic.DeviceSQLiteDAL;
import com.peltera.NewestGps2013_Baidu.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu.util.AppData;
import com.peltera.NewestGps2013_Baidu.util.CaseData;
import com.peltera.NewestGps2013_Baidu.util.CustomItemizedOverlay;
import com.peltera.NewestGps2013_Baidu.util.MyOverlayItem;
import com.peltera.xixun_pet_Baidu.R;

import java.util.ArrayList;

/**
 * 百度地图版的车辆监控：本账号的设备按最后位置显示在地图上，以第一个为中心。
 */
public class MapLocationActivity extends Activity {

	private AppData appData;
	private MapView mapView;
	private CustomItemizedOverlay overlay;
	private TextView carsMonitor_tittleTxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		appData = (AppData) getApplicationContext();
		// 地图管理器要在MapView生成前初始化
		if (appData.mBMapMan == null) {
			appData.mBMapMan = new BMapManager(this);
			appData.mBMapMan.init(new AppData.MyGeneralListener());
		}
		setContentView(R.layout.maplocation_baidu);

		carsMonitor_tittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		carsMonitor_tittleTxt.setText(R.string.app_carsmonitorTittle);
		carsMonitor_tittleTxt.setVisibility(View.VISIBLE);

		mapView = (MapView) findViewById(R.id.maplocation_mapview);
		mapView.getController().setZoom(14);
		mapView.setBuiltInZoomControls(true);
		overlay = new CustomItemizedOverlay(getResources().getDrawable(R.drawable.car_27), mapView);
		mapView.getOverlays().add(overlay);

		try {
			int typeIdInt = appData.getLoginType();
			// Login type 0 uses the user ID and any other type uses the device ID. The key is that
			// ID followed by the type digit, so user 12 with type 0 gives "120". It must be built
			// the same way as the key the rows were saved under.
			int userIdInt = typeIdInt == 0 ? appData.getUserID() : appData.getDeviceID();
			// 账号标识：ID后接登陆类型
			drawPoint(new DeviceSQLiteDAL().getDeviceLocation(this, userIdInt + "" + typeIdInt));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 不能跟踪的设备和无效坐标不显示
	private void drawPoint(ArrayList<DeviceStatusModel> deviceList) {
		overlay.removeAll();
		for (DeviceStatusModel device : deviceList) {
			if (device.status == CaseData.STATUS_NOT_ENABLED || device.status == CaseData.STATUS_EXPIRED || device.lat.equals("0.0") || device.lng.equals("0.0")
					|| device.lat.equals("-1.0") || device.lng.equals("-1.0")) {
				continue;
			}
			// Baidu's GeoPoint takes integer microdegrees, so a stored lat of "22.5" becomes
			// 22500000.
			GeoPoint geoPoint = new GeoPoint((int) (Double.parseDouble(device.lat) * 1E6),
					(int) (Double.parseDouble(device.lng) * 1E6));
			// The marker icon is chosen by CaseData from the device's status and battery level.
			int iconId = CaseData.returnDogImageInt(this, device.status, device.Battery);
			MyOverlayItem item = new MyOverlayItem(geoPoint, device.name, device.car, null);
			item.setMarker(getResources().getDrawable(iconId));
			// The overlay is empty only until the first kept device is added. The map therefore
			// centres on the first drawable device in saved order, which may not be the first row.
			if (overlay.size() == 0) {
				mapView.getController().setCenter(geoPoint);// 以第一个为中心
			}
			overlay.addItem(item);
		}
		// The map is redrawn once, after every item has been added.
		mapView.refresh();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mapView.destroy();
		super.onDestroy();
	}
}

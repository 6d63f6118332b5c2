/*
 * Builds a three-tab screen for the current device: live tracking, the history time picker and the
 * alarm list. Each tab's label is inflated by addTab. The alarm tab passes Type 1, so WarmActivity
 * queries by device ID. The tracking tab is shown first.
 */
package com.peltera.NewestGps2013_Baidu.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.peltera.xixun_pet_Baidu.R;

/**
 * 百度地图版的设备界面：跟踪、历史、报警三个选项卡，与TrackingActivity_GoogleMap底部栏相同。
 */
public class TrackingTabhostActivity extends TabActivity {

	private TabHost tabHost;// 选项卡主机

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉Title
		setContentView(R.layout.maintabhost);
		tabHost = getTabHost();

		Intent warmIntent = new Intent(this, WarmActivity.class);
		warmIntent.putExtra("Type", 1);// 当前设备的报警
		addTab("tracking", R.string.app_tracking, new Intent(this, TrackingActivity.class));
		addTab("history", R.string.maps_history, new Intent(this, DeviceHistoryTimePickerActivity.class));
		addTab("warm", R.string.app_warning, warmIntent);
		tabHost.setCurrentTab(0);
	}

	/**
	 * A fresh indicator view is inflated for each tab, because one view cannot serve as the
	 * indicator of two tabs. The tag string identifies the tab inside the TabHost.
	 */
	private void addTab(String tag, int titleId, Intent intent) {
		TextView tabText = (TextView) View.inflate(this, R.layout.devicestatustab, null);
		tabText.setText(titleId);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tabText).setContent(intent));
	}
}

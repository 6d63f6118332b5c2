/*
 * Hosts three tabs, each a separate HomeActivity started with StatusType 0, 1 or 2, and keeps each
 * tab label showing a device count. The title-bar refresh button sends the ACTION_REFRESH_HOME
 * broadcast. The labels are rewritten when an ACTION_REFRESH_TITLE broadcast arrives with the
 * counts. The receiver is registered in onCreate before any tab is added and unregistered in
 * onDestroy.
 */
package com.peltera.NewestGps2013_Baidu.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.peltera.xixun_pet_Baidu.R;

/**
 * 首页：全部、在线、离线三个选项卡，每个是一个HomeActivity（StatusType 0、1、2），
 * 标题显示HomeActivity广播的数量，刷新按钮通知HomeActivity刷新。
 */
public class DeviceStatusTabhostActivity extends TabActivity {

	public static final String ACTION_REFRESH_TITLE = "com.peltera.NewGps2013_android_Google_OBD.activity.action.RefresHomeTitle";
	public static final String ACTION_REFRESH_HOME = "com.peltera.NewGps2013_android_Baidu_OBD.activity.action.RefresHome";

	private TabHost tabHost;// 选项卡主机
	/**
	 * These indicator views are kept so TitleReceiver can relabel them later. Index i matches
	 * tabTitles[i] and the StatusType passed to tab i.
	 */
	private TextView[] tabTexts = new TextView[3];
	private final int[] tabTitles = { R.string.devicestatus_all, R.string.devicestatus_online, R.string.devicestatus_offline };
	private TextView textview_title;
	private ImageView refreshBtn;
	private TitleReceiver titleReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉Title
		setContentView(R.layout.devicestatustabhost);

		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(R.string.app_home);
		textview_title.setVisibility(View.VISIBLE);

		// 刷新按钮：通知HomeActivity刷新
		refreshBtn = (ImageView) findViewById(R.id.main_title_button_right);
		refreshBtn.setImageResource(R.drawable.refresh_btn);
		refreshBtn.setVisibility(View.VISIBLE);
		refreshBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendBroadcast(new Intent(ACTION_REFRESH_HOME));
			}
		});

		// 在子界面发出数量之前注册
		titleReceiver = new TitleReceiver();
		registerReceiver(titleReceiver, new IntentFilter(ACTION_REFRESH_TITLE));

		tabHost = getTabHost();
		for (int i = 0; i < 3; i++) {
			tabTexts[i] = (TextView) View.inflate(this, R.layout.devicestatustab, null);
			tabTexts[i].setText(tabTitles[i]);
			Intent intent = new Intent(this, HomeActivity.class);
			intent.putExtra("StatusType", i);// 0全部，1在线，2离线
			// Each tab is tagged "status0" to "status2" and runs its own HomeActivity instance.
			tabHost.addTab(tabHost.newTabSpec("status" + i).setIndicator(tabTexts[i]).setContent(intent));
		}
		tabHost.setCurrentTab(0);
	}

	@Override
	protected void onDestroy() {
		// This pairs with the registration in onCreate. TitleReceiver is an inner class that
		// references this activity's tab views, so it must not stay registered after the activity
		// is gone.
		unregisterReceiver(titleReceiver);
		super.onDestroy();
	}

	// 接收数量广播，更新选项卡标题
	public class TitleReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_REFRESH_TITLE.equals(intent.getAction())) {
				// A missing extra counts as 0. The values are read in tab order (all, online,
				// offline), so counts[i] lines up with tabTitles[i].
				int[] counts = { intent.getIntExtra("all", 0), intent.getIntExtra("online", 0), intent.getIntExtra("outline", 0) };
				for (int i = 0; i < 3; i++) {
					// For example, with 5 in the second extra, the second tab shows its title
					// string followed by "(5)".
					tabTexts[i].setText(getString(tabTitles[i]) + "(" + counts[i] + ")");
				}
			}
		}
	}
}

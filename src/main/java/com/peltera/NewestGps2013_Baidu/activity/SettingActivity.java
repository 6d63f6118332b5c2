/*
 * Edits the server address. The screen shows the value stored under "url" in the MY_GPS_UserInfo
 * preferences. On save it rejects an empty trimmed entry, writes the entry back, passes it to
 * AppData through setHost and closes. AppData is updated as well as the preferences, so screens
 * that are already running use the new host without rereading the file.
 */
package com.peltera.NewestGps2013_Baidu.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu.util.AppData;
import com.peltera.xixun_pet_Baidu.R;

/**
 * 设置界面：输入服务器地址，保存为MY_GPS_UserInfo中的url，并立即交给AppData
 */
public class SettingActivity extends Activity {

	private final String PREFS_NAME = "MY_GPS_UserInfo";// 存放资料的文件名
	private SharedPreferences sp;
	private AppData appData;
	private EditText urlEdit;
	private Button saveBtn;
	private ImageView button_Back;
	private TextView textview_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settinglayout);
		appData = (AppData) getApplicationContext();
		sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(R.string.login_setting);
		textview_title.setVisibility(View.VISIBLE);
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.back_btn);
		button_Back.setVisibility(View.VISIBLE);
		button_Back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		urlEdit = (EditText) findViewById(R.id.setting_url);
		// The box is empty when no address has been saved yet.
		urlEdit.setText(sp.getString("url", ""));// 显示已保存的地址

		saveBtn = (Button) findViewById(R.id.setting_save);
		saveBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Leading and trailing spaces are dropped, so input made only of spaces is treated
				// as empty and hits the warning below.
				String urlStr = urlEdit.getText().toString().trim();
				if (urlStr.equals("")) {
					Toast.makeText(SettingActivity.this, R.string.setting_url_null, Toast.LENGTH_SHORT).show();
					return;
				}
				// commit writes the preference synchronously, before the toast and finish run.
				sp.edit().putString("url", urlStr).commit();
				// 登陆界面返回时不会重建，所以直接保存到系统中
				appData.setHost(urlStr);
				Toast.makeText(SettingActivity.this, R.string.setting_saved, Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
}

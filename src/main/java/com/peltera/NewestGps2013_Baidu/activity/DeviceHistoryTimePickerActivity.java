/*
 * Lets the user pick a start and end date and time for a device's history track, checks that the
 * start is earlier, stores both strings in the shared AppData and opens
 * DevicesHistoryActivity_GoogleMap. The query handler builds both values through timeStr, so they
 * share the layout that the ordering check and the stored times rely on. The back button is wired
 * only when the activity has no parent activity, that is, when it is not hosted inside a tab
 * activity.
 */
package com.peltera.NewestGps2013_Baidu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu.util.AppData;
import com.peltera.xixun_pet_Baidu.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 历史轨迹时间选择：选择开始和结束时间，保存到AppData后进入历史回放界面。
 * 时间格式与服务器和DeviceHistoryModel.date相同：yyyy/MM/dd HH:mm:ss
 */
public class DeviceHistoryTimePickerActivity extends Activity {

	private AppData appData;
	private DatePicker startDate, endDate;
	private TimePicker startTime, endTime;
	private Button queryBtn;
	private TextView textview_title;
	private ImageView button_Back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicehistorytimepicker);
		appData = (AppData) getApplicationContext();

		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(R.string.maps_history);
		textview_title.setVisibility(View.VISIBLE);
		// 嵌入选项卡时不显示返回按钮
		if (getParent() == null) {
			button_Back = (ImageView) findViewById(R.id.main_title_button_left);
			button_Back.setImageResource(R.drawable.back_btn);
			button_Back.setVisibility(View.VISIBLE);
			button_Back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}

		startDate = (DatePicker) findViewById(R.id.history_start_date);
		startTime = (TimePicker) findViewById(R.id.history_start_time);
		endDate = (DatePicker) findViewById(R.id.history_end_date);
		endTime = (TimePicker) findViewById(R.id.history_end_time);
		startTime.setIs24HourView(true);
		endTime.setIs24HourView(true);
		// 默认：今天0点到现在
		Calendar now = Calendar.getInstance();
		// Only hours and minutes are set here. The date pickers keep their initial value, today's
		// date, so the default range runs from midnight today to the current minute.
		startTime.setCurrentHour(0);
		startTime.setCurrentMinute(0);
		endTime.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
		endTime.setCurrentMinute(now.get(Calendar.MINUTE));

		queryBtn = (Button) findViewById(R.id.history_query);
		queryBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String startStr = timeStr(startDate, startTime);
				String endStr = timeStr(endDate, endTime);
				// 同一格式的字符串按字典序即按时间先后
				if (startStr.compareTo(endStr) >= 0) {
					Toast.makeText(DeviceHistoryTimePickerActivity.this, R.string.history_time_error, Toast.LENGTH_SHORT).show();
					return;
				}
				// The times reach the history screen through the application object, not through
				// intent extras, so DevicesHistoryActivity_GoogleMap must read them from AppData.
				appData.setStartTime(startStr);
				appData.setEndTime(endStr);
				startActivity(new Intent(DeviceHistoryTimePickerActivity.this, DevicesHistoryActivity_GoogleMap.class));
			}
		});
	}

	private String timeStr(DatePicker date, TimePicker time) {
		// DatePicker months are zero-based, hence the +1, and seconds are always written as 00.
		// For example, 9 May 2013 at 8:05 gives "2013/05/09 08:05:00". Locale.US keeps the digits
		// ASCII whatever the device locale is.
		return String.format(Locale.US, "%04d/%02d/%02d %02d:%02d:00", date.getYear(), date.getMonth() + 1,
				date.getDayOfMonth(), time.getCurrentHour(), time.getCurrentMinute());
	}
}

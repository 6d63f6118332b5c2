/*
 * Shows one device's details and lets the user edit its name and notification phone. onCreate
 * reads the device ID and time zone from the application object, then starts
 * AsyncTaskGetDeviceDetail with a spinner dialog; on state 0 its onPostExecute copies the returned
 * model into the eight fields. Turning the switch on enables the name and phone fields; turning it
 * off disables them and runs AsyncTaskSaveDevices, which sends the trimmed name and phone. The
 * refresh button reruns the fetch, and one shared progress dialog is shown for each task and
 * dismissed by that task's onPostExecute.
 */
package com.peltera.NewestGps2013_Baidu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu.logic.DeviceDetailDAL;
import com.peltera.NewestGps2013_Baidu.logic.SaveDevicesDAL;
import com.peltera.NewestGps2013_Baidu.model.DeviceDetailModel;
import com.peltera.NewestGps2013_Baidu.util.AppData;
import com.peltera.NewestGps2013_Baidu.util.CheckSwitchButton;
import com.peltera.xixun_pet_Baidu.R;

public class DeviceDetailActivity extends Activity {
	private TextView TitleText;
	private EditText Device_IMEI, Device_Validity, Device_CarNumber,
			Device_DeviceType, Device_UserName, Device_CellPhone, Device_Phone,
			Device_Name;
	private ImageView backButton, refreshButton;
	private AppData appData;
	private int deviceIdInt;
	private String timeZoneStr;
	private CheckSwitchButton EditSwithcButton;
	private ProgressDialog mProgressDialogDownload; // 下载数据时显示进度
	private AsyncTaskGetDeviceDetail asyncTaskGetDeviceDetail;
	private AsyncTaskSaveDevices asyncTaskSaveDevices;
	private DeviceDetailDAL deviceDetailDAL;
	private DeviceDetailModel deviceDetailModel;
	private SaveDevicesDAL saveDevicesDAL;
	private Resources res;
	private Context context; // 上下文

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicedetail_view);
		context = this;
		res = this.getResources();
		appData = (AppData) getApplicationContext();

		// The device ID and time zone are read once here, so both tasks and the refresh button use
		// these values for the activity's lifetime.
		deviceIdInt = appData.getDeviceID();
		timeZoneStr = appData.getTimeZone();
		deviceDetailDAL = new DeviceDetailDAL();
		deviceDetailModel = new DeviceDetailModel();
		asyncTaskSaveDevices = new AsyncTaskSaveDevices();
		saveDevicesDAL = new SaveDevicesDAL();

		mProgressDialogDownload = new ProgressDialog(this);
		mProgressDialogDownload.setMessage(res
				.getText(R.string.app_dialog_downloading));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogDownload.setCancelable(true);

		// The listener cancels whatever task asyncTaskGetDeviceDetail holds at that moment; it is
		// assigned just after init, before the dialog is first shown, so it is set whenever the
		// dialog can be cancelled.
		mProgressDialogDownload.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				asyncTaskGetDeviceDetail.cancel(true);
			}
		});

		init();

		// execute is called before show, both on the main thread, so onPostExecute cannot run its
		// dismiss before the dialog appears.
		asyncTaskGetDeviceDetail = new AsyncTaskGetDeviceDetail();
		asyncTaskGetDeviceDetail.execute();
		mProgressDialogDownload.show();

	}

	private void init() {
		Device_IMEI = (EditText) findViewById(R.id.Device_IMEI);
		Device_Validity = (EditText) findViewById(R.id.Device_Validity);
		Device_CarNumber = (EditText) findViewById(R.id.Device_CarNumber);
		Device_DeviceType = (EditText) findViewById(R.id.Device_DeviceType);
		Device_UserName = (EditText) findViewById(R.id.Device_UserName);
		Device_CellPhone = (EditText) findViewById(R.id.Device_CellPhone);
		Device_Phone = (EditText) findViewById(R.id.Device_Phone);
		Device_Name = (EditText) findViewById(R.id.Device_Name);
		EditSwithcButton = (CheckSwitchButton) findViewById(R.id.EditSwithcButton);
		EditSwithcButton
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Only the unchecked branch saves, so a save happens when editing is
						// switched off; switching it on just unlocks the name and phone fields.
						if (isChecked) {
							Device_Phone.setEnabled(true);
							Device_Name.setEnabled(true);
						} else {
							Device_Phone.setEnabled(false);
							Device_Name.setEnabled(false);
							// A new task is built each time since an AsyncTask instance runs only
							// once.
							asyncTaskSaveDevices = new AsyncTaskSaveDevices();
							asyncTaskSaveDevices.execute();
							mProgressDialogDownload.show();
						}

					}
				});

		TitleText = (TextView) findViewById(R.id.main_title_textview_center);

		TitleText.setText(res.getString(R.string.app_devicesdetail));

		TitleText.setVisibility(View.VISIBLE);

		backButton = (ImageView) findViewById(R.id.main_title_button_left);

		backButton.setImageResource(R.drawable.back_btn);

		backButton.setVisibility(View.VISIBLE);

		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		refreshButton = (ImageView) findViewById(R.id.main_title_button_right);
		refreshButton.setImageResource(R.drawable.refresh_btn);
		refreshButton.setVisibility(View.VISIBLE);

		refreshButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each refresh starts a new fetch task and stores it, so the dialog's cancel
				// listener targets this latest one.
				asyncTaskGetDeviceDetail = new AsyncTaskGetDeviceDetail();
				asyncTaskGetDeviceDetail.execute();
				mProgressDialogDownload.show();

			}
		});
	}

	/**
	 * Copies the model's fields into the views one to one; sn goes to the IMEI field and
	 * hireExpireTime to the validity field.
	 */
	private void setValue(DeviceDetailModel deviceDetailModel) {
		// 名称
		Device_Name.setText(deviceDetailModel.name);
		// IMEI
		Device_IMEI.setText(deviceDetailModel.sn);
		// 有效期
		Device_Validity.setText(deviceDetailModel.hireExpireTime);
		// 车牌号
		Device_CarNumber.setText(deviceDetailModel.carNum);
		// 设备类型
		Device_DeviceType.setText(deviceDetailModel.type);
		// 通知号码
		Device_Phone.setText(deviceDetailModel.phone);
		// SIM卡持有人
		Device_UserName.setText(deviceDetailModel.userName);
		// 联系人手机
		Device_CellPhone.setText(deviceDetailModel.cellPhone);

	}

	/**
	 * 获取设备详情的异步类
	 */
	class AsyncTaskGetDeviceDetail extends
			AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			// Runs on a worker thread; the DAL keeps its result, read back via returnState here
			// and, on success, returnDeviceDetailModel in onPostExecute.
			deviceDetailDAL
					.getDeviceDetailData(DeviceDetailActivity.this,
							deviceIdInt, timeZoneStr);
			return deviceDetailDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer state) {
			// State 0 means success; any other state leaves the fields as they were and shows a
			// failure toast.
			if (state == 0) {
				deviceDetailModel = deviceDetailDAL
						.returnDeviceDetailModel();

				setValue(deviceDetailModel);
			} else {
				Toast.makeText(context, R.string.GetDeviceDetail_Failure, Toast.LENGTH_SHORT)
						.show();
			}

			mProgressDialogDownload.dismiss();
		}
	}

	/**
	 * 保存设备详情的异步类
	 */
	class AsyncTaskSaveDevices extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			// Only the name and phone are sent, each read from its field with surrounding
			// whitespace trimmed.
			saveDevicesDAL
					.getSaveDevices(DeviceDetailActivity.this,
							deviceIdInt,
							Device_Name.getText().toString().trim(),
							Device_Phone.getText().toString().trim());
			return saveDevicesDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer state) {
			if (state == 0) {
				Toast.makeText(context,
						R.string.password_Edit_Success, Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(context, R.string.password_Edit_Fall, Toast.LENGTH_SHORT)
						.show();
				// On a non-zero state the switch is set to unchecked as well as showing the
				// failure toast; the dialog is dismissed in both cases.
				EditSwithcButton.setChecked(false);
			}

			mProgressDialogDownload.dismiss();
		}
	}

}

/*
 * Shows the signed-in account's GPS devices in an expandable list, grouped, from local SQLite
 * tables keyed by one account string, and refreshes those tables from the network. On start and on
 * each refresh broadcast, compareOperateTime chooses a full reload, a status-only update, or a
 * plain read of local data. A network fetch runs on a pool thread, which posts to a main-thread
 * Handler, which starts an AsyncLoader that writes the results to SQLite and redraws the list.
 * groupData and deviceData are shared by the adapter and the loaders, with deviceData holding one
 * device list per group at the same index. Tapping a device that can be tracked stores it in
 * AppData and opens the map tracking screen.
 */
package com.peltera.NewestGps2013_Baidu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewestGps2013_Baidu.logic.DeviceSQLiteDAL;
import com.peltera.NewestGps2013_Baidu.logic.GetDeviceList_followitDAL;
import com.peltera.NewestGps2013_Baidu.logic.GroupDAL;
import com.peltera.NewestGps2013_Baidu.logic.GroupSQLiteDAL;
import com.peltera.NewestGps2013_Baidu.model.DeviceStatusModel;
import com.peltera.NewestGps2013_Baidu.model.DeviceStatusSEModel;
import com.peltera.NewestGps2013_Baidu.model.UserGroupModel;
import com.peltera.NewestGps2013_Baidu.util.AppData;
import com.peltera.NewestGps2013_Baidu.util.CaseData;
import com.peltera.xixun_pet_Baidu.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HomeActivity extends Activity {
	/**
	 * Result codes read from the device and group network helpers after a fetch; only 0 lets the
	 * fetched list be written to the local tables.
	 */
	private int stateDevice;
	private int stateGroup;
	private Resources res;
	private CaseData caseData;
	private AppData appData;
	private DeviceSQLiteDAL deviceSQLiteDAL;
	private GroupSQLiteDAL groupSQLiteDAL;
	private GetDeviceList_followitDAL getDeviceList_followitDAL;
	private GroupDAL groupDAL;
	private DeviceExpandableListAdapter deviceExpandableListAdapter;
	private Handler getDataListHandler;
	private Handler getStatusListHandler;
	private ExpandableListView deviceExpandableListView;
	private ProgressDialog mProgressDialogDownload;
	/**
	 * Groups in display order; deviceData.get(i) holds the devices of groupData.get(i), and the
	 * adapter relies on both having the same length.
	 */
	private ArrayList<UserGroupModel> groupData;
	private ArrayList<ArrayList<DeviceStatusModel>> deviceData;
	private int imageId;
	/**
	 * Taken from the "StatusType" extra: 0 takes the network refresh path, any other value only
	 * reads local data; it is also the filter passed to the per-group device query.
	 */
	private int statusInt;
	private int userIdInt;
	private int typeIdInt;
	/**
	 * Key for every local row and preference of this account, made of the id followed by the login
	 * type, e.g. user 25 with type 0 gives "250".
	 */
	private String userStr;
	private int all;
	private int online;
	private int offline;
	private int asyncTaskInt;// 0 get all device 1 get status
	private final int GETALLDATA = 0;
	private final int GETSTATUSDATA = 1;
	private ExecutorService executorService;
	private String toastStr;
	private RefreshReceiver refreshReceiver;
	private SharedPreferences sp;
	private final String PREFS_NAME = "FIRSTUSE";
	/**
	 * Set on the main thread and read by the fetch thread: true sends the result to
	 * GetDataListHandler for a full rewrite, false to GetStatusListHandler for a status update.
	 */
	private boolean isAll = true;// 是否获取全部数据

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		res = this.getResources();

		executorService = Executors.newCachedThreadPool();// 线程池

		// A missing extra gives 0, so the screen then refreshes from the network.
		statusInt = getIntent().getIntExtra("StatusType", 0);

		caseData = new CaseData();
		appData = (AppData) getApplicationContext();
		refreshReceiver = new RefreshReceiver();
		// Login type 0 means a user account; any other type means a device logged in, and its
		// device id serves as the account id.
		typeIdInt = appData.getLoginType();
		if (typeIdInt == 0) {// 用户
			userIdInt = appData.getUserID();
		} else {// 设备
			userIdInt = appData.getDeviceID();
		}
		userStr = userIdInt + "" + typeIdInt;

		deviceSQLiteDAL = new DeviceSQLiteDAL();
		groupSQLiteDAL = new GroupSQLiteDAL();

		getDeviceList_followitDAL = new GetDeviceList_followitDAL();
		groupDAL = new GroupDAL();

		groupData = new ArrayList<UserGroupModel>();

		getDataListHandler = new GetDataListHandler();
		getStatusListHandler = new GetStatusListHandler();

		deviceExpandableListAdapter = new DeviceExpandableListAdapter(this);
		deviceExpandableListView = (ExpandableListView) findViewById(R.id.deviceExList);
		deviceExpandableListView.setAdapter(deviceExpandableListAdapter);

		// The dialog is built on the parent activity's context.
		mProgressDialogDownload = new ProgressDialog(this.getParent());
		mProgressDialogDownload
				.setMessage(res.getText(R.string.app_dialog_downloading));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogDownload.setCancelable(true);
		// sp保存首次使用标识
		sp = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// The flag is per account and defaults to true when absent, so the first launch for an
		// account takes the first-use branch of compareOperateTime.
		boolean firstUse = sp.getBoolean("firstUse_"+userIdInt+typeIdInt, true);
		// 判断数据时间，刷新数据
		compareOperateTime(statusInt, firstUse);

		deviceExpandableListView.setGroupIndicator(null);

		deviceExpandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						Log.i("STATUES",
								deviceData.get(groupPosition).get(childPosition).status
										+ "");
						// Devices not enabled or expired cannot be tracked. The toast names their
						// status instead.
						if (deviceData.get(groupPosition).get(childPosition).status != CaseData.STATUS_NOT_ENABLED
								&& deviceData.get(groupPosition).get(childPosition).status != CaseData.STATUS_EXPIRED) {
							// Only user logins overwrite the selected device id and name; for a
							// device login AppData already holds its own.
							if (typeIdInt == 0) {
								appData.setDeviceID(deviceData
										.get(groupPosition).get(childPosition).id);
								appData.setDeviceName(deviceData.get(
										groupPosition).get(childPosition).name);
							}
							appData.setIMEI(deviceData.get(groupPosition).get(
									childPosition).Serialnumber);
							appData.setIsGT08(deviceData.get(groupPosition).get(
									childPosition).isGT08);
							appData.setIsShowAcc(deviceData.get(groupPosition).get(
									childPosition).isShowAcc);

							String version = "Google";

							if (version.equals("Baidu")) {
								Intent intent = new Intent(HomeActivity.this,
										TrackingTabhostActivity.class);
								startActivity(intent);
							}else if (version.equals("Google")) {
								Intent intent = new Intent(HomeActivity.this,
										TrackingActivity_GoogleMap.class);
								intent.putExtra("FromType", "TabHost");
								startActivity(intent);
							}
						} else {
							Toast
									.makeText(
											getApplicationContext(),
											res.getString(R.string.warming_NoTracking)
													+ caseData
															.returnStr(
																	HomeActivity.this,
																	"status",
																	deviceData
																			.get(
																					groupPosition)
																			.get(
																					childPosition).status),
											3000).show();
						}
						// Returning false leaves the click unconsumed by this listener.
						return false;
					}
				});
	}

	// 得到数据并刷新UI
	private void getDataAndNotify() {
		// Groups are read before devices because the device query walks the group list; any
		// exception leaves the old list on screen.
		try {
			getDeviceData(getGroupData());

			deviceExpandableListAdapter.notifyDataSetChanged();
			deviceExpandableListView.expandGroup(0);// 展开第一个
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 添加默认组
	private void checkGroupDefaultAdd() {
		try {
			// The default group is inserted only when the count is 0, so repeated calls never add
			// a second one.
			if (groupSQLiteDAL.selDefaultGroupByUserIdRInt(this, userStr) == 0) {// 判断默认组
				groupSQLiteDAL.addGroupDefault(this, userStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 刷新数据
	private void getDataFromNet() {
		// The dialog is shown before the fetch is queued and is dismissed in
		// AsyncLoader.onPostExecute or in its status-failure path.
		mProgressDialogDownload.show();
		executorService.submit(new getDataListThread());
	}

	// 获取组
	private ArrayList<UserGroupModel> getGroupData() {
		try {
			// If the query throws, the previous groupData is kept and returned.
			groupData = groupSQLiteDAL.selAllGroup(this, userStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return groupData;
	}

	// 获取组下所有设备数据
	private ArrayList<ArrayList<DeviceStatusModel>> getDeviceData(
			ArrayList<UserGroupModel> groupData) {
		try {
			// A fresh outer list is built on each call; entry i is filled from group i's id,
			// filtered by statusInt, keeping the index match with groupData.
			deviceData = new ArrayList<ArrayList<DeviceStatusModel>>();
			deviceSQLiteDAL = new DeviceSQLiteDAL();
			for (int i = 0; i < groupData.size(); i++) {
				deviceData.add(deviceSQLiteDAL
						.selDeviceByGroupIDAndStatusInt(this, groupData.get(i).id, statusInt, userStr));
			}
			// Codes 0, 1 and 2 count all, online and offline devices of the account; the counts
			// are broadcast so the screen title can show them.
			all = deviceSQLiteDAL.selDeviceByDeviceStatus(this,userStr,0);
			online = deviceSQLiteDAL.selDeviceByDeviceStatus(this,userStr,1);
			offline = deviceSQLiteDAL.selDeviceByDeviceStatus(this,userStr,2);
			Intent intent = new Intent();
			intent.setAction("com.peltera.NewGps2013_android_Google_OBD.activity.action.RefresHomeTitle");
			intent.putExtra("all", all);
			intent.putExtra("online", online);
			// The offline count travels under the key "outline", so receivers must read that key.
			intent.putExtra("outline", offline);
			this.sendBroadcast(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return deviceData;
	}

	/**
	 * Returns null if formatting fails; the pattern matches the one compareTimeStr parses.
	 */
	private String getNowTimeStr() {
		String nowTimeStr = null;
		try {

			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());
			nowTimeStr = formatter.format(curDate);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowTimeStr;
	}

	// 字符串比较相差分钟数
	private int compareTimeStr(String lastTimeStr, String nowTimeStr) {
		// Stays 0 when either string fails to parse, including a null lastTimeStr, since
		// DateFormat.parse throws on null; a 0 then counts as "too fast" in compareOperateTime.
		int diffInt = 0;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date d1 = df.parse(nowTimeStr);
			Date d2 = df.parse(lastTimeStr);
			// Whole minutes only: last "10:00:00" and now "10:05:30" on the same day give 330000
			// ms / 60000 = 5, the 30 seconds dropped by integer division.
			diffInt = (int) ((d1.getTime() - d2.getTime()) / (60 * 1000));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return diffInt;
	}

	// 比较时间
	private void compareOperateTime(int statusInt, boolean firstUse) {
		try {
			// Only statusInt 0 contacts the network; every other value redraws from the local
			// tables.
			if (statusInt == 0) {
				if (firstUse) {// 首次使用
					// The flag is cleared before the fetch starts, so a failed first fetch is not
					// treated as first use on the next try.
					sp.edit().putBoolean("firstUse_"+userIdInt+typeIdInt, false).commit();
					this.checkGroupDefaultAdd();// 添加默认组
					this.getDataFromNet();// 获取数据
				} else {
					int diffInt = 70;
					if (diffInt >= 60) {// 大于60分钟
						isAll = true;// 全部设备数据
						// Full reload: the account's groups are deleted and the default group
						// re-added before fetching; the devices are replaced later in AsyncLoader.
						groupSQLiteDAL.delGroupByUserId(this, userStr);
						this.checkGroupDefaultAdd();// 添加默认组
						this.getDataFromNet();// 获取数据
					} else {// 小于60分钟
						String lastTimeStr = sp.getString("getStatusDataLastTime"+"_"+userIdInt+typeIdInt, null);
						diffInt = compareTimeStr(lastTimeStr, getNowTimeStr());
						// Needs strictly more than 2 minutes since the last status refresh;
						// exactly 2 still shows the warning.
						if (2 < diffInt) {// 大于2分钟
							isAll = false;// 状态而已刷新
							this.getDataFromNet();// 获取数据
						} else {// 小于2分钟
							Toast.makeText(this,
									R.string.warming_Refresh_too_fast, 5000)
									.show();// 刷新太快
						}
					}
				}

			} else {// 不是全部设备，从本地读取
				getDataAndNotify();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取数据线程
	class getDataListThread implements Runnable {

		public void run() {
			// The handlers belong to the main thread, so this pool thread needs no Looper and
			// goes back to the pool when the fetch is done.
			try {
				// Both requests run on this pool thread, devices first; their results stay inside
				// the DAL objects and are read later by AsyncLoader through returnState and the
				// return*List methods.
				getDeviceList_followitDAL.getDeviceData(HomeActivity.this,
						userIdInt, typeIdInt, isAll, appData.getTimeZone());
				groupDAL.getGroupData(HomeActivity.this, userIdInt);// 组
				// The choice of handler decides which branch AsyncLoader.doInBackground takes.
				if (isAll) {
					Message msg = getDataListHandler.obtainMessage();
					getDataListHandler.sendMessage(msg);
				} else {
					Message msg = getStatusListHandler.obtainMessage();
					getStatusListHandler.sendMessage(msg);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	// 根据网络请求更新UI（全部数据）
	class GetDataListHandler extends Handler {
		public GetDataListHandler() {
		}

		/**
		 * Runs on the main thread; the SQLite writes are moved off it again into the AsyncTask.
		 */
		public void handleMessage(Message msg) {
			asyncTaskInt = GETALLDATA;
			new AsyncLoader().execute(asyncTaskInt);
		}
	}

	// 根据网络请求更新UI（状态数据）
	class GetStatusListHandler extends Handler {
		public GetStatusListHandler() {

		}

		public void handleMessage(Message msg) {
			asyncTaskInt = GETSTATUSDATA;
			new AsyncLoader().execute(asyncTaskInt);
		}
	}

	// 异步加载数据
	class AsyncLoader extends AsyncTask<Integer, Integer, Integer> {

		/**
		 * Runs on the AsyncTask's worker thread and returns the task code unchanged so
		 * onPostExecute knows which path ran.
		 */
		protected Integer doInBackground(Integer... params) {
			if (params[0] == GETALLDATA) {// 获得所有数据
				try {
					stateDevice = getDeviceList_followitDAL.returnState();
					Log.i("GETALLDATA", "获取全部数据" + stateDevice);
					// On success all local devices of the account are deleted and the fetched ones
					// inserted; on failure they are deleted as well, leaving the list empty.
					if (stateDevice == 0) {
						deviceSQLiteDAL.delDeviceByUserStr(HomeActivity.this,
								userStr);
						ArrayList<DeviceStatusModel> devicelist = getDeviceList_followitDAL
								.returnDeviceList();
						for (int i = 0; i < devicelist.size(); i++) {
							deviceSQLiteDAL.addDevices(HomeActivity.this, devicelist
									.get(i), userStr);
						}
					} else {
						toastStr = caseData.returnStr(HomeActivity.this, "state", stateDevice);
						deviceSQLiteDAL.delDeviceByUserStr(HomeActivity.this,
								userStr);
					}
					// Groups are only inserted here; the full-reload paths clear the account's
					// groups before fetching, so rows are not duplicated.
					stateGroup = groupDAL.returnState();
					if (stateGroup == 0) {
						ArrayList<UserGroupModel> grouplist = groupDAL
								.returnGroupList();
						for (int i = 0; i < grouplist.size(); i++) {
							groupSQLiteDAL.addGroup(HomeActivity.this, grouplist
									.get(i), userStr);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (params[0] == GETSTATUSDATA) {// 直接获取状态
				try {
					stateDevice = getDeviceList_followitDAL.returnState();
					stateGroup = groupDAL.returnState();
					ArrayList<DeviceStatusSEModel> deviceSElist = new ArrayList<DeviceStatusSEModel>();
					ArrayList<UserGroupModel> grouplist = new ArrayList<UserGroupModel>();
					// Both counts stay 0 when the matching fetch failed, which then makes the
					// comparison below fail unless the local tables are also empty.
					int deviceSElistCount = 0;
					int grouplistCount = 0;

					if (stateDevice == 0) {
						deviceSElist = getDeviceList_followitDAL
								.returnDeviceSEList();
						deviceSElistCount = deviceSElist.size();
					}

					if (stateGroup == 0) {
						grouplistCount = groupDAL.returnGroupList().size();
					}

					int deviceCount = deviceSQLiteDAL
							.selDeviceByDeviceNameRInt(HomeActivity.this, userStr);
					int groupCount = groupSQLiteDAL.selGroupByUserIdRInt(
							HomeActivity.this, userStr);

					// The local group table holds the default group plus the server's groups,
					// hence the +1: 5 fetched devices against 5 local rows and 3 server groups
					// against 4 local groups keeps the status-only update.
					if (deviceSElistCount == deviceCount
							&& (grouplistCount + 1) == groupCount) {// 设备与组数量相同
						for (int i = 0; i < deviceSElist.size(); i++) {
							deviceSQLiteDAL.updateDevicesByDeviceIDAll(
									HomeActivity.this, deviceSElist.get(i), userStr);
						}
					} else {
						// A changed count starts a full reload from this worker thread, which will
						// post to GetDataListHandler when done.
						isAll = true;// 设备数量发生变化
						groupSQLiteDAL.delGroupByUserId(HomeActivity.this, userStr);
						checkGroupDefaultAdd();// 添加默认组
						getDataFromNet();// 获取数据
					}
				} catch (Exception e) {
					e.printStackTrace();
					
					// On failure, the list is redrawn from local data and the dialog is closed, on
					// the main thread that owns the list.
					runOnUiThread(new Runnable() {
						public void run() {
							getDataAndNotify();
							mProgressDialogDownload.dismiss();
						}
					});
				}
			}
			return params[0];
		}

		@SuppressWarnings("static-access")
		protected void onPostExecute(Integer resultTaskInt) {// 异步后的ＵＩ更新提醒
			try {
				all = deviceSQLiteDAL.selDeviceByDeviceStatus(HomeActivity.this, userStr, 0);
				Log.i("getDeviceData", all+"AsyncLoader全部");
				online = deviceSQLiteDAL.selDeviceByDeviceStatus(HomeActivity.this, userStr, 1);
				Log.i("getDeviceData", online+"AsyncLoader在线");
				offline = deviceSQLiteDAL.selDeviceByDeviceStatus(HomeActivity.this, userStr, 2);
				Log.i("getDeviceData", offline+"AsyncLoader离线");
				
				Intent intent = new Intent();
				intent.setAction("com.peltera.NewGps2013_android_Google_OBD.activity.action.RefresHomeTitle");
				intent.putExtra("all", all);
				intent.putExtra("online", online);
				intent.putExtra("outline", offline);
				sendBroadcast(intent);
				
				// A full load stamps both the all-data and status times, so the next refresh
				// broadcast measures its 2-minute gap from here.
				if (resultTaskInt == GETALLDATA) {
					mProgressDialogDownload.dismiss();
					getDataAndNotify();
					sp.edit().putString("getAllDataLastTime"+"_"+userIdInt+typeIdInt, getNowTimeStr())
							.commit();
					sp.edit().putString("getStatusDataLastTime"+"_"+userIdInt+typeIdInt, getNowTimeStr())
							.commit();
				} else if (resultTaskInt == GETSTATUSDATA) {
					getDataAndNotify();
					sp.edit().putString("getStatusDataLastTime"+"_"+userIdInt+typeIdInt, getNowTimeStr())
							.commit();
					mProgressDialogDownload.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
				
				mProgressDialogDownload.dismiss();
			}

			super.onPostExecute(resultTaskInt);
		}
	}

	// ExpandableList的适配器
	class DeviceExpandableListAdapter extends BaseExpandableListAdapter {
		/**
		 * The reference is stored but the adapter reads the outer activity's lists directly.
		 */
		HomeActivity homeActivity;

		public DeviceExpandableListAdapter(HomeActivity homeActivity) {
			this.homeActivity = homeActivity;
		}

		public Object getChild(int groupPosition, int childPosition) {// 获得设备信息
			// Throws if the positions are outside deviceData, so deviceData must be rebuilt
			// whenever groupData changes.
			return deviceData.get(groupPosition).get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {// 得到子项ID
			return childPosition;
		}

		public int getChildrenCount(int groupPosition) {// 获得某个父项的子项数目
			return deviceData.get(groupPosition).size();
		}

		public Object getGroup(int groupPosition) {// 获得父项对象
			return groupData.get(groupPosition);
		}

		public int getGroupCount() {// 获得父项数目
			return groupData.size();
		}

		public long getGroupId(int groupPosition) {// 获得父项ID
			return groupPosition;
		}

		public boolean hasStableIds() {// 父项目的ID是否是唯一的
			return true;
		}

		@SuppressWarnings("static-access")
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// The row's child views are looked up once and kept in the tag, so recycled rows skip
			// findViewById.
			DevicesView devicesView = null;
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.devicelist_item,
						null);
				devicesView = new DevicesView();
				devicesView._deviceName = (TextView) convertView
						.findViewById(R.id.deviceStatus_Name);
				devicesView._deviceCar = (TextView) convertView
						.findViewById(R.id.deviceStatus_Car);
				devicesView._deviceStatus = (TextView) convertView
						.findViewById(R.id.deviceStatus_Status);
				devicesView._deviceImage = (ImageView) convertView
						.findViewById(R.id.deviceStatus_Image);
				devicesView._deviceTime = (TextView) convertView
						.findViewById(R.id.deviceStatus_time);
				convertView.setTag(devicesView);
			} else {
				devicesView = (DevicesView) convertView.getTag();
			}
			res = getResources();
			// The icon depends on both the status and the Battery value of the device.
			imageId = caseData.returnDogImageInt(HomeActivity.this,deviceData
					.get(groupPosition).get(childPosition).status, deviceData
					.get(groupPosition).get(childPosition).Battery);

			String statusStr = caseData.returnStr(HomeActivity.this,
					"status", deviceData.get(groupPosition).get(childPosition).status);
			
			devicesView._deviceName.setText(deviceData.get(groupPosition).get(
					childPosition).name);
			String carStr = deviceData.get(groupPosition).get(childPosition).car;
			devicesView._deviceCar.setText(carStr);
			devicesView._deviceStatus.setText(statusStr);

			devicesView._deviceImage.setImageResource(imageId);

			// Cuts the seconds: a value ending in "08:15:42" is split on ':' into three pieces and
			// joined from the first two, ending in "08:15"; a value with no ':' would throw here.
			devicesView._deviceTime.setText(deviceData.get(groupPosition).get(
					childPosition).DeviceUtcDate.split(":")[0]+":"+deviceData.get(groupPosition).get(
							childPosition).DeviceUtcDate.split(":")[1]);

			return convertView;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {// 返回true子项才会被选中
			return true;
		}

		@SuppressWarnings("static-access")
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) { // 设置全局
			GroupView groupView = null;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.grouplist_item,
						null);
				groupView = new GroupView();
				groupView.groupImageView = (ImageView) convertView
						.findViewById(R.id.group_Image);
				groupView.groupTextView = (TextView) convertView
						.findViewById(R.id.group_Name);
				convertView.setTag(groupView);
			} else {
				groupView = (GroupView) convertView.getTag();
			}

			// The default group is stored under its Chinese name. "zh" shows that name and any
			// other language shows the localized string.
			if (groupData.get(groupPosition).name.equals("默认组")) {
				String LanguageStr = Locale.getDefault().getLanguage();
				// Only the language code is tested, so any Chinese locale shows the stored name.
				if (LanguageStr.equals("zh")) {
					groupView.groupTextView.setText(groupData.get(
							groupPosition).name + "  ["+getChildrenCount(groupPosition)+"]");
				} else {
					groupView.groupTextView.setText(res
							.getString(R.string.app_defaultgroup) + "  ["+getChildrenCount(groupPosition)+"]");
				}

			} else {
				groupView.groupTextView.setText(groupData.get(groupPosition).name+ "  ["+getChildrenCount(groupPosition)+"]");
			}

			// The arrow icon follows the expanded state because the list's own group indicator is
			// turned off in onCreate.
			if (isExpanded) {
				groupView.groupImageView.setImageResource(R.drawable.up_obd);
			} else {
				groupView.groupImageView
						.setImageResource(R.drawable.right_obd);
			}
			return convertView;
		}
	}

	/**
	 * Holds the views of one device row, stored as the row's tag.
	 */
	static class DevicesView {
		TextView _deviceName;
		TextView _deviceCar;
		TextView _deviceStatus;
		TextView _deviceTime;
		ImageView _deviceImage;
	}

	/**
	 * Holds the views of one group header row, stored as its tag.
	 */
	static class GroupView {
		TextView groupTextView;
		ImageView groupImageView;
	}



	protected void onResume() {
		try {
			// Reloads from the local tables each time the screen returns, so changes made
			// elsewhere show up without a network fetch.
			getDataAndNotify(); // 获取数据并且刷新UI
			
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.peltera.NewGps2013_android_Baidu_OBD.activity.action.RefresHome");
			// The receiver is registered here and removed in onPause, so it only reacts while the
			// screen is in front.
			registerReceiver(refreshReceiver, filter);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	protected void onPause() {
		// Must stay paired with registerReceiver in onResume, since unregistering a receiver that
		// is not registered throws IllegalArgumentException.
		unregisterReceiver(refreshReceiver);
		super.onPause();
	}

	//接收刷新广播
	public class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// The first-use flag is read again because the first run of compareOperateTime may
			// have cleared it; the same time checks then decide whether to fetch.
			if (action.equals("com.peltera.NewGps2013_android_Baidu_OBD.activity.action.RefresHome")) {//刷新Home界面
				
				boolean firstUse = sp.getBoolean("firstUse_"+userIdInt+typeIdInt, true);
				compareOperateTime(statusInt, firstUse);
				
			} 

		}

	}
}

/*
 * Plays back a device's recorded track on a Google map, one point per tick. getDataThread runs on
 * a cached thread pool and calls DeviceHistoryDAL.getDeviceData with the current start and end
 * times, then posts to getDataHandler, which reads the state and the list from the same DAL object
 * and starts a service by the action string the receiver filters on. Each broadcast with that
 * action reaches DevicesHistoryReceiver, which posts to UIChangedHandler; that handler shows the
 * point at timeCount, redraws marker and track, and at the batch midpoint fetches the next batch
 * from the last point's date. Play, Pause, Stop and the lifecycle methods coordinate through the
 * PAUSE and STOP flags, the receiver registration and the service.
 */
package com.peltera.NewestGps2013_Baidu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.peltera.NewestGps2013_Baidu.logic.DeviceHistoryDAL;
import com.peltera.NewestGps2013_Baidu.model.DeviceHistoryModel;
import com.peltera.NewestGps2013_Baidu.util.AppData;
import com.peltera.NewestGps2013_Baidu.util.CaseData;
import com.peltera.NewestGps2013_Baidu.util.MapWrapperLayout;
import com.peltera.xixun_pet_Baidu.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DevicesHistoryActivity_GoogleMap extends Activity {
	// globe
	private Intent timerService;
	/**
	 * Index into deviceHistoryListBackUp of the point the next tick shows; reset to 0 when a new
	 * batch is swapped in or when Play follows Stop.
	 */
	private int timeCount = 0;
	/**
	 * Set by Stop, by reaching the end of the data, or by a failed fetch; makes the next Play
	 * reset everything and refetch from the start, and keeps onResume from restarting the service.
	 */
	private boolean STOP = false;
	// Pause按下后为true，Play清除
	private boolean PAUSE = false;
	/**
	 * Every point drawn so far, across batches; because each tick clears the map, the whole
	 * polyline is rebuilt from this list. It is emptied only when Play follows Stop.
	 */
	private List<LatLng> latLngPointList;

	// ui
	private TextView deviceHistoryLocationTimeTxt, deviceHistoryTittleTxt,
			deviceHistoryLatTxt, deviceHistoryLonTxt, deviceHistorySpeedTxt;
	private ImageView deviceHistoryBackBtn, hisPlay, hisPause, hisStop;

	// logic
	private ArrayList<DeviceHistoryModel> deviceHistoryList;
	// 临时的变量，保证下次的数据、
	private ArrayList<DeviceHistoryModel> deviceHistoryListBackUp;
	/**
	 * Point currently displayed; setView reads its date, lat, lng and s fields.
	 */
	private DeviceHistoryModel deviceHistoryM;
	/**
	 * Shared between threads: the worker calls getDeviceData, and the main-thread handler then
	 * reads returnState and returnDeviceHistoryList, only after the worker's message arrives.
	 */
	private DeviceHistoryDAL devicehistoryDal;
	private CaseData caseData;

	// other
	private LinearLayout actionBar;
	private Resources res;
	/**
	 * startTimeStr moves forward to the date of the last point of the playing batch before each
	 * follow-up fetch; endTimeStr stays fixed until Play after Stop reloads both from AppData.
	 */
	private String timeZoneStr, startTimeStr, endTimeStr, mapTypeStr;
	private int deviceIDInt, showLBSInt, state;
	private ProgressDialog mProgressDialogSend;
	private String toastStr;

	// handler
	private Handler getDataHandler;
	/**
	 * Cached pool that runs every getDataThread; shut down in onDestroy.
	 */
	private ExecutorService executorService;

	private DevicesHistoryReceiver devicesHisReceiver;
	/**
	 * Both handlers are created in onCreate on the main thread, so their handleMessage runs there
	 * and may touch views and the map.
	 */
	private Handler UIChangedHandler;
	private IntentFilter filter;

	private GoogleMap googleMap;
	private MapFragment mapFragment;
	private MapWrapperLayout mapWrapperLayout;

	private AppData appData;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Log.i("Trackinglift", "DevicesHistoryActivityonCreate()");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		appData = (AppData) getApplicationContext();
		// The BMapManager is kept in the application object and created and initialised only once.
		if (appData.mBMapMan == null) {
			appData.mBMapMan = new BMapManager(this);
			appData.mBMapMan.init(new AppData.MyGeneralListener());
		}

		setContentView(R.layout.devicehistory_googlemap);

		// GET CASEDATA
		caseData = new CaseData();
		// GET INFOMATION FROM CACHE
		timeZoneStr = appData.getTimeZone();
		deviceIDInt = appData.getDeviceID();
		startTimeStr = appData.getStartTime();
		endTimeStr = appData.getEndTime();
		// showLBSInt 0 and mapTypeStr "Baidu" are passed unchanged to every getDeviceData call.
		showLBSInt = 0;
		mapTypeStr = "Baidu";
		latLngPointList = new ArrayList<LatLng>();
		// Starts empty; UIChangedHandler treats an empty backup as the signal to load the fetched
		// batch on the first tick.
		deviceHistoryListBackUp = new ArrayList<DeviceHistoryModel>();

		// GET RESOURCES
		actionBar = (LinearLayout) findViewById(R.id.maplayout);
		actionBar.setVisibility(View.VISIBLE);
		res = getResources();

		// findViewById

		getView();

		// 创建线程池
		executorService = Executors.newCachedThreadPool();
		// 从web服务端获取数据
		devicehistoryDal = new DeviceHistoryDAL();

		// Both handlers must exist before the first getDataThread is submitted, because its run
		// posts to getDataHandler.
		getDataHandler = new getDataHandler();
		UIChangedHandler = new UIChangedHandler();
		// 启动线程
		executorService.submit(new getDataThread());
		// show progressDialog
		mProgressDialogSend = new ProgressDialog(this);
		mProgressDialogSend.setMessage(res
				.getText(R.string.app_dialog_loading));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Dismissed by getDataHandler when the fetch reports back.
		mProgressDialogSend.show();

		// 播放按钮的监听事件
		hisPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					PAUSE = false;
					// After Stop, Play starts over from the AppData start time: it clears the map,
					// the drawn points and both lists and refetches; the service starts again only
					// when getDataHandler receives a non-empty list.
					if (STOP) {
						STOP = false;
						registerReceiver(devicesHisReceiver, filter);

						timeCount = 0;
						startTimeStr = appData.getStartTime();
						endTimeStr = appData.getEndTime();
						googleMap.clear();
						latLngPointList.clear();
						deviceHistoryList.clear();
						deviceHistoryListBackUp.clear();
						// 启动线程
						executorService.submit(new getDataThread());
						// show progressDialog
						mProgressDialogSend = new ProgressDialog(
								DevicesHistoryActivity_GoogleMap.this);
						mProgressDialogSend.setMessage(res
								.getText(R.string.app_dialog_loading));
						mProgressDialogSend
								.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						mProgressDialogSend.show();
					} else {
						// Without a prior Stop, Play only re-registers the receiver; Pause left
						// the service running, so ticks resume at the current timeCount.
						registerReceiver(devicesHisReceiver, filter);
						Log.i("STOP", String.valueOf(STOP));
					}
					Log.i("Button Play", "Play");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// 暂停按钮的监听事件
		hisPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {

					// Pause leaves the service running; ticks are simply not received, so
					// timeCount does not advance while paused.
					PAUSE = true;
					unregisterReceiver(devicesHisReceiver);
					Log.i("Button Pause", "Pause");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// 停止按钮的监听事件
		hisStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {

					if (timerService != null) {

						stopService(timerService);
					}
					// Stop halts the service but keeps the receiver and the data; the next Play
					// clears them and reloads.
					STOP = true;
					Log.i("Stop", String.valueOf(STOP));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		deviceHistoryBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 跟设置MapWrapperLayout的Margin有关
	public static int getPixelsFromDp(Context context, float dp) {

		final float scale = context.getResources().getDisplayMetrics().density;

		// Rounds to the nearest pixel: 59 dp at density 1.5 gives 88.5 + 0.5 = 89.
		return (int) (dp * scale + 0.5f);

	}

	private void getView() {

		mapFragment = (MapFragment) getFragmentManager().findFragmentById(
				R.id.GoogleMap);
		// The wrapper is initialised with the map and a margin of 59 dp converted to pixels.
		mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);

		googleMap = mapFragment.getMap();
		googleMap.getUiSettings().setZoomControlsEnabled(false);
		// MapWrapperLayout initialization
		// 设置MapWrapperLayout的Margin
		mapWrapperLayout.init(googleMap,
				getPixelsFromDp(DevicesHistoryActivity_GoogleMap.this, 50 + 9));

		hisPlay = (ImageView) findViewById(R.id.hisPlay);
		hisPause = (ImageView) findViewById(R.id.hisPause);
		hisStop = (ImageView) findViewById(R.id.hisStop);

		deviceHistoryLocationTimeTxt = (TextView) findViewById(R.id.deviceHistoryLocationTime);
		deviceHistoryLatTxt = (TextView) findViewById(R.id.deviceHistoryLat);
		deviceHistoryLonTxt = (TextView) findViewById(R.id.deviceHistoryLon);
		deviceHistorySpeedTxt = (TextView) findViewById(R.id.deviceHistorySpeed);

		deviceHistoryTittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		deviceHistoryTittleTxt.setVisibility(View.VISIBLE);
		// The title bar shows the device name stored in AppData.
		deviceHistoryTittleTxt.setText(appData.getDeviceName());

		deviceHistoryBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		deviceHistoryBackBtn.setVisibility(View.VISIBLE);
		deviceHistoryBackBtn.setImageResource(R.drawable.back_btn);
	}

	private void setView() {

		// Each label is its string resource prefix followed by the value; the speed also gets the
		// unit string appended.
		deviceHistoryLocationTimeTxt.setText(deviceHistoryM.date);
		deviceHistoryLatTxt.setText(new StringBuilder(
				res.getString(R.string.popcarstatus_la)).append(
				deviceHistoryM.lat).toString());
		deviceHistoryLonTxt.setText(new StringBuilder(
				res.getString(R.string.popcarstatus_lo)).append(
				deviceHistoryM.lng).toString());
		deviceHistorySpeedTxt.setText(new StringBuilder(
				res.getString(R.string.popcarstatus_speed)).append(
				deviceHistoryM.s).append(res.getString(R.string.app_unit))
				.toString());
	}

	private void startTimeService() {
		// Same action string the receiver filters on; setPackage limits the intent to this app's
		// package.
		timerService = new Intent(
				"com.peltera.xixun_pet_Baidu.service.action.DeviceHistory");
		timerService.setPackage(getPackageName());
		startService(timerService);
	}

	@Override
	protected void onResume() {
		try {
			// onPause stops the timer. Restart it here only if a batch was already loaded, so a
			// first resume does not start ticking before data arrives, and not after Stop.
			if (deviceHistoryListBackUp.size() != 0 && !STOP) {
				startTimeService();
			}

			// A fresh receiver is built on every resume, replacing the one onPause unregistered.
			devicesHisReceiver = new DevicesHistoryReceiver();
			filter = new IntentFilter();
			filter.addAction("com.peltera.xixun_pet_Baidu.service.action.DeviceHistory");
			// After Pause, Play registers it.
			if (!PAUSE) {
				registerReceiver(devicesHisReceiver, filter);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {

		try {

			// Stops both ticking and listening while the activity is hidden. onResume creates a
			// new receiver and registers it again. The service is stopped first, because after
			// Pause the receiver is not registered and unregistering it throws.
			if (timerService != null) {
				stopService(timerService);
			}
			unregisterReceiver(devicesHisReceiver);
			System.out.println("DeviceHistoryActivity --->onPause");
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		try {

			// The receiver is already unregistered by onPause, so only the service and the pool
			// remain to stop here.
			if (timerService != null) {
				stopService(timerService);
			}
			// 丢弃还没开始的获取任务
			executorService.shutdownNow();

		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	public class DevicesHistoryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action
					.equals("com.peltera.xixun_pet_Baidu.service.action.DeviceHistory")) {
				// The tick work is posted to the main-thread handler rather than done in the
				// receiver.
				Message msg = UIChangedHandler.obtainMessage();
				UIChangedHandler.sendMessage(msg);
			}
		}
	}

	class UIChangedHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			try {

				// Swaps in the latest fetched batch on the first tick or when timeCount reaches
				// the last index of the playing one. With a batch of 10, at timeCount 9 the swap
				// happens before index 9 is drawn, and the new batch, fetched from that point's
				// date, plays from index 0.
				if (deviceHistoryListBackUp.size() == 0
						|| timeCount == deviceHistoryListBackUp.size() - 1) {
					Log.i("count", "size=" + deviceHistoryListBackUp.size()
							+ ",timeCount=" + timeCount);
					deviceHistoryListBackUp.clear();
					deviceHistoryListBackUp.addAll(deviceHistoryList);
					timeCount = 0;
					// A two-point batch is cleared right after copying, so unless another fetch
					// replaces it, the next swap copies an empty list, n becomes 0 and the end
					// branch stops playback.
					if (deviceHistoryList.size() == 2) {
						deviceHistoryList.clear();
					}
				}

				// 此时数据库里的所有点集合的数量
				int n = deviceHistoryListBackUp.size();
				Log.i("count", "timecount=" + timeCount + ",n=" + n);
				// Playback ends when timeCount runs past the batch, including when the swapped-in
				// batch is empty.
				if (timeCount < n) {

					deviceHistoryM = deviceHistoryListBackUp.get(timeCount);
					setView();
					// Clearing removes the previous marker and every polyline, which is why the
					// full track is redrawn below.
					googleMap.clear();
					// A malformed lat or lng skips drawing this point only; the tick goes on and
					// the next tick shows the next point.
					try {
						LatLng latLng = new LatLng(Double
								.parseDouble(deviceHistoryM.lat), Double
								.parseDouble(deviceHistoryM.lng));
						Marker marker = googleMap.addMarker(new MarkerOptions()
								.position(latLng)
								.icon(BitmapDescriptorFactory
										.fromResource(R.drawable.trackingonline_gps))
								.infoWindowAnchor(0.5f, 0.5f));
						marker.hideInfoWindow();
						CameraPosition cameraPosition = new CameraPosition.Builder()
								.target(latLng).zoom(15).build();
						googleMap.animateCamera(CameraUpdateFactory
								.newCameraPosition(cameraPosition));

						// initial the polyline
						latLngPointList.add(latLng);
						// One segment per consecutive pair from the first point: after the fifth
						// point drawn, four segments are added again.
						for (int i = 1; i < latLngPointList.size(); i++) {
							googleMap
									.addPolyline(new PolylineOptions().add(
											latLngPointList.get(i - 1),
											latLngPointList.get(i)).width(5)
											.color(Color.GREEN).geodesic(true));
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}// 还有数据
				else {
					// End of data: shows a toast, stops the service and sets STOP so the next Play
					// restarts from the beginning.
					Toast.makeText(DevicesHistoryActivity_GoogleMap.this,
							res.getString(R.string.deviceshistory_end), Toast.LENGTH_SHORT)
							.show();

					if (timerService != null) {
						stopService(timerService);
					}
					STOP = true;
				}

				// Prefetch the next batch once playback reaches the middle of the current one,
				// starting from the date of its last point. n / 2 rounds down: for n = 7 the
				// fetch starts at timeCount 3.
				if (timeCount == n / 2 && n > 0) {

					// **********************变动的参数！！*******************//
					// 取原先所有点集合的最后一个点时间
					startTimeStr = deviceHistoryListBackUp.get(n - 1).date;
					// The fetched list lands in deviceHistoryList through getDataHandler and is
					// swapped in when this batch reaches its last index.
					executorService.submit(new getDataThread());
				}

				// Incremented on every tick, including the end branch.
				timeCount++;

			} catch (Exception e) {
				e.printStackTrace();

			}

		}

	}

	class getDataHandler extends Handler {
		@Override
		public void handleMessage(android.os.Message msg) {
			try {
				// The dialog is dismissed on every response, including follow-up fetches.
				state = devicehistoryDal.returnState();
				mProgressDialogSend.dismiss();
				if (state == 0) {

					deviceHistoryList = devicehistoryDal
							.returnDeviceHistoryList();
					
					Log.i("deviceHistoryList.size", String.valueOf(deviceHistoryList.size()));

					// The service is started for each non-empty batch, including follow-up
					// fetches; an empty batch leaves it as it is, and the swap then ends playback.
					if (deviceHistoryList.size() != 0) {
						startTimeService();
					}

				}// state==0 返回数据成功
				else {
					// A non-zero state is turned into a message by CaseData and the activity
					// closes.
					toastStr = caseData.returnStr(
							DevicesHistoryActivity_GoogleMap.this, "state",
							state);
					finish();
					Toast.makeText(DevicesHistoryActivity_GoogleMap.this,
							toastStr, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				// Any exception while reading the result is handled by playback progress: nothing
				// loaded yet or at the last index of the batch stops and closes; otherwise the
				// fetch is retried.
				e.printStackTrace();

				if (deviceHistoryListBackUp.size() == 0) {

					if (timerService != null) {
						stopService(timerService);
					}
					if (mProgressDialogSend.isShowing()) {
						mProgressDialogSend.dismiss();
					}
					Toast.makeText(
							DevicesHistoryActivity_GoogleMap.this,
							res.getString(R.string.deviceshistory_error_stop),
							Toast.LENGTH_LONG).show();
					STOP = true;
					finish();
				} else if (timeCount == deviceHistoryListBackUp.size() - 1) {
					deviceHistoryList.clear();
					if (timerService != null) {
						stopService(timerService);
					}
					Toast.makeText(
							DevicesHistoryActivity_GoogleMap.this,
							res.getString(R.string.deviceshistory_error_stop),
							Toast.LENGTH_LONG).show();
					STOP = true;
					finish();
				} else {

					deviceHistoryList.clear();
					startTimeStr = deviceHistoryListBackUp.get(
							deviceHistoryListBackUp.size() - 1).date;
					// Retries from the date of the last point of the playing batch, the same start
					// the midpoint fetch uses.
					executorService.submit(new getDataThread());
				}
			}

		}
	};

	class getDataThread implements Runnable {
		@Override
		public void run() {

			try {
				// Runs on a pool thread and reads startTimeStr when it executes, not when it was
				// submitted.
				devicehistoryDal.getDeviceData(
						DevicesHistoryActivity_GoogleMap.this, deviceIDInt,
						startTimeStr, endTimeStr, timeZoneStr, showLBSInt,
						mapTypeStr);

				Log.i("getDataThread devicehistoryDal.startTimeStr",
						startTimeStr + "          " + endTimeStr);
				// Posted only when getDeviceData returns normally; if it throws, the exception is
				// printed and nothing is posted.
				Message msg = getDataHandler.obtainMessage();
				// 发送消息
				getDataHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

}

/*
 * Shows a tracked device's live position on a Baidu map and sends the device commands. onResume
 * starts a tracking service and registers TrackingReceiver. Each broadcast carries a TrackingModel
 * and a state code, which the receiver stores in shared fields; UIChangedHandler then moves the
 * marker and popup and draws a line between the last two fixes, while AsyncGetTrackingAdress fills
 * in the address text. Two buttons switch between this device view and the phone's own position
 * from LocationClient; phone mode unregisters the receiver and hides the device overlays. Command
 * buttons run AsyncTaskSendDiyCommand, whose numeric reply, minus 10, is passed to
 * AsyncGetResponse to poll for the device's answer, and one shared ProgressDialog stays up across
 * that chain.
 */
package com.peltera.NewestGps2013_Baidu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.peltera.NewestGps2013_Baidu.logic.DeviceDetailDAL;
import com.peltera.NewestGps2013_Baidu.logic.GetAddressDAL;
import com.peltera.NewestGps2013_Baidu.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu.logic.SendDiyCommandDAL;
import com.peltera.NewestGps2013_Baidu.model.DeviceDetailModel;
import com.peltera.NewestGps2013_Baidu.model.TrackingModel;
import com.peltera.NewestGps2013_Baidu.util.AppData;
import com.peltera.NewestGps2013_Baidu.util.CaseData;
import com.peltera.NewestGps2013_Baidu.util.CustomItemizedOverlay;
import com.peltera.NewestGps2013_Baidu.util.MyOverlayItem;
import com.peltera.xixun_pet_Baidu.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class TrackingActivity extends Activity {

	private MapView mapView;
	private Resources res;
	private View mPopupW;
	private PopupWindow popupWindow;
	private AsyncGetResponse asyncGetResponse;
	private AsyncTaskGetDeviceDetail asyncTaskGetDeviceDetail;
	private AsyncTaskSendDiyCommand asyncTaskSendDiyCommand;
	private SendDiyCommandDAL sendDiyCommandDAL;
	private DeviceDetailModel deviceDetailModel;
	private CaseData caseData;
	private ImageView MarkimageView;
	private TextView SingleLocation, ManyPositioning, StopPositioning;
	private ProgressDialog mProgressDialog;
	private GetResponseDAL getResponseDAL;
	private AppData appData;
	private ImageView trackingBackBtn, carDetailesBtn, orderSetBtn,
			changeMapTypeBtn, MylocationBtn, CarlocationBtn;
	/**
	 * latitude and longitude hold microdegrees (degrees × 1E6), as GeoPoint takes them. state
	 * keeps the status code of the last broadcast, where 0 means a usable fix.
	 */
	private int latitude, longitude, size, IconId, state;
	/**
	 * Every successful fix that reaches UIChangedHandler is appended here and nothing is removed,
	 * but only the last two entries are drawn.
	 */
	private List<GeoPoint> geoPointList;
	private TextView trackingLocationAddressTxt, trackingTittleTxt;
	private TextView popLocationTime, popDeviceName, popcarstatus_BatteryLife,
			popSpeed, popAcc;
	private TrackingModel trackingMod;
	private Bundle bundle;
	private GetAddressDAL getAddress;
	private String LanguageStr, toastStr;
	private TrackingReceiver trackingRecever;
	private Handler UIChangedHandler;
	private Intent timerService;
	private SharedPreferences sp;
	// true为卫星地图，false为普通地图
	private boolean setSatellite = false;
	// 地图模式切换
	private boolean changeMaptype = false;
	/**
	 * True while the map follows the phone's own location. onResume uses it to choose between
	 * registering the receiver and restarting LocationClient.
	 */
	private boolean ismylocation = false;
	/**
	 * Lets only the first broadcast dismiss the progress dialog that onCreate shows.
	 */
	private Boolean isFirst = true;
	/**
	 * Written on AsyncGetTrackingAdress's worker thread and read on the UI thread by setView and
	 * onPostExecute. It is reset to "" when the lookup fails.
	 */
	private String addressStr = "";
	private CustomItemizedOverlay overlay;
	private GraphicsOverlay graphicsOverlay;
	/**
	 * Scratch value for UIChangedHandler: it is set and then cleared back to null inside the
	 * handling of one fix.
	 */
	private GeoPoint geoPoint = null;
	/**
	 * Repeating schedule started by ManyPositioning. It is cancelled on a new tap, in onDestroy,
	 * or once Count reaches 3 in AsyncTaskSendDiyCommand.
	 */
	private Timer timer;
	private TimerTask task;

	private LocationClient mLocClient = null;
	private LocationData locData = null;
	/**
	 * Registered on mLocClient only while phone-location mode is active.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	public MyLocationOverlay mLocationOverlay = null;
	private MapController mapController;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不显示标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sp = getSharedPreferences("MY_GPS_UserInfo", MODE_PRIVATE);
		appData = (AppData) getApplicationContext();
		// The BMapManager is created once and kept on the application object. It is initialised
		// before setContentView inflates the layout that holds the MapView.
		if (appData.mBMapMan == null) {
			appData.mBMapMan = new BMapManager(this);
			appData.mBMapMan.init(new AppData.MyGeneralListener());
		}
		setContentView(R.layout.tracking);
		// 得到当前语言
		LanguageStr = Locale.getDefault().getLanguage();
		// 如果是中文则转一下
		if (LanguageStr.equals("zh")) {
			LanguageStr = "zh-CN";
		} else if (LanguageStr.equals("en")) {
			LanguageStr = "en-US";
		}
		caseData = new CaseData();
		asyncTaskGetDeviceDetail = new AsyncTaskGetDeviceDetail();
		deviceDetailModel = new DeviceDetailModel();
		asyncGetResponse = new AsyncGetResponse();
		getResponseDAL = new GetResponseDAL();
		asyncTaskSendDiyCommand = new AsyncTaskSendDiyCommand();
		sendDiyCommandDAL = new SendDiyCommandDAL();
		geoPointList = new ArrayList<GeoPoint>();
		trackingMod = new TrackingModel();
		getAddress = new GetAddressDAL();
		res = getResources();
		mPopupW = LayoutInflater.from(this).inflate(
				R.layout.popwindowlayout_basic, null);
		// Must run after mPopupW is inflated, because it looks up the popup's labels and details
		// button inside it. It must also run before the listeners below, which use the fields it
		// fills.
		getView();
		mapView = (MapView) findViewById(R.id.trackingMapview_baidu);
		UIChangedHandler = new UIChangedHandler();
		mapController = mapView.getController();
		mapView.getController().setZoom(14);
		mapView.getController().enableClick(true);
		mapView.setBuiltInZoomControls(true);
		mapView.setEnabled(true);
		// 创建一个ImageView
		MarkimageView = new ImageView(this);
		// 把ImageView添加到地图上
		mapView.addView(MarkimageView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.CENTER));
		mapView.addView(mPopupW, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.BOTTOM_CENTER));
		// 先让这个View消失掉
		mPopupW.setVisibility(View.GONE);
		// 创建我的位置图层
		mLocClient = new LocationClient(this.getApplicationContext());
		locData = new LocationData();
		// GPS is on and coordinates come back in Baidu's bd09ll latitude/longitude. With a 5000 ms
		// scan span, the listener fires about every five seconds while the client is started.
		LocationClientOption option = new LocationClientOption();
		// 打开gps
		option.setOpenGps(true);
		// 设置坐标类型
		option.setCoorType("bd09ll");
		// 设置精度模式
		option.setPriority(2);
		// 多次定位的时间间隔
		option.setScanSpan(5000);
		// 设置定位参数
		mLocClient.setLocOption(option);
		// Only the device overlays are added now; mLocationOverlay joins the map only when the
		// user switches to phone location.
		overlay = new CustomItemizedOverlay(this.getResources().getDrawable(
				R.drawable.car_27), mapView);
		mapView.getOverlays().add(overlay);
		mLocationOverlay = new MyLocationOverlay(mapView);
		mLocationOverlay.setData(locData);
		graphicsOverlay = new GraphicsOverlay(mapView);
		mapView.getOverlays().add(graphicsOverlay);
		mLocationOverlay.enableCompass();
		mapView.refresh();
		// Shown at once and left up until the first tracking broadcast, or until a
		// command/response chain finishes.
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog
				.setMessage(res.getText(R.string.app_dialog_getdata));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();
		// 监听器，点击Mprogressdialog触发，再通过cancel终止后台执行的程序
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						asyncGetResponse.cancel(true);
						asyncTaskSendDiyCommand.cancel(true);
					}
				});
		// 返回按钮事件
		trackingBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 车辆详细信息
		carDetailesBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TrackingActivity.this,
						DeviceDetailActivity.class);
				startActivity(intent);
			}
		});
		// 命令菜单
		orderSetBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(TrackingActivity.this,
						NewDeviceActivity.class);
				startActivity(intent);
			}
		});

		// 地图类型切换
		changeMapTypeBtn = (ImageView) findViewById(R.id.tracking_changeMapTypeBtn);
		changeMapTypeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (changeMaptype) {
					changeMapTypeBtn
							.setImageResource(R.drawable.satellitemaptype);
				} else {
					changeMapTypeBtn.setImageResource(R.drawable.maptype);
				}
				changeMaptype = !changeMaptype;

				if (!setSatellite) {
					setSatellite = true;
				} else {
					setSatellite = false;
				}
				mapView.setSatellite(setSatellite);
			}
		});
		MylocationBtn = (ImageView) findViewById(R.id.tracking_getMyLocation);
		// Entering phone mode adds the location overlay, starts the client, and removes the popup
		// view and both device overlays. unregisterReceiver throws IllegalArgumentException when
		// the receiver is not registered, and that exception is swallowed.
		MylocationBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!ismylocation) {
					ismylocation = true;
					mapView.getOverlays().add(mLocationOverlay);
					mLocClient.registerLocationListener(myListener);
					mLocClient.start();
					mapView.removeView(mPopupW);
					mapView.getOverlays().remove(overlay);
					mapView.getOverlays().remove(graphicsOverlay);
					try {
						unregisterReceiver(trackingRecever);
					} catch (Exception e) {
					}
				}
			}
		});
		CarlocationBtn = (ImageView) findViewById(R.id.tracking_getCarLocation);
		// Leaving phone mode reverses that switch and re-centres on the last device fix. A parse
		// failure, such as coordinates that are still null before any broadcast, is swallowed so
		// that the receiver still gets registered.
		CarlocationBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (ismylocation) {
					ismylocation = false;
					mapView.getOverlays().remove(mLocationOverlay);
					mapView.getOverlays().add(overlay);
					mapView.getOverlays().add(graphicsOverlay);
					mapView.addView(mPopupW);
					if (mLocClient != null)
						mLocClient.stop();
					try {
						mapController
								.animateTo(new GeoPoint(
										(int) (Double
												.parseDouble(trackingMod.latitude) * 1E6),
										(int) (Double
												.parseDouble(trackingMod.longitude) * 1E6)));
					} catch (Exception e) {

					}
					trackingRecever = new TrackingReceiver();
					IntentFilter filter = new IntentFilter();
					filter.addAction("com.peltera.xixun_pet_Baidu.service.action.Tracking");
					registerReceiver(trackingRecever, filter);
				}
			}
		});
	}

	/**
	 * Copies each BDLocation into the shared locData, refreshes the overlay and centres the map
	 * there. For example, a latitude of 39.915 becomes 39915000 in the GeoPoint. Null locations
	 * are ignored.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.i("location", "location" + location);
			if (location == null)
				return;
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			// 如果不显示定位精度圈，将accuracy赋值为0即可
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			mLocationOverlay.setData(locData);
			mapView.refresh();
			mapController.animateTo(new GeoPoint(
					(int) (locData.latitude * 1e6),
					(int) (locData.longitude * 1e6)));
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Builds a two-point polyline drawn in opaque green with width 5. UIChangedHandler passes the
	 * newest fix and the one before it.
	 */
	public Graphic drawLine(GeoPoint pt0, GeoPoint pt1) {
		Geometry lineGeometry = new Geometry();
		// 设定折线点坐标
		GeoPoint[] linePoints = new GeoPoint[2];
		linePoints[0] = pt0;
		linePoints[1] = pt1;
		lineGeometry.setPolyLine(linePoints);
		Symbol lineSymbol = new Symbol();
		Symbol.Color lineColor = lineSymbol.new Color();
		lineColor.red = 0;
		lineColor.green = 255;
		lineColor.blue = 0;
		lineColor.alpha = 255;
		lineSymbol.setLineSymbol(lineColor, 5);
		Graphic lineGraphic = new Graphic(lineGeometry, lineSymbol);
		return lineGraphic;
	}

	// 获取控件的数据
	private void getView() {

		SingleLocation = (TextView) findViewById(R.id.SingleLocation);
		// With no stored device number, the tap shows a toast and refetches the device details, so
		// a later tap can dial. Otherwise it places a call with ACTION_CALL, and any failure to
		// start the call is swallowed.
		SingleLocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (appData.getDevicePhoneNumber().equals("")) {
					Toast.makeText(TrackingActivity.this,
							R.string.DevicePhoneNumber_Null, Toast.LENGTH_SHORT)
							.show();
					asyncTaskGetDeviceDetail = new AsyncTaskGetDeviceDetail();
					asyncTaskGetDeviceDetail.execute();
				} else {
					try {
						Uri uri = Uri.parse("tel:"
								+ appData.getDevicePhoneNumber());
						Intent call = new Intent("android.intent.action.CALL",
								uri);
						startActivity(call);
					} catch (Exception e) {
					}
				}
			}
		});
		ManyPositioning = (TextView) findViewById(R.id.ManyPositioning);
		ManyPositioning.setText(res.getString(R.string.ManyPositioning));
		// The branch is chosen by the label text. When the label matches, the tap dials the device
		// as above, resets Count, and starts a timer whose first tick comes after 30 s and then
		// repeats every 30 s.
		ManyPositioning.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ManyPositioning.getText().equals(res.getString(R.string.ManyPositioning))) {
					if (appData.getDevicePhoneNumber().equals("")) {
						Toast.makeText(TrackingActivity.this,
								R.string.DevicePhoneNumber_Null,
								Toast.LENGTH_SHORT).show();
						asyncTaskGetDeviceDetail = new AsyncTaskGetDeviceDetail();
						asyncTaskGetDeviceDetail.execute();
					} else {
						try {
							Uri uri = Uri.parse("tel:"
									+ appData.getDevicePhoneNumber());
							Intent call = new Intent(
									"android.intent.action.CALL", uri);
							startActivity(call);
						} catch (Exception e) {
						}
					}
					Count = 1;
					/**
					 * 定时给相应协议设备发送指令
					 */
					try {
						// Cancels any earlier schedule so that two timers never post at once. On
						// the first tap timer is still null, and the resulting
						// NullPointerException is caught.
						timer.cancel();
						task.cancel();
					} catch (Exception e) {
					}
					timer = new Timer();
					task = new TimerTask() {

						@Override
						public void run() {

							// TimerTask.run executes on the timer's own thread, so it posts to the
							// UI-thread handler instead of starting an AsyncTask directly.
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					};
					// schedule是定时发送，用这个方法让30秒发一次
					timer.schedule(task, 1000 * 30, 1000 * 30);
				} else {
					asyncTaskSendDiyCommand = new AsyncTaskSendDiyCommand();
					asyncTaskSendDiyCommand.execute("{0},123456TmNo\r\n");
					mProgressDialog.show();
				}
			}
		});
		StopPositioning = (TextView) findViewById(R.id.StopPositioning);
		// Sends the fixed command string and keeps the dialog up until the send/poll chain reports
		// back.
		StopPositioning.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				asyncTaskSendDiyCommand = new AsyncTaskSendDiyCommand();
				asyncTaskSendDiyCommand.execute("{0},123456TmNo\r\n");
				mProgressDialog.show();
			}
		});
		trackingLocationAddressTxt = (TextView) findViewById(R.id.trackingLocationAddress);
		trackingTittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		trackingTittleTxt.setText(R.string.app_tracking);
		trackingTittleTxt.setVisibility(View.VISIBLE);
		// The popup's labels live in mPopupW, not in the activity layout, so they are looked up
		// there.
		popDeviceName = (TextView) mPopupW.findViewById(R.id.popcarstatus_name);
		popDeviceName.setText(appData.getDeviceName());
		popLocationTime = (TextView) mPopupW
				.findViewById(R.id.popcarstatus_time);
		// 剩余电量
		popcarstatus_BatteryLife = (TextView) mPopupW
				.findViewById(R.id.popcarstatus_BatteryLife);
		popcarstatus_BatteryLife.setVisibility(View.VISIBLE);
		popSpeed = (TextView) mPopupW.findViewById(R.id.popcarstatus_speed);
		// The speed row stays hidden even though setView still fills its text.
		popSpeed.setVisibility(View.GONE);
		popAcc = (TextView) mPopupW.findViewById(R.id.maploc_popcarstatus_acc);
		trackingBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		trackingBackBtn.setImageResource(R.drawable.back_btn);
		trackingBackBtn.setVisibility(View.VISIBLE);
		orderSetBtn = (ImageView) findViewById(R.id.main_title_button_right);
		orderSetBtn.setImageResource(R.drawable.menu_btn);
		orderSetBtn.setVisibility(View.GONE);
		carDetailesBtn = (ImageView) mPopupW
				.findViewById(R.id.maploc_popcarstatus_btn);
		MylocationBtn = (ImageView) findViewById(R.id.tracking_getMyLocation);
		CarlocationBtn = (ImageView) findViewById(R.id.tracking_getCarLocation);
	}

	/**
	 * Copies the current trackingMod and addressStr into the address line and popup labels.
	 * UIChangedHandler calls it only for a successful fix.
	 */
	private void setView() {
		trackingLocationAddressTxt.setText(addressStr);
		popLocationTime.setText(trackingMod.deviceUtcDate);
		popSpeed.setText(res.getString(R.string.popcarstatus_speed)
				+ trackingMod.speed + res.getString(R.string.app_unit));
		popAcc.setText(res.getString(R.string.acc_statue)
				+ caseData.returnStr(TrackingActivity.this, "acc",
						trackingMod.acc));
		// An acc value of 0 hides the row, any other value shows it again.
		if (trackingMod.acc == 0) {
			popAcc.setVisibility(View.GONE);
		} else {
			popAcc.setVisibility(View.VISIBLE);
		}
		popcarstatus_BatteryLife.setText(res
				.getString(R.string.BatteryLife)
				+ trackingMod.BatteryLife);
	}

	// 开启service服务
	private void startTimeService() {
		// The same action string is used for the service intent and for the receiver filter.
		// setPackage makes the action-only intent explicit to this app, as newer Android releases
		// require for services.
		timerService = new Intent("com.peltera.xixun_pet_Baidu.service.action.Tracking");
		timerService.setPackage(getPackageName());
		startService(timerService);
	}

	// 终止service服务
	@Override
	protected void onDestroy() {
		// timerService is still null if onResume never ran. The timer calls below throw if
		// ManyPositioning was never tapped, and that is caught.
		if (timerService != null) {
			stopService(timerService);
		}

		if (mLocClient != null)
			mLocClient.stop();
		mapView.destroy();
		try {
			timer.cancel();
			task.cancel();
		} catch (Exception e) {

		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		/**
		 * MapView生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		 */
		try {
			mapView.onPause();
			mapView.setVisibility(View.INVISIBLE);
			unregisterReceiver(trackingRecever);
		} catch (Exception e) {
		}
		if (mLocClient != null)
			mLocClient.stop();
		if (timerService != null) {
			stopService(timerService);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// The service restarts on every resume. A new receiver or the location client is started
		// according to the current mode, and the device details are always refetched to refresh
		// the stored phone number.
		startTimeService();
		if (!ismylocation) {
			trackingRecever = new TrackingReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.peltera.xixun_pet_Baidu.service.action.Tracking");
			registerReceiver(trackingRecever, filter);
		} else {
			mLocClient.registerLocationListener(myListener);
			mLocClient.start();
		}

		mapView.setVisibility(View.VISIBLE);
		mapView.onResume();
		asyncTaskGetDeviceDetail = new AsyncTaskGetDeviceDetail();
		asyncTaskGetDeviceDetail.execute();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// MapView keeps its own state, so the bundle is forwarded to it on save and restore.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mapView.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Polls for the device's answer to command id params[0], up to 12 times, sleeping 5 s after
	 * each blank or failed attempt, so a timeout takes about 60 s. The value returned is whatever
	 * the last attempt left: a non-blank reply, "" for a blank one, or "Error" when it threw.
	 */
	class AsyncGetResponse extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			String str = "";
			for (int i = 1; i <= 12; i++) {
				try {
					getResponseDAL = new GetResponseDAL();
					str = getResponseDAL.getResponse(TrackingActivity.this,
							params[0]);
					if (str.trim().length() > 0) {
						break;
					}
				} catch (Exception e) {
					str = "Error";
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return str;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			// "Error" means the network failed, "" means no answer arrived in time, and any other
			// text counts as success. Each case ends the shared dialog.
			if (resultStr.equals("Error")) {
				Toast.makeText(TrackingActivity.this,
						R.string.app_netconnect_error, Toast.LENGTH_SHORT)
						.show();
			} else if (resultStr.equals("")) {
				Toast.makeText(TrackingActivity.this,
						R.string.geoFence_status_2001, Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(TrackingActivity.this, R.string.Order_Success,
						Toast.LENGTH_SHORT).show();
			}
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Reverse-geocodes the original coordinates in LanguageStr. The result is passed through the
	 * addressStr field, not the task's return value, which is always null.
	 */
	class AsyncGetTrackingAdress extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			try {
				getAddress.getAddressData(TrackingActivity.this,
						trackingMod.olatitude, trackingMod.olongitude,
						LanguageStr);
				addressStr = getAddress.returnAddress();
			} catch (Exception e) {
				addressStr = "";
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			trackingLocationAddressTxt.setText(addressStr);
			super.onPostExecute(result);
		}
	}

	public class TrackingReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// state defaults to 2002 when the extra is absent. The serialized model replaces
			// trackingMod before the handler message is posted; because the handler runs on this
			// same UI thread, handleMessage runs after onReceive returns.
			if (intent.getAction().equals("com.peltera.xixun_pet_Baidu.service.action.Tracking")) {
				// 只在接收到查询的第一条信息到时候才终止MprogressDialog
				if (isFirst) {
					mProgressDialog.dismiss();
					isFirst = false;
				}
				// 得到Status状态码
				state = intent.getIntExtra("state", 2002);
				Log.i("GetTracking", "state=" + state);
				bundle = intent.getExtras();
				trackingMod = (TrackingModel) bundle.getSerializable("TrackingMod");
				// 发送通知，解析UI更改
				Message msg = UIChangedHandler.obtainMessage();
				UIChangedHandler.sendMessage(msg);
				new AsyncGetTrackingAdress().execute(0);
			}
		}
	}

	// 通知UI更改
	class UIChangedHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				// 根据Battery、status获得不同的图片id
				IconId = caseData.returnDogImageInt(TrackingActivity.this,
						trackingMod.status, trackingMod.Battery);
				// 根据图片id得到Drawable对象
				Drawable drawable = getResources().getDrawable(IconId);
				// 将drawable对象放进ImageView中
				MarkimageView.setImageDrawable(drawable);
				drawable.setBounds(0, 0, drawable
						.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				Bitmap b = BitmapFactory.decodeResource(getResources(), IconId);
				// 状态为0表示定位成功
				if (state == 0) {
					latitude = (int) (Double.parseDouble(trackingMod.latitude) * 1E6);
					longitude = (int) (Double.parseDouble(trackingMod.longitude) * 1E6);
					if (geoPoint == null) {
						overlay.removeAll();
						geoPoint = new GeoPoint(latitude, longitude);
						if (mPopupW != null) {
							mPopupW.setVisibility(View.GONE);
						}
						/**
						 * 获取要放置 View 的地理坐标
						 */
						MapView.LayoutParams geoLpMarkView = (MapView.LayoutParams) MarkimageView
								.getLayoutParams();
						geoLpMarkView.point = geoPoint;
						mapView.updateViewLayout(MarkimageView, geoLpMarkView);
						MapView.LayoutParams geoLpPopView = (MapView.LayoutParams) mPopupW
								.getLayoutParams();
						// A zero offset keeps the popup's BOTTOM_CENTER alignment, set when it was
						// added, anchored on the fix point.
						geoLpPopView.x = 0;
						geoLpPopView.y = 0;
						geoLpPopView.point = geoPoint;
						setView();
						mapView.updateViewLayout(mPopupW, geoLpPopView);
						mPopupW.setVisibility(View.VISIBLE);
						mapController.animateTo(geoPoint);
						MyOverlayItem item = new MyOverlayItem(geoPoint, "", "",
								b);
						item.setMarker(drawable);
						geoPointList.add(geoPoint);
						mapView.refresh();
						geoPoint = null;
					}
					// After the third fix, for example, size is 3, so the line joins indices 2 and
					// 1.
					size = geoPointList.size();
					if (size >= 2) {
						// 连接最近的两个点
						graphicsOverlay.setData(drawLine(geoPointList.get(size
								- 1), geoPointList.get(size - 2)));
						mapView.refresh();
					}

				} else {
					// A non-zero state shows the text mapped for that code and stops the tracking
					// service until the next resume.
					toastStr = caseData.returnStr(TrackingActivity.this,
							"state", state);
					Toast.makeText(TrackingActivity.this, toastStr, Toast.LENGTH_LONG).show();
					stopService(timerService);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class AsyncTaskGetDeviceDetail extends
			AsyncTask<Integer, Integer, Integer> {
		// 每个任务用自己的DAL，另一个任务不会换掉它
		private DeviceDetailDAL deviceDetailDAL;

		@Override
		protected Integer doInBackground(Integer... params) {
			deviceDetailDAL = new DeviceDetailDAL();
			deviceDetailDAL.getDeviceDetailData(TrackingActivity.this,
					appData.getDeviceID(), appData.getTimeZone());
			return deviceDetailDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer returnstate) {
			// Only state 0 replaces the stored phone number; any other state leaves the previous
			// number in AppData for the call buttons.
			if (returnstate == 0) {
				deviceDetailModel = deviceDetailDAL.returnDeviceDetailModel();
				appData.setDevicePhoneNumber(deviceDetailModel.phone);
			}
		}
	}

	/**
	 * Counts timer ticks since the last ManyPositioning tap. It starts at 1 and each tick adds
	 * one.
	 */
	private int Count = 1;
	/**
	 * Created on the UI thread, so what 1 starts the repeating command there and shows the dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				asyncTaskSendDiyCommand = new AsyncTaskSendDiyCommand();
				asyncTaskSendDiyCommand.execute("{0},123456T030S***N\r\n");
				mProgressDialog.show();
				Count++;
			}
				break;
			}
			super.handleMessage(msg);

		}
	};

	class AsyncTaskSendDiyCommand extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// Stays the result when the DAL call throws.
			String returnstate = "NetWorkError";
			try {
				sendDiyCommandDAL = new SendDiyCommandDAL();
				returnstate = sendDiyCommandDAL.getSendDiyCommand(
						TrackingActivity.this, appData.getIMEI(),
						appData.getDeviceID(), params[0]);
			} catch (Exception e) {
			}
			return returnstate;
		}

		@Override
		protected void onPostExecute(String result) {
			// After the second tick Count is 3, so the next reply to arrive, from any command,
			// cancels the schedule. This limits the timer to two repeat sends.
			if (Count == 3) {
				try {
					timer.cancel();
					task.cancel();
				} catch (Exception e) {
				}
			}
			if (result.equals("NetWorkError")) {
				mProgressDialog.dismiss();
				Toast.makeText(TrackingActivity.this,
						R.string.app_netconnect_error, Toast.LENGTH_SHORT)
						.show();
			} else {
				try {
					// 当服务器的返回值减去10大于零，则说明发送的命令是OK的
					if (Integer.valueOf(result) - 10 > 0) {
						asyncGetResponse = new AsyncGetResponse();
						// 取下返回值减去10就是commandId
						asyncGetResponse.execute((Integer.valueOf(result)) - 10);
					} else {
						mProgressDialog.dismiss();
						Toast.makeText(TrackingActivity.this,
								R.string.Order_Failure, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					mProgressDialog.dismiss();
					if (result.equals("发送失败!")) {
						Toast.makeText(TrackingActivity.this,
								R.string.Order_Failure, Toast.LENGTH_SHORT)
								.show();
					} else
						Toast.makeText(TrackingActivity.this, result,
								Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}

/*
 * Shows a tracked device live on a Google map and lets the user send it commands. onResume starts
 * the tracking service and registers TrackingReceiver. Each broadcast with state 0 replaces
 * trackingMod, then posts to UIChangedHandler, which redraws the marker, info window and route,
 * and starts AsyncGetTrackingAdress for the address text. AsyncTaskSendDiyCommand turns a numeric
 * reply into an id that AsyncGetResponse polls, while a Timer routed through handler repeats a
 * command every 30 s. Setting ismylocation stops the service and lets MyLocationListenner draw the
 * phone's own position until CarlocationBtn restores device tracking.
 */
package com.peltera.NewestGps2013_Baidu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import com.peltera.NewestGps2013_Baidu.logic.DeviceDetailDAL;
import com.peltera.NewestGps2013_Baidu.logic.GetAddressDAL;
import com.peltera.NewestGps2013_Baidu.logic.GetResponseDAL;
import com.peltera.NewestGps2013_Baidu.logic.SendDiyCommandDAL;
import com.peltera.NewestGps2013_Baidu.model.DeviceDetailModel;
import com.peltera.NewestGps2013_Baidu.model.TrackingModel;
import com.peltera.NewestGps2013_Baidu.util.AppData;
import com.peltera.NewestGps2013_Baidu.util.CaseData;
import com.peltera.NewestGps2013_Baidu.util.MapWrapperLayout;
import com.peltera.NewestGps2013_Baidu.util.OnInfoWindowElemTouchListener;
import com.peltera.xixun_pet_Baidu.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Google地图模式下的实时跟踪界面
 */
public class TrackingActivity_GoogleMap extends Activity{

	// 地图相关类
	private MapFragment mapFragment;
	/**
	 * Holds the map fragment. In getView it is given the map and a 59 dp pixel offset, and it is
	 * told which marker currently shows mPopupW.
	 */
	private MapWrapperLayout mapWrapperLayout;
	private GoogleMap googleMap;
	/**
	 * One custom info window view, inflated once and returned for every marker. setView rewrites
	 * its text fields before each marker is shown.
	 */
	private ViewGroup mPopupW;
	/**
	 * Chooses the next map type. When false, the next click sets normal; when true, it sets
	 * hybrid. It flips on every click.
	 */
	private boolean setSatellite = false;

	private SendDiyCommandDAL sendDiyCommandDAL;
	private DeviceDetailModel deviceDetailModel;

	private Resources res;// 多语言资源引用
	/**
	 * Only picks the icon of changeMapTypeBtn. It flips alongside setSatellite but is read on its
	 * own.
	 */
	private boolean changeMaptype = false; // 用来改变地图模式
	/**
	 * True while the screen shows the phone's own position instead of the device. It is read by
	 * onResume, both location buttons and MyLocationListenner.
	 */
	private boolean ismylocation = false; // 是否显示我的位置

	// View
	private TextView SingleLocation, ManyPositioning, StopPositioning,// 单次定位、多次定位、多次定位的停止定位
			trackingTittleTxt, popDeviceName, popLocationTime,
			popcarstatus_BatteryLife, popSpeed, popAcc, trackingLocationAddressTxt;

	private ImageView orderSetBtn, changeMapTypeBtn, trackingBackBtn,
			carDetailesBtn, MylocationBtn, CarlocationBtn;

	private OnInfoWindowElemTouchListener DeviceDetail_BtnListener;

	// 定时请求设备位置相关
	private int Count = 1;
	/**
	 * Repeating timer for multi-positioning. Each tick increments Count through handler, and
	 * AsyncTaskSendDiyCommand cancels the timer once it sees Count == 3. So a click that resets
	 * Count to 1 normally yields two timed sends.
	 */
	private Timer timer;
	private TimerTask task;

	// 地址转换
	private String addressStr = "";
	/**
	 * A single address DAL reused by every AsyncGetTrackingAdress run. Its result is read back
	 * through returnAddress right after the lookup.
	 */
	private GetAddressDAL getAddress;

	/**
	 * Maps status codes to display strings and status to marker icons. It is used by setView,
	 * UIChangedHandler and TrackingReceiver.
	 */
	private CaseData caseData;
	private String toastStr;

	// 定位、对话框相关
	private LocationManager locationManager;
	/**
	 * Set to the network provider in getLocation, and used for both update requests and the last
	 * known position.
	 */
	private String provider;
	/**
	 * Shown at startup and before every command. It is dismissed by the first broadcast or by the
	 * result handling of the command tasks.
	 */
	private ProgressDialog mProgressDialog;

	// 计时器相关
	private Intent timerService;

	// 接收器相关
	private TrackingReceiver trackingRecever;
	/**
	 * Latest device fix. It is replaced by each state-0 broadcast and read by setView,
	 * UIChangedHandler, the address task and CarlocationBtn.
	 */
	private TrackingModel trackingMod;
	private int state, IconId;
	private Bundle bundle;
	/**
	 * Created in onCreate on the main thread, so its handleMessage runs on the UI thread even when
	 * triggered from the receiver.
	 */
	private Handler UIChangedHandler; // 用来处理在地图显示位置、设置地址、设置UI显示

	// 多线程相关
	private AsyncGetResponse asyncGetResponse;
	/**
	 * An AsyncTask instance can execute only once, so click handlers and handler build a new
	 * instance each time. The field keeps the latest one so the dialog's cancel listener can
	 * cancel it.
	 */
	private AsyncTaskSendDiyCommand asyncTaskSendDiyCommand;
	private AsyncTaskGetDeviceDetail asyncTaskGetDeviceDetail;
	private GetResponseDAL getResponseDAL;
	/**
	 * Makes sure only the first tracking broadcast dismisses the startup dialog; later broadcasts
	 * leave the dialog alone.
	 */
	private Boolean isFirst = true;
	private AppData appData;
	private String LanguageStr;

	// 获取经纬度
	private LatLng MyLocationLatLng = null;
	// 定位SDK监听函数
	public MyLocationListenner myListener = new MyLocationListenner();
	// 轨迹点集合
	private List<LatLng> latLngPointList;
	
    //布局相关
	private LinearLayout ButtomLinearLayout;
	
	/**
	 * Bottom navigation entries. They are only reachable when ButtomLinearLayout is visible, which
	 * depends on the FromType extra.
	 */
	private LinearLayout Tracking_LinearLayout;
	private LinearLayout History_LinearLayout;
	private LinearLayout Warm_LinearLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView below, or Android throws when the feature is requested
		// after content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		// -----------location config ------------
		appData = (AppData) getApplicationContext();
		// The map manager lives in the application object, so it is created and initialised only
		// by the first activity that finds it null.
		if (appData.mBMapMan == null) {
			appData.mBMapMan = new BMapManager(TrackingActivity_GoogleMap.this);
			appData.mBMapMan.init(new AppData.MyGeneralListener());
		}

		setContentView(R.layout.tracking_googlemap);
		
		// Converts the bare language code into the form passed to the address lookup: "zh" becomes
		// "zh-CN" and "en" becomes "en-US". Any other code is passed through unchanged.
		LanguageStr = Locale.getDefault().getLanguage();
		if (LanguageStr.equals("zh")) {
			LanguageStr = "zh-CN";
		} else if (LanguageStr.equals("en")) {
			LanguageStr = "en-US";
		}

		caseData = new CaseData();

		// 多线程相关
		asyncTaskGetDeviceDetail = new AsyncTaskGetDeviceDetail();
		deviceDetailModel = new DeviceDetailModel();
		asyncGetResponse = new AsyncGetResponse();
		getResponseDAL = new GetResponseDAL();
		asyncTaskSendDiyCommand = new AsyncTaskSendDiyCommand();
		sendDiyCommandDAL = new SendDiyCommandDAL();
		latLngPointList = new ArrayList<LatLng>();

		// 初始化模型
		trackingMod = new TrackingModel();

		// getAddress
		getAddress = new GetAddressDAL();
		UIChangedHandler = new UIChangedHandler();
		res = getResources();
		// getView reads strings through res, so res must be assigned first. getLocation runs after
		// it, but the listeners that use locationManager only fire later, on clicks or in
		// onResume.
		getView();
		// 初始化位置服务
		getLocation();
	}

	private void getView() {
		// init dialog
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(res
				.getText(R.string.app_dialog_getdata));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(true);
		// The dialog stays up until the first tracking broadcast or a command result. Cancelling
		// it cancels only the task instances currently held in the fields.
		mProgressDialog.show();
		mProgressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						asyncGetResponse.cancel(true);
						asyncTaskSendDiyCommand.cancel(true);
					}
				});

		mapFragment = (MapFragment) getFragmentManager().findFragmentById(
				R.id.GoogleMap);
		mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);
		googleMap = mapFragment.getMap();

		googleMap.getUiSettings().setZoomControlsEnabled(false);

		mapWrapperLayout.init(googleMap, getPixelsFromDp(
				TrackingActivity_GoogleMap.this, 59));
		// 定义一个view的显示效果，该布局的内容在信息窗显示的时候可以显示
		mPopupW = (ViewGroup) getLayoutInflater().inflate(
				R.layout.popwindowlayout_basic, null);
		// getInfoWindow returns the whole custom view, so getInfoContents is never consulted. It
		// also tells MapWrapperLayout which marker owns the window.
		googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

			public View getInfoContents(Marker marker) {
				// InfoWindow的内容显示不在这个方法里，所有内容放在了MapWrapperLayout中
				return null;
			}

			public View getInfoWindow(Marker marker) {
				mapWrapperLayout.setMarkerWithInfoWindow(marker, mPopupW);
				return mPopupW;// 返回定义好的内容view
			}

		});

		// View

		SingleLocation = (TextView) findViewById(R.id.SingleLocation);
		// With a known device phone number this dials it. The catch swallows a failed call. With
		// no number it shows a toast and reloads device details, which store the number for the
		// next tap.
		SingleLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (appData.getDevicePhoneNumber().equals("")) {
					Toast.makeText(TrackingActivity_GoogleMap.this,
							R.string.DevicePhoneNumber_Null, Toast.LENGTH_SHORT)
							.show();
					asyncTaskGetDeviceDetail = new AsyncTaskGetDeviceDetail();
					asyncTaskGetDeviceDetail.execute();
				} else {
					try {

						Uri uri = Uri
								.parse("tel:" + appData.getDevicePhoneNumber());
						Intent call = new Intent(Intent.ACTION_CALL, uri);
						startActivity(call);
					} catch (Exception e) {
					}
				}
			}
		});
		ManyPositioning = (TextView) findViewById(R.id.ManyPositioning);
		ManyPositioning.setText(res.getString(R.string.ManyPositioning));
		ManyPositioning.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label is set to this same string during setup, so this branch runs unless
				// the label text is changed. The else branch sends the same command string as
				// StopPositioning.
				if (ManyPositioning.getText().equals(
						res.getString(R.string.ManyPositioning))) {

					if (appData.getDevicePhoneNumber().equals("")) {
						Toast.makeText(TrackingActivity_GoogleMap.this,
								R.string.DevicePhoneNumber_Null,
								Toast.LENGTH_SHORT).show();
						asyncTaskGetDeviceDetail = new AsyncTaskGetDeviceDetail();
						asyncTaskGetDeviceDetail.execute();
					} else {
						try {
							Uri uri = Uri.parse("tel:"
									+ appData.getDevicePhoneNumber());
							Intent call = new Intent(Intent.ACTION_CALL, uri);
							startActivity(call);
						} catch (Exception e) {
						}
					}
					// Restarts the cycle from scratch. The try swallows the NullPointerException
					// on the first click, when timer and task are still null.
					Count = 1;
					try {
						timer.cancel();
						task.cancel();
					} catch (Exception e) {
					}
					timer = new Timer();
					// TimerTask runs on the timer's own thread, so it only posts what == 1 to
					// handler. The command and dialog work then happen on the UI thread.
					task = new TimerTask() {
						@Override
						public void run() {
							Message message = new Message();
							message.what = 1;
							handler.sendMessage(message);
						}
					};
					// First run after 30 s, then every 30 s, until cancelled by the Count == 3
					// check, onDestroy or a new click.
					timer.schedule(task, 30000, 30000);
				} else {
					asyncTaskSendDiyCommand = new AsyncTaskSendDiyCommand();
					asyncTaskSendDiyCommand.execute("{0},123456TmNo\r\n");
					mProgressDialog.show();
				}
			}
		});
		StopPositioning = (TextView) findViewById(R.id.StopPositioning);
		StopPositioning.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the command string and shows the dialog. AsyncTaskSendDiyCommand's result
				// handling dismisses it.
				asyncTaskSendDiyCommand = new AsyncTaskSendDiyCommand();
				asyncTaskSendDiyCommand.execute("{0},123456TmNo\r\n");
				mProgressDialog.show();
			}
		});
		trackingLocationAddressTxt = (TextView) findViewById(R.id.trackingLocationAddress);
		trackingTittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		trackingTittleTxt.setText(R.string.app_tracking);
		trackingTittleTxt.setVisibility(View.VISIBLE);

		// popwindow adapter Views
		popDeviceName = (TextView) mPopupW.findViewById(R.id.popcarstatus_name);
		popDeviceName.setText(appData.getDeviceName());
		popLocationTime = (TextView) mPopupW.findViewById(R.id.popcarstatus_time);
		popcarstatus_BatteryLife = (TextView) mPopupW.findViewById(R.id.popcarstatus_BatteryLife);
		popcarstatus_BatteryLife.setVisibility(View.VISIBLE);
		popSpeed = (TextView) mPopupW.findViewById(R.id.popcarstatus_speed);
		// Speed stays hidden even though setView still writes its text on every update.
		popSpeed.setVisibility(View.GONE);
		popAcc = (TextView) mPopupW.findViewById(R.id.maploc_popcarstatus_acc);

		trackingBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		trackingBackBtn.setImageResource(R.drawable.back_btn);
		trackingBackBtn.setVisibility(View.VISIBLE);
		trackingBackBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TrackingActivity_GoogleMap.this.finish();
			}
		});

		orderSetBtn = (ImageView) findViewById(R.id.main_title_button_right);
		orderSetBtn.setImageResource(R.drawable.menu_btn);
		orderSetBtn.setVisibility(View.GONE);
		orderSetBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(TrackingActivity_GoogleMap.this,
						NewDeviceActivity.class);
				TrackingActivity_GoogleMap.this.startActivity(intent);
			}
		});

		carDetailesBtn = (ImageView) mPopupW
				.findViewById(R.id.maploc_popcarstatus_btn);
		// Google Maps draws an info window as a static image, so the button cannot use an ordinary
		// click listener. This touch listener, together with MapWrapperLayout, reports the click
		// and opens the device detail screen.
		DeviceDetail_BtnListener = new OnInfoWindowElemTouchListener(
				carDetailesBtn, null, null) {
			@Override
			protected void onClickConfirmed(View v, Marker marker) {
				// Here we can perform some action triggered after clicking the
				// button
				Intent intent = new Intent(
						TrackingActivity_GoogleMap.this,
						DeviceDetailActivity.class);
				TrackingActivity_GoogleMap.this
						.startActivity(intent);
			}
		};
		carDetailesBtn.setOnTouchListener(DeviceDetail_BtnListener);

		// Example: the first click sets setSatellite from false to true and shows the normal map;
		// the second click shows hybrid; the pattern repeats.
		changeMapTypeBtn = (ImageView) findViewById(R.id.tracking_changeMapTypeBtn);
		changeMapTypeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (changeMaptype) {
					changeMapTypeBtn.setImageResource(R.drawable.satellitemaptype);
				} else {
					changeMapTypeBtn.setImageResource(R.drawable.maptype);
				}
				changeMaptype = !changeMaptype;
				if (!setSatellite) {
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);// 显示普通地图
					setSatellite = true;
				} else {
					googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);// 显示混合地图

					setSatellite = false;
				}
			}
		});

		MylocationBtn = (ImageView) findViewById(R.id.tracking_getMyLocation);
		MylocationBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Entering my-location mode stops the tracking service, so no new device fixes
				// arrive. Updates come at most every 3000 ms and 1 m. The last known fix is drawn
				// at once if one exists; otherwise the first listener callback draws the position.
				if (!ismylocation) {
					ismylocation = true;
					// 停止跟踪设备，之后的位置由myLocationListenner画出
					if (timerService != null)
						stopService(timerService);
					locationManager.requestLocationUpdates(provider, 3000, 1,
							myLocationListenner);
					Location mylastknowlocation = locationManager
							.getLastKnownLocation(provider);
					if (mylastknowlocation != null) {
						MyLocationLatLng = new LatLng(
								mylastknowlocation.getLatitude(),
								mylastknowlocation.getLongitude());

						if (mylastknowlocation == null) {
							mylastknowlocation = locationManager
									.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						}
						googleMap.clear();
						googleMap.addMarker(new MarkerOptions()
								.position(new LatLng(mylastknowlocation.getLatitude(),
										mylastknowlocation.getLongitude()))
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation_image))
								.anchor(0.5f, 0.5f));
						CameraPosition cameraPosition = new CameraPosition.Builder()
								.target(MyLocationLatLng).zoom(15).build();

						googleMap.animateCamera(CameraUpdateFactory
								.newCameraPosition(cameraPosition));
					}
				}
			}
		});

		CarlocationBtn = (ImageView) findViewById(R.id.tracking_getCarLocation);
		CarlocationBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving my-location mode restarts the service and centres on the last device
				// fix. Phone location updates keep arriving, but the listener ignores them while
				// ismylocation is false.
				if (ismylocation) {
					ismylocation = false;
					startTimeService();
					LatLng latLng = new LatLng(

					Double.parseDouble(trackingMod.latitude),

					Double.parseDouble(trackingMod.longitude));
					CameraPosition cameraPosition = new CameraPosition.Builder()
							.target(latLng).zoom(15).build();
					googleMap.animateCamera(CameraUpdateFactory
							.newCameraPosition(cameraPosition));
				}
			}
		});
		// 底部导航栏仅在从TabHost进入时显示
		ButtomLinearLayout = (LinearLayout) findViewById(R.id.ButtomLinearLayout);
		// Only the "TabHost" value shows the bottom bar. The Tracking entry below restarts this
		// screen with "LocationService", which hides it.
		if (getIntent().getStringExtra("FromType").equals("TabHost")) {
			ButtomLinearLayout.setVisibility(View.VISIBLE);
		} else {
			ButtomLinearLayout.setVisibility(View.GONE);
		}

		Tracking_LinearLayout = (LinearLayout) findViewById(R.id.Tracking_LinearLayout);
		Tracking_LinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens a new instance of this same activity, not the current one, with a value
				// that hides the bottom bar there.
				Intent intent = new Intent();
				intent.setClass(TrackingActivity_GoogleMap.this,
						TrackingActivity_GoogleMap.class);
				intent.putExtra("FromType", "LocationService");
				startActivity(intent);
			}
		});
		History_LinearLayout = (LinearLayout) findViewById(R.id.History_LinearLayout);
		History_LinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TrackingActivity_GoogleMap.this,
						DeviceHistoryTimePickerActivity.class);
				startActivity(intent);
			}
		});
		Warm_LinearLayout = (LinearLayout) findViewById(R.id.Warm_LinearLayout);
		Warm_LinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TrackingActivity_GoogleMap.this,
						WarmActivity.class);
				intent.putExtra("Type", 1);
				intent.putExtra("Push", 1);
				startActivity(intent);
			}
		});
	}

	// -------------location---------------

	// get location provider

	private void getLocation() {
		// Get the location manager
		// 获取定位服务
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// 查找服务信息
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE); // 高精度
		criteria.setAltitudeRequired(false); // 不要求海拔
		criteria.setBearingRequired(false); // 不要求方位
		criteria.setCostAllowed(true); // 允许有花费
		criteria.setPowerRequirement(Criteria.POWER_LOW); // 低功耗

		// 使用网络定位
		provider = LocationManager.NETWORK_PROVIDER;

		// 初始化监听器
		myLocationListenner = new MyLocationListenner();
	}

	// define a method for jump value to px
	public static int getPixelsFromDp(Context context, float dp) {
		// The + 0.5f rounds to the nearest pixel. For example, 59 dp at density 1.5 gives 88.5 +
		// 0.5 = 89 px, and at density 2.0 it gives 118.5, which truncates to 118.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Called by UIChangedHandler before the marker is added, so the info window renders fresh
	 * values. addressStr still holds the previous lookup, because the new address task starts
	 * after the handler message is posted.
	 */
	private void setView() {

		trackingLocationAddressTxt.setText(addressStr);
		popLocationTime.setText(trackingMod.deviceUtcDate);
		popSpeed.setText(res.getString(R.string.popcarstatus_speed)
				+ trackingMod.speed + res.getString(R.string.app_unit));
		popAcc.setText(res.getString(R.string.acc_statue)
				+ caseData.returnStr(TrackingActivity_GoogleMap.this, "acc",
						trackingMod.acc));
		// An acc value of 0 hides the row. Any other value shows the caseData text for it.
		if (trackingMod.acc == 0) {
			popAcc.setVisibility(View.GONE);
		} else {
			popAcc.setVisibility(View.VISIBLE);
		}
		popcarstatus_BatteryLife.setText(res.getString(R.string.BatteryLife)
				+ trackingMod.BatteryLife);
	}

	private void startTimeService() {
		// A new implicit action intent is built on every call. setPackage limits it to this app,
		// which Android requires before it will start a service from an implicit intent on newer
		// releases.
		timerService = new Intent(
				"com.peltera.xixun_pet_Baidu.service.action.Tracking");
		timerService.setPackage(getPackageName());
		startService(timerService);
	}

	@Override
	protected void onDestroy() {
		// Teardown stops the service, removes the location listener and cancels the timer. The try
		// covers a timer that was never created.
		if (timerService != null)
			stopService(timerService);
		locationManager.removeUpdates(myLocationListenner);
		try {
			timer.cancel();
			task.cancel();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// In my-location mode onResume registers no receiver, so unregistering throws
		// IllegalArgumentException. The try swallows that case.
		try {
			unregisterReceiver(trackingRecever);
		} catch (Exception e) {
		}
		// -------location --------
		locationManager.removeUpdates(myLocationListenner);

		if (timerService != null)
			stopService(timerService);

		super.onPause();

	}

	@Override
	protected void onResume() {
		// The service is started even in my-location mode. The receiver is not registered there,
		// so its broadcasts go unheard until the car button or the next resume.
		startTimeService();
		if (!ismylocation) {
			trackingRecever = new TrackingReceiver();
			IntentFilter filter = new IntentFilter();
			filter
					.addAction("com.peltera.xixun_pet_Baidu.service.action.Tracking");
			registerReceiver(trackingRecever, filter);
		} else {
			locationManager.requestLocationUpdates(provider, 3000, 1,
					myLocationListenner);
		}

		// Device details are refreshed on every resume, so the stored phone number used by the
		// call buttons stays current.
		asyncTaskGetDeviceDetail = new AsyncTaskGetDeviceDetail();
		asyncTaskGetDeviceDetail.execute();

		super.onResume();
	}

	class AsyncGetResponse extends AsyncTask<Integer, Integer, String> {
		@Override
		protected String doInBackground(Integer... params) {

			String result = "";
			// Polls up to 12 times with a 5 s sleep after each failed attempt, so it waits up to
			// about 60 s. A non-empty reply stops the loop without the sleep. The last attempt
			// decides between "Error" and an empty result.
			for (int i = 1; i <= 12; i++) {

				try {
					getResponseDAL = new GetResponseDAL();
					result = getResponseDAL.getResponse(
							TrackingActivity_GoogleMap.this, params[0]);

					if (result.trim().length() > 0)
						break;

				} catch (Exception e) {
					result = "Error";
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(String resultStr) {
			// "Error" means the last attempt threw, and "" means no reply arrived in time.
			// Anything else counts as the command's response.
			if (resultStr.equals("Error")) {
				Toast.makeText(TrackingActivity_GoogleMap.this,
						R.string.app_netconnect_error, Toast.LENGTH_SHORT)
						.show();
			} else if (resultStr.equals("")) {
				Toast.makeText(TrackingActivity_GoogleMap.this,
						R.string.geoFence_status_2001, Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(TrackingActivity_GoogleMap.this,
						R.string.Order_Success, Toast.LENGTH_SHORT).show();
			}
			mProgressDialog.dismiss();
		}
	}

	class AsyncGetTrackingAdress extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {

			try {
				// The lookup uses olatitude and olongitude, not the latitude and longitude used
				// for the marker. addressStr is written on the background thread and shown in
				// onPostExecute on the UI thread.
				getAddress.getAddressData(TrackingActivity_GoogleMap.this,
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

	class UIChangedHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				// The icon comes from status and battery level. clear then removes the old marker
				// and polylines, so the whole route is redrawn on every update.
				IconId = caseData.returnDogImageInt(
						TrackingActivity_GoogleMap.this, trackingMod.status,
						trackingMod.Battery);
				googleMap.clear();
				LatLng latLng = new LatLng(

				Double.parseDouble(trackingMod.latitude),

				Double.parseDouble(trackingMod.longitude));
				setView();
				Marker marker = googleMap.addMarker(new MarkerOptions()
						.position(latLng)
						.icon(BitmapDescriptorFactory.fromResource(IconId))
						.infoWindowAnchor(0.5f, 0.5f));
				marker.showInfoWindow();
				CameraPosition cameraPosition = new CameraPosition.Builder()
						.target(latLng).zoom(15).build();
				googleMap.animateCamera(CameraUpdateFactory
						.newCameraPosition(cameraPosition));

				latLngPointList.add(latLng);
				if (latLngPointList.size() >= 2) {
					for (int i = 1; i < latLngPointList.size(); i++) {
						googleMap.addPolyline((new PolylineOptions())
								.add(latLngPointList.get(i - 1),
										latLngPointList.get(i)).width(5)
								.color(Color.GREEN).geodesic(true));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
    
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 1, posted by the timer task, is handled. It sends the repeating command
			// and advances Count, which onPostExecute compares against 3.
			switch (msg.what) {
			case 1:
				asyncTaskSendDiyCommand = new AsyncTaskSendDiyCommand();
				asyncTaskSendDiyCommand.execute("{0},123456T030S***N\r\n");
				mProgressDialog.show();
				Count++;
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 发送自定义指令
	class AsyncTaskSendDiyCommand extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// Stays "NetWorkError" when the DAL throws, so onPostExecute can tell a network
			// failure from a reply.
			String s = "NetWorkError";
			try {
				sendDiyCommandDAL = new SendDiyCommandDAL();
				s = sendDiyCommandDAL.getSendDiyCommand(
						TrackingActivity_GoogleMap.this, appData.getIMEI(),
						appData.getDeviceID(), params[0]);
			} catch (Exception e) {
			}
			return s;
		}

		@Override
		protected void onPostExecute(String result) {
			// Every command result checks Count, so the timer stops when the result of the send
			// that raised Count to 3 arrives.
			if (Count == 3) {
				try {
					timer.cancel();
					task.cancel();
				} catch (Exception e) {
				}
			}
			if (result.equals("NetWorkError")) {
				mProgressDialog.dismiss();
				Toast.makeText(TrackingActivity_GoogleMap.this,
						R.string.app_netconnect_error, Toast.LENGTH_SHORT)
						.show();
			} else {
				try {
					// A number above 10 is turned into a response id by subtracting 10; for
					// example, "25" polls id 15 through AsyncGetResponse. A number of 10 or less
					// counts as a failure.
					if (Integer.valueOf(result) - 10 > 0) {
						asyncGetResponse = new AsyncGetResponse();
						asyncGetResponse.execute(Integer.valueOf(result) - 10);
					} else {
						mProgressDialog.dismiss();
						Toast.makeText(TrackingActivity_GoogleMap.this,
								R.string.Order_Failure, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					mProgressDialog.dismiss();
					// A non-numeric reply lands here through NumberFormatException. The DAL's
					// failure text maps to the failure message; any other text is shown to the
					// user as received.
					if (result.equals("发送失败!")) {
						Toast.makeText(TrackingActivity_GoogleMap.this,
								R.string.Order_Failure, Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(TrackingActivity_GoogleMap.this, result,
								Toast.LENGTH_SHORT).show();
					}

				}
			}

		}

	}

	class AsyncTaskGetDeviceDetail extends AsyncTask<Integer, Integer, Integer> {
		// 每个任务用自己的DAL，另一个任务不会换掉它
		private DeviceDetailDAL deviceDetailDAL;

		@Override
		protected Integer doInBackground(Integer... params) {
			deviceDetailDAL = new DeviceDetailDAL();
			deviceDetailDAL.getDeviceDetailData(
					TrackingActivity_GoogleMap.this, appData.getDeviceID(),
					appData.getTimeZone());
			return deviceDetailDAL.returnState();
		}

		@Override
		protected void onPostExecute(Integer returnstate) {
			// State 0 means the detail load succeeded. Only then is the phone number copied into
			// AppData for the call buttons.
			if (returnstate == 0) {
				deviceDetailModel = deviceDetailDAL.returnDeviceDetailModel();
				appData.setDevicePhoneNumber(deviceDetailModel.phone);

			}
		}
	}

	private MyLocationListenner myLocationListenner;

	public class MyLocationListenner implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {

			// Every fix updates MyLocationLatLng. The map is cleared and redrawn only in
			// my-location mode, so device tracking is not overwritten.
			if (location != null) {
				MyLocationLatLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				Log.i("maplovation", "最新的定位坐标为：" + location.getLatitude()
						+ "  " + location.getLongitude());
				if (ismylocation) {
					googleMap.clear();// 先清空图片界面
					googleMap.addMarker(new MarkerOptions()
							.position(new LatLng(MyLocationLatLng.latitude,
									MyLocationLatLng.longitude))
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.mylocation_image))
							.anchor(0.5f, 0.5f));
					CameraPosition cameraPosition = new CameraPosition.Builder()
							.target(MyLocationLatLng).zoom(15).build();

					googleMap.animateCamera(CameraUpdateFactory
							.newCameraPosition(cameraPosition));
				}
			}

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}
	}

	public class TrackingReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent
					.getAction()
					.equals(
							"com.peltera.xixun_pet_Baidu.service.action.Tracking")) {
				// The intent's extras decide what happens. A missing "state" extra defaults to
				// 2002 and is treated like any other non-zero state.
				if (isFirst) {
					mProgressDialog.dismiss();
					isFirst = false;
				}
				state = intent.getIntExtra("state", 2002);
				// On success the model is replaced before the handler message and the address task
				// run, since both read trackingMod. Any other state shows caseData's text and
				// stops the service until the next resume or car-button press.
				if (state == 0) {
					bundle = intent.getExtras();
					trackingMod = (TrackingModel) bundle
							.getSerializable("TrackingMod");
					Message msg = UIChangedHandler.obtainMessage();
					UIChangedHandler.sendMessage(msg);
					// 根据经纬度来获取地址
					new AsyncGetTrackingAdress().execute(0);
				} else {
					toastStr = caseData.returnStr(
							TrackingActivity_GoogleMap.this, "state", state);
					Toast.makeText(TrackingActivity_GoogleMap.this, toastStr,
							Toast.LENGTH_SHORT).show();
					stopService(timerService);
				}
			}

		}

	}

}

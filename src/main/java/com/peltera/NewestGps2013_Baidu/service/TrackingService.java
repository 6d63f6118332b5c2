/*
 * Polls the current device's location: onStartCommand starts a self-repeating Handler task on the
 * main thread that, every PERIOD, hands a GetLocationThread to a single-thread executor. The
 * worker asks GetLocationDAL for the device and time zone held in AppData. It posts the finished
 * Intent back to the main thread to broadcast it. onDestroy stops the chain and shuts the executor
 * down.
 */
package com.peltera.NewestGps2013_Baidu.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.peltera.NewestGps2013_Baidu.logic.GetLocationDAL;
import com.peltera.NewestGps2013_Baidu.util.AppData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 跟踪服务：运行期间按固定周期获取当前设备的位置，
 * 并以本服务的action广播，附带state和TrackingMod（跟踪界面的接收器读取）。
 */
public class TrackingService extends Service {

	public static final String ACTION = "com.peltera.xixun_pet_Baidu.service.action.Tracking";
	private static final long PERIOD = 10 * 1000;// 获取周期

	private AppData appData;
	private Handler handler;
	private ExecutorService executorService;

	// 定时任务：在后台线程获取位置，再安排下一次
	private Runnable task = new Runnable() {
		public void run() {
			// The network call runs off the main thread; the next tick is scheduled at once, not
			// after the fetch ends.
			executorService.submit(new GetLocationThread());
			handler.postDelayed(this, PERIOD);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		appData = (AppData) getApplicationContext();
		handler = new Handler();
		// One thread runs the fetches one after another, so a slow request delays later ones
		// rather than overlapping them.
		executorService = Executors.newSingleThreadExecutor();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handler.removeCallbacks(task);
		// Unlike DeviceHistoryService, the first fetch starts at once; removing first avoids a
		// second parallel chain on a repeated start.
		handler.post(task);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(task);
		// shutdownNow also discards fetches still waiting in the queue.
		executorService.shutdownNow();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// 获取位置线程，结果在主线程广播
	class GetLocationThread implements Runnable {
		public void run() {
			final Intent intent = new Intent(ACTION);
			try {
				GetLocationDAL getLocationDAL = new GetLocationDAL();
				getLocationDAL.getDeviceLocData(TrackingService.this,
						appData.getDeviceID(), appData.getTimeZone(), "Google");
				int state = getLocationDAL.returnState();
				intent.putExtra("state", state);
				// The model is attached only for state 0; any other state is sent with just the
				// code.
				if (state == 0) {
					intent.putExtra("TrackingMod", getLocationDAL.returnTrackingModel());
				}
			} catch (Exception e) {
				// 没有state时界面按默认值2002处理
				e.printStackTrace();
			}
			// The intent is broadcast from the main thread even after an exception, in which case
			// it carries no extras.
			handler.post(new Runnable() {
				public void run() {
					sendBroadcast(intent);
				}
			});
		}
	}
}

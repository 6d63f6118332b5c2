/*
 * Playback clock: once started, a main-thread Handler broadcasts ACTION every PERIOD milliseconds
 * until the service is destroyed.
 */
package com.peltera.NewestGps2013_Baidu.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/**
 * 历史回放计时服务：运行期间按固定周期广播本服务的action，每次回放一步。
 */
public class DeviceHistoryService extends Service {

	public static final String ACTION = "com.peltera.xixun_pet_Baidu.service.action.DeviceHistory";
	private static final long PERIOD = 1000;// 回放周期

	private Handler handler;

	private Runnable task = new Runnable() {
		public void run() {
			sendBroadcast(new Intent(ACTION));
			// The task reposts itself, so the chain runs until removeCallbacks in onStartCommand
			// or onDestroy stops it.
			handler.postDelayed(this, PERIOD);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Removing first keeps a repeated start from running two chains of broadcasts at once; the
		// first tick comes one PERIOD after the start.
		handler.removeCallbacks(task);
		handler.postDelayed(task, PERIOD);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(task);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

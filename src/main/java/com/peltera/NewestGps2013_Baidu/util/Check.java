package com.peltera.NewestGps2013_Baidu.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.peltera.xixun_pet_Baidu.R;

/**
 * 网络检查：LoginActivity只在有网络时登陆
 */
public class Check {

	/**
	 * Answers true when a network is connected. Without one the user is told so and false is
	 * returned.
	 */
	public static boolean isConnecting(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			return true;
		}
		Toast.makeText(context, R.string.app_netconnect_error, Toast.LENGTH_SHORT).show();
		return false;
	}
}

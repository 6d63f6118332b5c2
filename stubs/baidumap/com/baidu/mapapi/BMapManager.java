// Stand-in for the Baidu map SDK's BMapManager. The real one starts the map engine and checks the
// app's key; this one only accepts the calls, so MapView can be used after init.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private MKGeneralListener listener;

	public BMapManager(Context context) {
	}

	public boolean init(MKGeneralListener listener) {
		this.listener = listener;
		return true;
	}
}

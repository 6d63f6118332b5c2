// Stand-in for the Baidu map SDK's listener of network and key errors. The stand-in reports none.
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}

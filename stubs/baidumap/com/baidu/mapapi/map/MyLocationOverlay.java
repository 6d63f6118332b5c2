// Stand-in for the Baidu map SDK's MyLocationOverlay: keeps the phone position it shows.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {

	private LocationData data;
	private boolean compass;

	public MyLocationOverlay(MapView mapView) {
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public LocationData getMyLocation() {
		return data;
	}

	public boolean enableCompass() {
		compass = true;
		return true;
	}
}

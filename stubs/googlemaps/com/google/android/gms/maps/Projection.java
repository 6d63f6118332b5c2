// Stand-in for Google Maps' Projection: turns a position into a pixel of the map view, in the
// Web Mercator projection around the camera target, so touches can be matched to what is shown.
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class Projection {

	private final GoogleMap map;

	Projection(GoogleMap map) {
		this.map = map;
	}

	public Point toScreenLocation(LatLng position) {
		View view = map.fragment.getView();
		int width = view == null ? 0 : view.getWidth();
		int height = view == null ? 0 : view.getHeight();
		float density = view == null ? 1 : view.getResources().getDisplayMetrics().density;
		CameraPosition camera = map.getCameraPosition();
		double scale = 256 * Math.pow(2, camera.zoom) * density;
		double dx = (x(position) - x(camera.target)) * scale;
		double dy = (y(position) - y(camera.target)) * scale;
		return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
	}

	private static double x(LatLng p) {
		return (p.longitude + 180) / 360;
	}

	private static double y(LatLng p) {
		double sin = Math.sin(Math.toRadians(p.latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}

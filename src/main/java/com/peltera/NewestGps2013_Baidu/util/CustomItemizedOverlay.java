package com.peltera.NewestGps2013_Baidu.util;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;

/**
 * The Baidu map's marker layer: the devices' markers, drawn with the given default drawable unless
 * an item sets its own.
 */
public class CustomItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	public CustomItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker, mapView);
	}
}

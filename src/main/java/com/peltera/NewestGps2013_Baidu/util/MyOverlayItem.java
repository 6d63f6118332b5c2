package com.peltera.NewestGps2013_Baidu.util;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * A marker of CustomItemizedOverlay. The callers hand the device's icon as a bitmap too, but draw it
 * through setMarker, so the bitmap is not kept.
 */
public class MyOverlayItem extends OverlayItem {

	public MyOverlayItem(GeoPoint point, String title, String snippet, Bitmap bitmap) {
		super(point, title, snippet);
	}
}

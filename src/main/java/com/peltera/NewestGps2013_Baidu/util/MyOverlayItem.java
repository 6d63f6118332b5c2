package com.peltera.NewestGps2013_Baidu.util;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * A marker of CustomItemizedOverlay that also keeps the device's icon as a bitmap.
 */
public class MyOverlayItem extends OverlayItem {

	private final Bitmap bitmap;

	public MyOverlayItem(GeoPoint point, String title, String snippet, Bitmap bitmap) {
		super(point, title, snippet);
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}

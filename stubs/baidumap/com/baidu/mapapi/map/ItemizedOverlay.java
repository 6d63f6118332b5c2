// Stand-in for the Baidu map SDK's ItemizedOverlay: a layer of markers sharing a default drawable.
// Nothing is drawn; the items are kept for a run to read back with getAllItem().
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final ArrayList<Item> items = new ArrayList<Item>();
	private final Drawable defaultMarker;
	private final MapView mapView;

	public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		this.defaultMarker = defaultMarker;
		this.mapView = mapView;
	}

	public void addItem(Item item) {
		items.add(item);
	}

	public boolean removeAll() {
		items.clear();
		return true;
	}

	public ArrayList<Item> getAllItem() {
		return items;
	}

	public int size() {
		return items.size();
	}

	public Drawable getDefaultMarker() {
		return defaultMarker;
	}
}

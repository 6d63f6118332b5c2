// Stand-in for the Baidu map SDK's GraphicsOverlay: keeps the lines and shapes handed to it.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class GraphicsOverlay extends Overlay {

	private final List<Graphic> graphics = new ArrayList<Graphic>();

	public GraphicsOverlay(MapView mapView) {
	}

	public long setData(Graphic graphic) {
		graphics.add(graphic);
		return graphics.size() - 1;
	}

	public List<Graphic> getAllGraphics() {
		return graphics;
	}
}

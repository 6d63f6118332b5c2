// Stand-in for the Baidu map SDK's Symbol: the colour and width a line is drawn with.
package com.baidu.mapapi.map;

public class Symbol {

	public Color lineColor;
	public int lineWidth;

	public void setLineSymbol(Color color, int width) {
		lineColor = color;
		lineWidth = width;
	}

	public class Color {
		public int red, green, blue, alpha;
	}
}

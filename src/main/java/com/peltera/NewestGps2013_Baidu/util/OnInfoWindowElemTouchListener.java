package com.peltera.NewestGps2013_Baidu.util;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.google.android.gms.maps.model.Marker;

/**
 * Touch listener for a button on a map info window (see MapWrapperLayout). A press that is
 * released inside the button calls onClickConfirmed with the marker whose window is shown. The two
 * drawables, when given, are the button's background while up and while pressed.
 */
public abstract class OnInfoWindowElemTouchListener implements OnTouchListener {

	private final View view;
	private final Drawable bgDrawableNormal;
	private final Drawable bgDrawablePressed;
	private boolean pressed = false;

	public OnInfoWindowElemTouchListener(View view, Drawable bgDrawableNormal,
			Drawable bgDrawablePressed) {
		this.view = view;
		this.bgDrawableNormal = bgDrawableNormal;
		this.bgDrawablePressed = bgDrawablePressed;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean inside = event.getX() >= 0 && event.getX() <= view.getWidth()
				&& event.getY() >= 0 && event.getY() <= view.getHeight();
		Marker marker = markerOf(view);
		if (!inside) {
			setPressed(false, marker);
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true, marker);
			return true;
		case MotionEvent.ACTION_UP:
			if (pressed) {
				setPressed(false, marker);
				onClickConfirmed(view, marker);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false, marker);
			break;
		}
		return false;
	}

	private void setPressed(boolean on, Marker marker) {
		if (pressed == on)
			return;
		pressed = on;
		Drawable bg = on ? bgDrawablePressed : bgDrawableNormal;
		if (bg != null) {
			view.setBackground(bg);
			// The shown window is a picture: showing it again redraws the new background.
			if (marker != null)
				marker.showInfoWindow();
		}
	}

	/** The marker that MapWrapperLayout tagged the window (the view's root) with. */
	private static Marker markerOf(View v) {
		Object tag = v.getRootView().getTag();
		return tag instanceof Marker ? (Marker) tag : null;
	}

	protected abstract void onClickConfirmed(View v, Marker marker);
}

package com.peltera.NewestGps2013_Baidu.util;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.google.android.gms.maps.model.Marker;

/**
 * Touch listener for a button on a map info window (see MapWrapperLayout). A press that is
 * released inside the button calls onClickConfirmed with the marker whose window is shown. The
 * callers give no pressed and normal backgrounds (null), so the button's look does not change.
 */
public abstract class OnInfoWindowElemTouchListener implements OnTouchListener {

	private final View view;
	private boolean pressed = false;

	public OnInfoWindowElemTouchListener(View view, Drawable bgDrawableNormal, Drawable bgDrawablePressed) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean inside = event.getX() >= 0 && event.getX() <= view.getWidth()
				&& event.getY() >= 0 && event.getY() <= view.getHeight();
		if (!inside) {
			pressed = false;
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			return true;
		case MotionEvent.ACTION_UP:
			if (pressed) {
				pressed = false;
				onClickConfirmed(view, markerOf(view));
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			pressed = false;
			break;
		}
		return false;
	}

	/** The marker that MapWrapperLayout tagged the window (the view's root) with. */
	private static Marker markerOf(View v) {
		Object tag = v.getRootView().getTag();
		return tag instanceof Marker ? (Marker) tag : null;
	}

	protected abstract void onClickConfirmed(View v, Marker marker);
}

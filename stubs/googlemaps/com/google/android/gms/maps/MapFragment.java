// Stand-in for Google Maps' MapFragment: a fragment a layout can hold. Its view is an empty frame
// (no map is drawn); getMap() hands out the GoogleMap stand-in that keeps what is put on it.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

	private GoogleMap map;

	public GoogleMap getMap() {
		if (map == null)
			map = new GoogleMap(this);
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}
}

// Stand-in for the Google Maps v2 map fragment (play-services-maps is not served): a support Fragment
// showing a plain view, whose map keeps only the camera state.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(getActivity());
	}

	/**
	 * Never null, unlike the real getMap before the view exists.
	 */
	public final GoogleMap getMap() {
		return map;
	}
}

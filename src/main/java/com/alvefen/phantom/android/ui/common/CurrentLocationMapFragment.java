/*
 * Map fragment that, on each resume, fetches and caches its AMap instance once available.
 */
package com.alvefen.phantom.android.ui.common;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.SupportMapFragment;

public class CurrentLocationMapFragment extends SupportMapFragment {
	private AMap aMap;

	@Override
	public void onResume() {
		super.onResume();
		if (aMap == null) {
			aMap = getMap();
		}
		if (null != aMap) {
		}
	}
}

/* Stand-in for the Baidu map SDK's BitmapDescriptor: a marker icon; here it keeps the View it was
 * made from (not the real SDK). */
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {

	private final View view;

	BitmapDescriptor(View view) {
		this.view = view;
	}

	public View getView() {
		return view;
	}
}

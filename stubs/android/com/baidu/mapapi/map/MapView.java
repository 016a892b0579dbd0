/* Stand-in for the Baidu map SDK's MapView (not the real SDK): a View that draws nothing and
 * holds the BaiduMap whose state (markers, status, info window) tests can read. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}
}

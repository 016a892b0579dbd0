/* Stand-in for the Baidu location SDK's LocationClient (not the real SDK): hands on to Android's
 * LocationManager. start() listens to the GPS provider on the main looper and also passes on the
 * last known fix; each fix becomes a BDLocation for the registered listeners. */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final String TAG = "LocationClient";

	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	private final LocationListener systemListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}
	};

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		try {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
					systemListener, Looper.getMainLooper());
			final Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last != null) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (started) {
							deliver(last);
						}
					}
				});
			}
		} catch (SecurityException e) {
			Log.w(TAG, "no location permission", e);
		}
	}

	public void stop() {
		started = false;
		locationManager.removeUpdates(systemListener);
	}

	private void deliver(Location location) {
		BDLocation bdLocation = new BDLocation();
		bdLocation.setLatitude(location.getLatitude());
		bdLocation.setLongitude(location.getLongitude());
		bdLocation.radius = location.getAccuracy();
		// A copy: a listener may unregister itself while it is called.
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(bdLocation);
		}
	}
}

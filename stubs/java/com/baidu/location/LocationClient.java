package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient: delivers to its listeners, on the main
 * thread, the fixes Android's LocationManager holds. start() and requestLocation() deliver the
 * newest last known fix of the GPS and network providers, if there is one; while started, every fix
 * the providers report (at most once per scan span each; every caller sets a span above 0) is
 * delivered too. When the option asks for the address, the province and city come from
 * android.location.Geocoder, looked up on a worker thread.
 */
public final class LocationClient {

	private final LocationManager locationManager;
	private final Geocoder geocoder;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	/** Set by every caller before start(). */
	private LocationClientOption option;
	private boolean started;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		Context app = context.getApplicationContext();
		locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		geocoder = new Geocoder(app);
	}

	/** Takes the option; a started client goes on with its providers and span. */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
		if (started) {
			listen();
		}
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		listen();
		deliverLastKnown();
	}

	/** Stops the updates; a fix already on its way is still delivered. */
	public void stop() {
		started = false;
		locationManager.removeUpdates(updates);
	}

	/** Asks a started client for one more fix; 0: asked. */
	public int requestLocation() {
		deliverLastKnown();
		return 0;
	}

	private List<String> providers() {
		List<String> all = locationManager.getAllProviders();
		List<String> providers = new ArrayList<String>();
		if (all.contains(LocationManager.GPS_PROVIDER)) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		if (all.contains(LocationManager.NETWORK_PROVIDER)) {
			providers.add(LocationManager.NETWORK_PROVIDER);
		}
		return providers;
	}

	private void listen() {
		locationManager.removeUpdates(updates);
		try {
			for (String provider : providers()) {
				locationManager.requestLocationUpdates(provider, option.scanSpan, 0,
						updates, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// Location permission not granted (yet): no updates, as on a device without a fix.
		}
	}

	private void deliverLastKnown() {
		Location newest = null;
		try {
			for (String provider : providers()) {
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null && (newest == null || last.getTime() > newest.getTime())) {
					newest = last;
				}
			}
		} catch (SecurityException e) {
			// Location permission not granted (yet): treated as no fix.
		}
		if (newest != null) {
			deliver(newest);
		}
	}

	private void deliver(final Location location) {
		final boolean needCity = option.isNeedAddress;
		Runnable build = new Runnable() {
			@Override
			public void run() {
				final BDLocation bd = toBDLocation(location, needCity);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
							listener.onReceiveLocation(bd);
						}
					}
				});
			}
		};
		if (needCity) {
			new Thread(build).start();
		} else {
			build.run();
		}
	}

	private BDLocation toBDLocation(Location location, boolean needCity) {
		BDLocation bd = new BDLocation();
		bd.latitude = location.getLatitude();
		bd.longitude = location.getLongitude();
		bd.radius = location.getAccuracy();
		bd.locType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? BDLocation.TypeGpsLocation
				: BDLocation.TypeNetWorkLocation;
		if (needCity) {
			try {
				List<Address> addresses = geocoder.getFromLocation(bd.latitude, bd.longitude, 1);
				if (addresses != null && !addresses.isEmpty()) {
					bd.province = addresses.get(0).getAdminArea();
					bd.city = addresses.get(0).getLocality();
				}
			} catch (IOException e) {
				// No geocoding service: the fix goes without its city.
			}
		}
		return bd;
	}
}

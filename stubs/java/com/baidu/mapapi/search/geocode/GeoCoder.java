package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu search SDK's GeoCoder: a reverse geocode asks android.location.Geocoder
 * (on a worker thread, as it may block) for the addresses at the position and hands the listener,
 * on the main thread, one PoiInfo per address (name: the feature name, else the address; address:
 * the address lines), with NO_ERROR, or RESULT_NOT_FOUND when there are none or the lookup fails.
 */
public class GeoCoder {

	/** How many addresses a reverse geocode asks for. */
	private static final int MAX_RESULTS = 10;

	private final Geocoder geocoder;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
		geocoder = new Geocoder(SDKInitializer.getContext());
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void reverseGeoCode(final ReverseGeoCodeOption option) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ReverseGeoCodeResult result = lookUp(option.location.latitude,
						option.location.longitude);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Nothing is delivered after destroy().
						if (listener != null) {
							listener.onGetReverseGeoCodeResult(result);
						}
					}
				});
			}
		}).start();
	}

	private ReverseGeoCodeResult lookUp(double latitude, double longitude) {
		List<PoiInfo> pois = new ArrayList<PoiInfo>();
		try {
			List<Address> addresses = geocoder.getFromLocation(latitude, longitude, MAX_RESULTS);
			if (addresses != null) {
				for (Address a : addresses) {
					StringBuilder lines = new StringBuilder();
					for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
						lines.append(a.getAddressLine(i));
					}
					PoiInfo poi = new PoiInfo();
					poi.address = lines.toString();
					poi.name = a.getFeatureName() != null ? a.getFeatureName() : poi.address;
					pois.add(poi);
				}
			}
		} catch (IOException e) {
			pois.clear();
		}
		return new ReverseGeoCodeResult(pois.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND
				: SearchResult.ERRORNO.NO_ERROR, pois);
	}

	/** Stops the answers: a lookup still running is not delivered. */
	public void destroy() {
		listener = null;
	}
}

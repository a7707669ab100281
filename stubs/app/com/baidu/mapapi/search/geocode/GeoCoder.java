/*
 * Stand-in for the Baidu geocoding service (not served by any registry): resolves a city's name from a small table of the cities that
 * the app's backend serves (their centres); the result arrives on the main looper, with no location
 * for a place it does not know.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.LinkedHashMap;
import java.util.Map;

public class GeoCoder {

	private static final Map<String, LatLng> CITIES = new LinkedHashMap<String, LatLng>();

	static {
		CITIES.put("杭州", new LatLng(30.2741, 120.1551));
		CITIES.put("上海", new LatLng(31.2304, 121.4737));
		CITIES.put("北京", new LatLng(39.9042, 116.4074));
		CITIES.put("南京", new LatLng(32.0603, 118.7969));
		CITIES.put("苏州", new LatLng(31.2989, 120.5853));
	}

	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(final GeoCodeOption option) {
		LatLng found = null;
		for (Map.Entry<String, LatLng> city : CITIES.entrySet()) {
			if (option.city != null && option.city.contains(city.getKey())) {
				found = city.getValue();
			}
		}
		final LatLng location = found;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onGetGeoCodeResult(new GeoCodeResult(location));
			}
		});
		return true;
	}
}

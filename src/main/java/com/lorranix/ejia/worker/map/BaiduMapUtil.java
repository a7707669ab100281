/*
 * Wraps the location client and the geocoder and forwards their results, with the stored Context,
 * to caller callbacks. setLocation sets the options and returns this for chaining into start,
 * which restarts the client. setGeoCoder must run before geoSearch, because it creates the
 * geocoder that geoSearch uses.
 */
package com.lorranix.ejia.worker.map;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;

/**
 * 百度定位与地理编码工具
 */
public class BaiduMapUtil implements BDLocationListener, OnGetGeoCoderResultListener {

	public interface LocationCallback {
		void locationListener(BDLocation location, Context context);
	}

	public interface GeoCoderCallback {
		void GeoCoderListener(GeoCodeResult result, Context context);
	}

	private Context context;
	private LocationClient locationClient;
	private LocationCallback locationCallback;
	private GeoCoder geoCoder;
	private GeoCoderCallback geoCoderCallback;

	public BaiduMapUtil(Context context) {
		this.context = context;
		locationClient = new LocationClient(context);
		// Registered once here, so every fix from this client goes through onReceiveLocation.
		locationClient.registerLocationListener(this);
	}

	public BaiduMapUtil setLocation(LocationClientOption.LocationMode mode, String coorType, int scanSpan) {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(mode);
		option.setCoorType(coorType);
		option.setScanSpan(scanSpan);
		locationClient.setLocOption(option);
		return this;
	}

	/** 开始定位，每次定位结果交给callback */
	public void start(LocationCallback callback) {
		locationCallback = callback;
		// Stopping first makes a repeated start call restart the client with the current options.
		locationClient.stop();
		locationClient.start();
	}

	public void onStop() {
		locationClient.stop();
	}

	public BaiduMapUtil setGeoCoder(GeoCoderCallback callback) {
		geoCoderCallback = callback;
		// The geocoder is created only once, so later calls replace only the callback while the
		// same geocoder and listener stay in use.
		if (geoCoder == null) {
			geoCoder = GeoCoder.newInstance();
			geoCoder.setOnGetGeoCodeResultListener(this);
		}
		return this;
	}

	/** 根据城市和地址查询坐标 */
	public void geoSearch(String city, String address) {
		geoCoder.geocode(new GeoCodeOption().city(city).address(address));
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Fixes that arrive before start has stored a callback are dropped.
		if (locationCallback != null) {
			locationCallback.locationListener(location, context);
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (geoCoderCallback != null) {
			geoCoderCallback.GeoCoderListener(result, context);
		}
	}
}

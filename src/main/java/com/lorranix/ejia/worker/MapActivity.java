/*
 * Shows a map that follows the device's position. onCreate turns on the my-location layer and
 * starts BaiduMapUtil with this activity as its LocationCallback, and each fix it delivers moves
 * the marker and recenters the map.
 */
package com.lorranix.ejia.worker;

import android.content.Context;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.lorranix.ejia.worker.map.BaiduMapUtil;

/**
 * 导航地图：以技师当前位置为中心
 */
public class MapActivity extends BaseActivity implements BaiduMapUtil.LocationCallback {

	private BaiduMap baiduMap;
	private BaiduMapUtil mapUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_map);
		changeTitle(getResources().getString(R.string.navigation), true, null);
		baiduMap = ((MapView) findViewById(R.id.map_view)).getMap();
		// Must be on for the setMyLocationData calls in locationListener to draw the position
		// marker.
		baiduMap.setMyLocationEnabled(true);
		mapUtil = new BaiduMapUtil(this);
		mapUtil.setLocation(LocationClientOption.LocationMode.Hight_Accuracy, "gcj02", 0).start(this);
	}

	@Override
	public void locationListener(BDLocation location, Context context) {
		baiduMap.setMyLocationData(new MyLocationData.Builder().accuracy(location.getRadius())
				.latitude(location.getLatitude()).longitude(location.getLongitude()).build());
		// Each delivered fix re-animates the camera to that point at zoom 15, so a manual pan or
		// zoom is replaced by the next fix.
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(
				new LatLng(location.getLatitude(), location.getLongitude()), 15.0F));
	}

	@Override
	protected void onStop() {
		// Stops the location client so no more fixes reach this activity after it leaves the
		// screen.
		mapUtil.onStop();
		super.onStop();
	}
}

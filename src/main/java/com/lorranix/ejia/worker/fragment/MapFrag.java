/*
 * Map screen that shows orders as markers on a Baidu map around a location. The first location fix
 * either centres the map and loads orders, or geocodes the stored city. nearByOrder posts the
 * coordinates and mechanicId to the URL held in type, and nearOrderData replaces all markers,
 * adding one for each order once its icon bitmap loads. The markers map is shared with
 * MapMarkerClick, so marker clicks can look up their order. The buttons switch type between the
 * nearby list and the mechanic's own list, going through LoginActivity with request codes 2 and 3
 * when no one is logged in. While the sliding menu is open, a snapshot image replaces the live
 * map; when it closes, a chosen city is geocoded and orders reload.
 */
package com.lorranix.ejia.worker.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.lorranix.ejia.worker.LoginActivity;
import com.lorranix.ejia.worker.MainActivity;
import com.lorranix.ejia.worker.R;
import com.lorranix.ejia.worker.bean.OrderInfo;
import com.lorranix.ejia.worker.bean.OrderInfoList;
import com.lorranix.ejia.worker.dialog.MapLoadingDialog;
import com.lorranix.ejia.worker.listener.OnImageLoadingListener;
import com.lorranix.ejia.worker.listener.OnMenuOpendListener;
import com.lorranix.ejia.worker.manager.LocalStorage;
import com.lorranix.ejia.worker.map.BaiduMapUtil;
import com.lorranix.ejia.worker.map.MapAddPoint;
import com.lorranix.ejia.worker.map.MapMarkerClick;
import com.lorranix.ejia.worker.parser.OrderInfoParser;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class MapFrag extends BaseFrag implements SlidingMenu.OnOpenedListener, SlidingMenu.OnClosedListener,BaiduMap.SnapshotReadyCallback,BaiduMapUtil.GeoCoderCallback,BaiduMap.OnMapStatusChangeListener {
	private Button answerBtn;
	private Button grabBtn;
	private BaiduMapUtil mapUtil;
	private BaiduMap mBaiduMap;
	private MapView mMapView;
	private OnMenuOpendListener listener;
	private Map<Marker,OrderInfo> markers;
	/**
	 * Centre of the latest order request, set by nearByOrder and by the out-of-city branch of the
	 * first fix; the reload paths and the pan threshold measure from it.
	 */
	public LatLng lastLatLng;
	/**
	 * Last map centre recorded while inside the fix's city; GeoCoderListener pans back to it.
	 */
	public LatLng latLng;
	private MainActivity activity;
	private String currentCity = null;
	private BDLocation location =null;
	private String locationCity;
	private LocalStorage localStorage;
	private MapMarkerClick markerClick;
	/**
	 * Endpoint URL that decides which list loads; it is also compared with the literals to pick
	 * the marker mode.
	 */
	public String type = "http://203.0.113.10/mechanicOrderForPhoneAction!showNearbyOrderList.action";
	private ImageView mapImg;
	private TextView myTxt;
	/**
	 * Mechanic id seen at the last check, or "" when logged out; onClosed compares it with the
	 * current user to detect a change of login.
	 */
	private String id = "";
	/**
	 * When it is non-null on menu close, this city is geocoded and the map moves there; it is
	 * reset to null after use.
	 */
	public String city = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The SDK must be initialised before the layout is inflated, because the layout contains a
		// MapView.
		SDKInitializer.initialize(getActivity().getApplicationContext());
		return inflater.inflate(R.layout.fragment_map, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = (MainActivity) getActivity();
		localStorage = LocalStorage.getInstance(activity);
		mapUtil = new BaiduMapUtil(activity);
		initMap();
		initView();
	}
	private void initView() {
		id = activity.appContext.userInfo()==null?"":activity.appContext.userInfo().getId();
		myTxt = (TextView) getView().findViewById(R.id.my_txt);
		grabBtn = (Button)getView().findViewById(R.id.grab_btn);
		answerBtn = (Button)getView().findViewById(R.id.answer_btn);
		mapImg = (ImageView) getView().findViewById(R.id.map_img);
		myTxt.setOnClickListener(this);
		grabBtn.setOnClickListener(this);
		answerBtn.setOnClickListener(this);
		// Menu open and close drive the snapshot swap and the reload on close.
		activity.slidingMenu.setOnOpenedListener(this);
		activity.slidingMenu.setOnClosedListener(this);
	}
	
	private void initMap(){		
		markers = new HashMap<Marker,OrderInfo>();
		markerClick = new MapMarkerClick(activity, this);
		mMapView = (MapView)getView().findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap.setOnMapStatusChangeListener(this);
		mBaiduMap.setOnMarkerClickListener(markerClick);
		// LocatinCallBack(1) selects the first-fix branch, which decides between centring on the
		// fix and geocoding the stored city.
		mapUtil
		.setLocation(LocationClientOption.LocationMode.Hight_Accuracy, "gcj02", 1800000)
		.start(new LocatinCallBack(1));
		// hide the map's zoom controls and logo
		int count = mMapView.getChildCount();  
	    for (int i = 0; i < count; i++) {  
	        View child = mMapView.getChildAt(i);  
	        if (child instanceof ZoomControls||child instanceof ImageView) {  
	            child.setVisibility(View.GONE);  
	        }  
	    } 
	}
	public void setListener(OnMenuOpendListener listener){
		this.listener = listener;
	}
	/**
	 * Zoom 15 is the level used for every initial centring.
	 */
	private MapStatusUpdate initLocation(BDLocation location){
		return MapStatusUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15.0F);
	}
	public void nearByOrder(final double lat,final double lng,final String url){
		// Stored before the request, so later reloads and the 0.008-degree pan check start from
		// this point even if the request fails.
		lastLatLng = new LatLng(lat, lng);
		Map<String, String> param = new HashMap<String, String>();
		param.put("mechanicId", activity.appContext.userInfo()==null?"":activity.appContext.userInfo().getId());
		param.put("mapLat",String.valueOf(lat));
		param.put("mapLng",String.valueOf(lng));
		activity.httpRequestData(url, param, new OrderInfoParser(), new MapLoadingDialog(getResources().getString(R.string.loading)), new Handler(){
			public void handleMessage(Message msg) {
				// The url is passed along so the response knows which list it answers.
				nearOrderData((OrderInfoList) msg.obj,url);
			};
		});
	}
	private void nearOrderData(OrderInfoList list,String url) {
		if(list != null){
			if(list.isStatus()){
				// Clearing the shared markers map also empties the lookup that MapMarkerClick
				// uses, so stale markers cannot be clicked.
				mBaiduMap.clear();
				markers.clear();
				if(url.equals("http://203.0.113.10/mechanicOrderForPhoneAction!showNearbyOrderList.action")){
					// Mode 1 is for the nearby list; every other URL uses mode 2.
					markerClick.setData(markers, 1);
				}else{
					markerClick.setData(markers, 2);
				}
				for(final OrderInfo info : list.getList()){
					// Each marker is added only when its icon finishes loading, so markers can
					// appear in a different order from the list.
					new MapAddPoint(activity, info).addListener(new OnImageLoadingListener() {
						
						@Override
						public void loadingComplete(Bitmap bit) {
							addMarker(bit, info);
						}
					});
				}
			}else{
				// A failed status empties the map, while a null list leaves the current markers in
				// place.
				mBaiduMap.clear();
				markers.clear();
			}
		}
	}
	private void addMarker(Bitmap bit,OrderInfo info){
		LatLng point = new LatLng(info.getMap_lat(), info.getMap_lng());
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(bit);
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
		// The overlay is kept as the key to its order, so a click can be resolved back to that
		// order.
		Marker marker =  (Marker) mBaiduMap.addOverlay(option);
		markers.put(marker, info);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshed after returning, because a login may just have happened.
		id = activity.appContext.userInfo()==null?"":activity.appContext.userInfo().getId();
		// Both branches ignore resultCode: code 2 reloads the current list, and code 3 switches to
		// the mechanic's own orders, even if the login screen was left without logging in.
		if(2 == requestCode&&lastLatLng!=null){
			nearByOrder(lastLatLng.latitude,lastLatLng.longitude,type);
		}
		if(3 == requestCode&&lastLatLng!=null){
			type = "http://203.0.113.10/mechanicOrderForPhoneAction!showMyOrderList.action";
			nearByOrder(lastLatLng.latitude,lastLatLng.longitude,type);
			
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_txt:
			if(activity.appContext.userInfo() == null){
				startActivityForResult(new Intent(activity, LoginActivity.class), 2);
			}else{
				activity.slidingMenu.showMenu();
			}
			break;
		case R.id.grab_btn:
			// Tapping the button while the nearby list is already showing does nothing.
			if(!type.equals("http://203.0.113.10/mechanicOrderForPhoneAction!showNearbyOrderList.action")){
				type = "http://203.0.113.10/mechanicOrderForPhoneAction!showNearbyOrderList.action";
				nearByOrder(lastLatLng.latitude,lastLatLng.longitude,type);
			}
			break;
		case R.id.answer_btn:
			if(activity.appContext.userInfo() == null){
				startActivityForResult(new Intent(activity, LoginActivity.class), 3);
			}else{
				if(!type.equals("http://203.0.113.10/mechanicOrderForPhoneAction!showMyOrderList.action")){
					// Before any location is known, the tap is ignored and type stays unchanged.
					if(lastLatLng!=null){
						type = "http://203.0.113.10/mechanicOrderForPhoneAction!showMyOrderList.action";
						nearByOrder(lastLatLng.latitude,lastLatLng.longitude,type);
					}
				}
			}
			break;

		default:
			break;
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// The MapView has to receive the host's lifecycle calls, so pause, resume and destroy are
		// forwarded to it.
		mMapView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}
	private class LocatinCallBack implements BaiduMapUtil.LocationCallback{
		private int type;
		public LocatinCallBack(int type){
			this.type = type;
		}
		@Override
		public void locationListener(BDLocation location, Context activity) {
			// The accuracy radius comes from the fix, while the direction is fixed at 100.
			MyLocationData locData = new MyLocationData.Builder()
			.accuracy(location.getRadius())
			.direction(100).latitude(location.getLatitude())
			.longitude(location.getLongitude()).build();
			switch (type) {
			case 1:
				MapFrag.this.location = location;
				// On first run the stored city is "", and contains("") is true, so the map centres
				// on the fix and loads orders there.
				if(location.getCity().contains(localStorage.getString("city", ""))){
					nearByOrder(location.getLatitude(), location.getLongitude(),MapFrag.this.type);
					mBaiduMap.setMyLocationData(locData);
					mBaiduMap.animateMapStatus(initLocation(location));
					locationCity = location.getCity();
				}else{
					// The fix is remembered but orders are not loaded here; once GeoCoderListener
					// centres on the stored city, the pan reloads orders if the centre is more
					// than 0.008 degrees from this point.
					lastLatLng = new LatLng(location.getLatitude(), location.getLongitude());
					locationCity = localStorage.getString("city", "");
					mapUtil.setGeoCoder(MapFrag.this)
					.geoSearch(locationCity, locationCity);
				}
				// The fix's city is saved only when none has been stored yet, so a stored city is
				// never overwritten here.
				if(localStorage.getString("city", "").equals("")){
					localStorage.putString("city", location.getCity());
				}
				break;
			// Reached from GeoCoderListener when the chosen city is the fix's own city; it
			// recentres on the device.
			case 2:
				city =null;
				currentCity = location.getCity();
				mBaiduMap.setMyLocationData(locData);
				mBaiduMap.animateMapStatus(initLocation(location));
				break;
			default:
				break;
			}
			
		}
		
	}
	@Override
	public void onClosed() {
		mMapView.setVisibility(View.VISIBLE);
		if(city != null){
			currentCity = city;
			mapUtil.setGeoCoder(this).geoSearch(city, city);
		}
		// Both branches reload whenever a location is known; the first also records the new
		// mechanic id when the login has changed.
		if(lastLatLng!=null&&activity.appContext.userInfo() != null&&!activity.appContext.userInfo().getId().equals(id)){
			nearByOrder(lastLatLng.latitude,lastLatLng.longitude,type);
			id = activity.appContext.userInfo().getId();
		}else if(lastLatLng!=null){
			nearByOrder(lastLatLng.latitude,lastLatLng.longitude,type);
		}
	}
	@Override
	public void onSnapshotReady(final Bitmap snapshot) {
		// The image swap is deferred through a Handler on the calling thread's looper.
		new Handler().post(new Runnable() {
			
			@Override
			public void run() {
				mapImg.setImageBitmap(snapshot);
				// The live map is hidden behind the static snapshot while the menu is open;
				// onClosed makes it visible again.
				mMapView.setVisibility(View.GONE);
			}
		});
	}
	@Override
	public void onOpened() {
		listener.menuOpend();
		// The snapshot is taken asynchronously and arrives in onSnapshotReady.
		mBaiduMap.snapshot(this);
	}
	@Override
	public void onStop() {
		// Location updates are stopped before the fragment stops.
		mapUtil.onStop();
		super.onStop();
	}
	@Override
	public void GeoCoderListener(GeoCodeResult result,Context activity) {
		// If the chosen city is the fix's city but not the first-fix city, the map relocates with
		// callback 2; with no chosen city it zooms to the geocoded point; otherwise it pans to
		// that point, or back to latLng when the first-fix city contains the chosen one.
		if(city != null &&location.getCity().contains(city) && !locationCity.contains(city)){
			mapUtil
			.setLocation(LocationClientOption.LocationMode.Hight_Accuracy, "gcj02", 0)
			.start(new LocatinCallBack(2));
			city = null;
		}else if(city == null){
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(result.getLocation(), 15.0F));
		}else{
			if(!locationCity.contains(city)){
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
			}else{
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
			}
			city = null;
		}
	}
	@Override
	public void onMapStatusChange(MapStatus status) {
		
	}
	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		if(status != null){
			// reload orders once the map center has moved far enough
			if(lastLatLng != null && (Math.abs(lastLatLng.latitude-status.target.latitude)>0.008||Math.abs(lastLatLng.longitude-status.target.longitude)>0.008)){
				nearByOrder(status.target.latitude, status.target.longitude, type);
			}
			// latLng is updated only while no city is selected or the selected city lies within
			// the first-fix city, so it keeps a point to return to.
			if(currentCity == null||locationCity.contains(currentCity)){
				latLng = status.target;
			}
		}
	}
	@Override
	public void onMapStatusChangeStart(MapStatus status) {
		
	}
}

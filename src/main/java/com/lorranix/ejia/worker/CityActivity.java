/*
 * Lists the cities the server returns, sorted by pinyin, with a side letter bar for jumping
 * through the list and a header row showing the user's current city. The header text comes from
 * the "city" intent extra or, when that is missing, from a Baidu location fix. Once both the list
 * and the header text are known, getCity finds the matching list entry. Picking a city, by list
 * row or by header, can save it to LocalStorage and always returns it to the caller with result
 * code 1 before finishing. The location callback also stores map data on AppContext.
 */
package com.lorranix.ejia.worker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.lorranix.ejia.worker.adapter.SortAdapter;
import com.lorranix.ejia.worker.app.AppContext;
import com.lorranix.ejia.worker.bean.SortModel;
import com.lorranix.ejia.worker.dialog.MapLoadingDialog;
import com.lorranix.ejia.worker.manager.LocalStorage;
import com.lorranix.ejia.worker.map.BaiduMapUtil;
import com.lorranix.ejia.worker.parser.SortParser;
import com.lorranix.ejia.worker.util.PinyinComparator;
import com.lorranix.ejia.worker.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * 城市列表页面
 * 
 */
@SuppressLint("NewApi")
public class CityActivity extends BaseActivity implements
		SideBar.OnTouchingLetterChangedListener, BaiduMapUtil.LocationCallback {

	/**
	 * This field hides the public appContext of BaseActivity; both are set from getApplication().
	 */
	public AppContext appContext;
	private SortAdapter adapter;
	private PinyinComparator pinyinComparator;
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private TextView city;
	/**
	 * Holds every city in sorted order. The adapter shows this same list, so it must be changed
	 * only on the UI thread and then followed by notifyDataSetChanged.
	 */
	private List<SortModel> sourceDateList;

	private LocalStorage localStorage;

	/**
	 * The list entry that matches the header city; it stays null until getCity finds a name that
	 * the header text contains.
	 */
	private SortModel sortModel = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_city);
		changeTitle(getResources().getString(R.string.select_city), true, null);
		initView();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		appContext = (AppContext) getApplication();
		localStorage = LocalStorage.getInstance(this);
		pinyinComparator = new PinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(this);
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		View view = LayoutInflater.from(this).inflate(R.layout.city_title, null);
		// Because the header takes list position 0, adapter rows are shifted by one; onItemClick
		// subtracts 1 and the letter jump adds the header count.
		sortListView.addHeaderView(view);
		sortListView.setOnItemClickListener(this);
		city = (TextView) view.findViewById(R.id.title);
		city.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		sourceDateList = new ArrayList<SortModel>();
		adapter = new SortAdapter(this, sourceDateList);
		sortListView.setAdapter(adapter);
		// The list loads asynchronously, and MyHandler receives it; until then the list is empty
		// and a header click can find no match.
		httpRequestData("http://203.0.113.24/areaForPhoneAction!getCityList.action", null, new SortParser(),
				new MapLoadingDialog("加载中"), new MyHandler());
		String cityTemp = getIntent().getStringExtra("city");
		if (cityTemp != null && !cityTemp.equals("")) {
			city.setText(cityTemp);
			city.setClickable(true);

		} else {
			// Locates the user only when no city was passed in, using high accuracy, "gcj02"
			// coordinates and 0 as the third argument; the result arrives in locationListener.
			new BaiduMapUtil(this)
					.setLocation(LocationClientOption.LocationMode.Hight_Accuracy, "gcj02",
							0)//
					.start(this);
		}
	}

	private class MyHandler extends Handler {
		public MyHandler() {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			List<SortModel> list = (List<SortModel>) msg.obj;
			if (list != null) {
				sourceDateList.addAll(list);
				// The whole list is re-sorted after each batch, so entries from several responses
				// still end up in pinyin order.
				Collections.sort(sourceDateList, pinyinComparator);// 根据a-z进行排序
				adapter.notifyDataSetChanged();
				// Matching at this point covers the case where the header city was known before
				// the list arrived.
				getCity(list);
			}
		}
	}

	/**
	 * 自动获取用户所在城市
	 */
	public void getCity(List<SortModel> list) {
		if (list != null) {
			// The header text is skipped while it still equals the "locating" string resource,
			// because no real city name is known yet.
			if (!city.getText().toString()
					.equals(getResources().getString(R.string.locationing))) {
				for (int i = 0; i < list.size(); i++) {
					// Substring matching lets a longer located name match a shorter list name; for
					// example a header "Hangzhou City" matches the entry "Hangzhou". The first
					// entry in list order wins.
					if (city.getText().toString()
							.contains(list.get(i).getName())) {
						sortModel = list.get(i);
						break;
					}
				}

			}
		}
	}

	private void intentActivity(SortModel city) {
		Intent intent = new Intent();
		intent.putExtra("city", city);
		// Result code 1 carries the chosen SortModel under the "city" extra, whether or not it was
		// saved locally.
		setResult(1, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title:
			// Matching again here catches a location fix that arrived after the list had loaded.
			getCity(sourceDateList);
			if (sortModel != null) {
				// The "getCity" extra defaults to true, so callers must pass false to get a city
				// back without overwriting the stored one.
				if (getIntent().getBooleanExtra("getCity", true)) {
					localStorage.putString("city", sortModel.getName());
					localStorage.putString("cityId", sortModel.getId());
					localStorage.putString("cityParentId",
							sortModel.getParentId());
				}
				intentActivity(sortModel);
			} else {
				Toast.makeText(this, "获取城市列表失败，请稍候在试！",
						Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (getIntent().getBooleanExtra("getCity", true)) {
			// position - 1 skips the header row; for example, tapping the first city gives
			// position 1 and sourceDateList index 0.
			localStorage.putString("city", sourceDateList.get(position - 1)
					.getName());
			localStorage.putString("cityId", sourceDateList.get(position - 1)
					.getId());
			localStorage.putString("cityParentId",
					sourceDateList.get(position - 1).getParentId());
		}
		intentActivity(sourceDateList.get(position - 1));
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Only the first character of the touched letter is used. The adapter returns -1 when no
		// city starts with it, and then the list stays where it is.
		int position = adapter.getPositionForSection(s.charAt(0));
		if (position != -1) {
			// Adapter positions leave out the header, so the header count is added; for example,
			// adapter position 5 with one header selects list row 6.
			sortListView.setSelection(position + sortListView.getHeaderViewsCount());
		}
	}

	@Override
	public void locationListener(BDLocation location, Context context) {
		if (location != null) {
			// The direction is fixed at 100; only accuracy, latitude and longitude come from the
			// fix.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			appContext.setLocData(locData);
			// 设置地图中心点以及缩放级别
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(
					location.getLatitude(), location.getLongitude()), 15.0f);
			// The location data and a zoom-15 map centre are kept on AppContext for other screens
			// to use.
			appContext.setMapStatusUpdate(mapStatusUpdate);
			city.setText(location.getCity());
			city.setClickable(true);
		}
	}
}

/*
 * Handles taps on order markers on the map, looking up each marker's OrderInfo in the map given to
 * setData. setData must be called before any tap, since markers starts out null. With type 1, a
 * logged-in user sends a request to claim the order. If the claim succeeds, the order detail opens
 * with request code 2. If it fails, the fragment reloads nearby orders at its last position.
 * Either way the server message is shown in a Toast. With type 2, the detail opens directly with
 * request code 3, and any other type does nothing.
 */
package com.lorranix.ejia.worker.map;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.lorranix.ejia.worker.LoginActivity;
import com.lorranix.ejia.worker.MainActivity;
import com.lorranix.ejia.worker.OrderDetailActivity;
import com.lorranix.ejia.worker.bean.MsgModel;
import com.lorranix.ejia.worker.bean.OrderInfo;
import com.lorranix.ejia.worker.dialog.MapLoadingDialog;
import com.lorranix.ejia.worker.fragment.MapFrag;
import com.lorranix.ejia.worker.parser.MsgParser;

import java.util.HashMap;
import java.util.Map;

@SuppressLint({"HandlerLeak", "NewApi"})
public class MapMarkerClick implements BaiduMap.OnMarkerClickListener {

	private Map<Marker, OrderInfo> markers;
	private MainActivity context;
	private MapFrag frag;
	// This chooses the tap behaviour: 1 claims the order first, 2 opens its detail, and any other
	// value is ignored.
	private int type;
	
	public MapMarkerClick(MainActivity context, MapFrag frag) {
		this.context = context;
		this.frag = frag;
	}
	
	public void setData(Map<Marker, OrderInfo> markers, int type) {
		this.markers = markers;
		this.type = type;
	}
	
	/**
	 * 启动activity
	 */
	private void intentActivity(Marker marker, int requestCode) {
		Intent intent = new Intent(context, OrderDetailActivity.class);
		intent.putExtra("object", markers.get(marker));
		// The activity is started through the fragment, so the result goes back to the fragment's
		// onActivityResult with the given request code.
		frag.startActivityForResult(intent, requestCode);
	}
	
	@Override
	public boolean onMarkerClick(final Marker marker) {
		
		if (1 == type) {
			
			if (context.appContext.userInfo() != null) {
				Map<String, String> param = new HashMap<String, String>();
				param.put("mechanicId", context.appContext.userInfo().getId());
				// markers.get must find the tapped marker; a marker missing from the map gives
				// null here.
				param.put("orderId", markers.get(marker).getId());
				context.httpRequestData("http://203.0.113.10/mechanicOrderForPhoneAction!snatchOrder.action", param, new MsgParser(), new MapLoadingDialog("抢单中"), new Handler() {
					
					@Override
					public void handleMessage(Message msg) {
						MsgModel model = (MsgModel) msg.obj;
						// A null model produces no Toast and no navigation.
						if (model != null) {
							if (model.getStatus()) {
								intentActivity(marker, 2);
							} else {
								frag.nearByOrder(frag.lastLatLng.latitude, frag.lastLatLng.longitude, frag.type);
							}
							Toast.makeText(context, model.getMsg(), Toast.LENGTH_LONG).show();
						}
					}
				});
				
			} else {
				// A user who is not logged in goes to login with request code 2, the same code
				// used after a successful claim.
				frag.startActivityForResult(new Intent(context, LoginActivity.class), 2);
			}
			
		} else if (2 == type) {
			intentActivity(marker, 3);
		}
		return false;
	}

}

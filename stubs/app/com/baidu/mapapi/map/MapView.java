/*
 * Stand-in for the Baidu map SDK (not served by any registry): the map view. It draws a plain background, the user's position as a dot, and lays its
 * marker views out around the map's centre (web Mercator scale at the map's zoom).
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
		setWillNotDraw(false);
		paint.setColor(Color.BLUE);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
		map.clear();
	}

	private float[] toScreen(LatLng point) {
		double pixelsPerDegree = 256 * Math.pow(2, map.status.zoom) / 360;
		return new float[] { (float) (getWidth() / 2 + (point.longitude - map.status.target.longitude) * pixelsPerDegree),
				(float) (getHeight() / 2 - (point.latitude - map.status.target.latitude) * pixelsPerDegree) };
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (Marker marker : map.markers) {
			float[] xy = toScreen(marker.position);
			int width = marker.view.getMeasuredWidth();
			int height = marker.view.getMeasuredHeight();
			marker.view.layout((int) xy[0] - width / 2, (int) xy[1] - height, (int) xy[0] + width / 2, (int) xy[1]);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (map.myLocationEnabled && map.locationData != null) {
			float[] xy = toScreen(new LatLng(map.locationData.latitude, map.locationData.longitude));
			canvas.drawCircle(xy[0], xy[1], 12, paint);
		}
	}
}

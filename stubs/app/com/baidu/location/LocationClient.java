/*
 * Stand-in for the Baidu location SDK (the GPS) (not served by any registry): reports the position that the system property
 * ejia.location gives as "latitude,longitude,city" (unset: the centre of 杭州市). start() reports
 * a fix on the main looper, then again every scanSpan milliseconds when that is 1000 or more, until
 * stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private BDLocationListener listener;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			String[] fix = System.getProperty("ejia.location", "30.2741,120.1551,杭州市").split(",");
			listener.onReceiveLocation(new BDLocation(Double.parseDouble(fix[0].trim()),
					Double.parseDouble(fix[1].trim()), 30f, fix[2].trim()));
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void start() {
		handler.post(report);
	}

	public void stop() {
		handler.removeCallbacks(report);
	}
}

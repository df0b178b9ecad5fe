/*
 * Keeps the latest non-null Baidu location in a static field that all instances share, then stops
 * the client given at construction, so locating ends after the first fix that arrives.
 */
package com.example.interfaces;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * 定位监听：保存最近一次定位结果，得到结果后停止定位
 */
public class MyLocationListener implements BDLocationListener {
	/** 最近一次定位结果 */
	public static BDLocation lastLocation;

	private LocationClient mLocationClient;

	public MyLocationListener(LocationClient client) {
		this.mLocationClient = client;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null fix leaves lastLocation as it was and the client running.
		if (location == null) {
			return;
		}
		lastLocation = location;
		mLocationClient.stop();
	}
}

// Stand-in for the Baidu location SDK's client (com.baidu.location.LocationClient), which no registry serves.
// There is no location device or service here: the client takes its option and listeners and never
// delivers a location fix.
package com.baidu.location;

import android.content.Context;

public class LocationClient {

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
	}

	public void start() {
	}

	public void stop() {
	}
}

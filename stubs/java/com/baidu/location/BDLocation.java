// Stand-in for the Baidu location SDK's location result (com.baidu.location.BDLocation).
// The stand-in LocationClient never delivers one, so it carries no data.
package com.baidu.location;

public class BDLocation {
	/** The city of the location; none without a location service. */
	public String getCity() {
		return null;
	}
}

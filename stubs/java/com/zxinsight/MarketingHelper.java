// Stand-in for the MagicWindow marketing-campaign SDK (com.zxinsight.MarketingHelper), which no registry
// serves. No campaign service is reached, so no campaign is ever active and a click opens nothing.
package com.zxinsight;

import android.content.Context;

public class MarketingHelper {

	private static MarketingHelper instance;

	public static synchronized MarketingHelper currentMarketing(Context context) {
		if (instance == null) {
			instance = new MarketingHelper();
		}
		return instance;
	}

	/** Whether the campaign bound to this key is running: none is. */
	public boolean isActive(String key) {
		return false;
	}

	/** Opens the campaign bound to this key: there is none to open. */
	public void click(Context context, String key) {
	}
}

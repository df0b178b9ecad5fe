// Stand-in for the MagicWindow marketing-campaign SDK's image view (com.zxinsight.MWImageView): a plain
// ImageView that remembers the campaign key bound to it. No campaign is active, so it shows nothing more.
package com.zxinsight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MWImageView extends ImageView {

	private String eventKey;

	public MWImageView(Context context) {
		super(context);
	}

	public MWImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void bindEvent(String key) {
		this.eventKey = key;
	}
}

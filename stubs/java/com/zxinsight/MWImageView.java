// Stand-in for the MagicWindow marketing-campaign SDK's image view (com.zxinsight.MWImageView): a plain
// ImageView. No campaign is active, so binding a campaign key changes nothing.
package com.zxinsight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MWImageView extends ImageView {

	public MWImageView(Context context) {
		super(context);
	}

	public MWImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void bindEvent(String key) {
	}
}

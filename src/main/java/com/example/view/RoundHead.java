package com.example.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A head (avatar) picture: a RoundImage clipped to the circle that fits its size.
 */
public class RoundHead extends RoundImage {

	public RoundHead(Context context) {
		super(context);
	}

	public RoundHead(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundHead(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected float getCornerRadius() {
		return Math.min(getWidth(), getHeight()) / 2f;
	}
}

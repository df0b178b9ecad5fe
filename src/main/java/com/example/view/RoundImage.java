/*
 * Draws the ImageView's normal content inside a rounded-rectangle clip rebuilt each frame from the
 * current size and getCornerRadius. Subclasses override the radius; RoundHead returns half the
 * shorter side, which makes a circle.
 */
package com.example.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.example.artapp.R;

/**
 * An ImageView whose picture is drawn clipped to a rounded rectangle.
 */
public class RoundImage extends ImageView {

	/**
	 * Path and bounds are reused across frames so onDraw allocates nothing.
	 */
	private final Path clipPath = new Path();
	private final RectF bounds = new RectF();

	public RoundImage(Context context) {
		super(context);
	}

	public RoundImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The corner radius for the current size. */
	protected float getCornerRadius() {
		return getResources().getDimension(R.dimen.round_image_radius);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getCornerRadius();
		bounds.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
		// save and restoreToCount keep the clip limited to this view's drawing, so later drawing
		// on the same canvas is not clipped.
		int saveCount = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}

/*
 * Maps animation progress through a cubic centred at one half; input 0.25 gives 4·(−0.25)³ + 0.5 =
 * 0.4375.
 */
package com.example.animations;

import android.view.animation.Interpolator;

/**
 * 先减速后加速的插值器：两端快、中间慢，f(0)=0，f(0.5)=0.5，f(1)=1
 */
public class DecelerateAccelerateInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		float x = input - 0.5f;
		return 4f * x * x * x + 0.5f;
	}
}

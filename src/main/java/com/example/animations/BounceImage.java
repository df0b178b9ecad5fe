/*
 * Shows a bitmap scaled to the full stage width and animates its translationY in two overlapping
 * phases: a 500 ms drop from above into place, then a 450 ms series of shrinking bounces. initView
 * must run first, because it creates the image view and the value arrays that startAnim reads, and
 * it also starts the first run. After that, setVisibility restarts the animation on VISIBLE when
 * none is running and ends it on any other value, with isAnim keeping runs from overlapping.
 */
package com.example.animations;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.utils.PhoneInfoSystem;

/**
 * @Description: 图片弹跳动画控件
 */
public class BounceImage extends RelativeLayout {

    private AnimatorSet mDropAnim;
    private AnimatorSet mBounceAnim;
    private AnimatorSet mTriangleAnim;

    private Animator.AnimatorListener mDropListener;

    private ImageView mImageView;

    private float[] mDropValues;
    private float[] mBounceValues;

   /**
    * Set by startAnim and cleared by stopAnim, so repeated VISIBLE calls start only one run.
    */
   private boolean isAnim = false;

    public BounceImage(Context context) {
        super(context);
    }

    public BounceImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BounceImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initView(Context context,Bitmap bitmap) {

        mImageView = new ImageView(context);
        mImageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        // The width fills stage_w and the height keeps the aspect ratio: stage_w 1080 with a
        // 540x300 bitmap gives scale 2.0 and Height 600.
        float scale = (float)PhoneInfoSystem.getInstance().stage_w/(float)bitmap.getWidth();
        int Height = (int)((float)bitmap.getHeight()*scale);
        mImageView.setLayoutParams(new LinearLayout.LayoutParams(PhoneInfoSystem.getInstance().stage_w,Height));
        addView(mImageView);

        initValue(Height);

        mDropListener = new DropAnimListener();

        if(!isAnim){
            startAnim();
        }

    }

    private void initValue(int Height) {

        // With Height 600 the drop runs from -1200 to 0, so the image starts wholly above its slot
        // whatever its size.
        mDropValues = new float[] {-2*Height, 0};
        // Each 0 is a landing and the peaks shrink through 500, 420, 320, 200 and 60 pixels, so
        // the image settles in five hops.
        mBounceValues = new float[] {0, -500, 0, -420, 0, -320, 0, -200, 0, -60, 0};
    }


    @SuppressWarnings("unused")
	private void startAnim() {
    	isAnim = true;
        mDropAnim = new AnimatorSet();
        mDropAnim.setDuration(500);
        mDropAnim.playTogether(   //同时执行
                dropAnim(mImageView)

        );
        mDropAnim.addListener(mDropListener);
        mDropAnim.start();

        mBounceAnim = new AnimatorSet();
        // The delay equals the drop's 500 ms duration, so bouncing begins as the drop lands even
        // though both sets are started here together.
        mBounceAnim.setStartDelay(500);
        mBounceAnim.setDuration(450);
        mBounceAnim.playTogether(
                bounceAnim(mImageView)
        );
        mBounceAnim.start();
    }

    private  Animator dropAnim(Object o) {
    	ObjectAnimator objectAnimator =ObjectAnimator.ofFloat (o,"translationY",mDropValues);
    	objectAnimator.setInterpolator(new DecelerateAccelerateInterpolator());  ;//加速、减速插值器
        return objectAnimator;
    }

    private Animator bounceAnim(Object o) {
        ObjectAnimator objectAnimator =ObjectAnimator.ofFloat (o,"translationY",mBounceValues);
        objectAnimator.setInterpolator(new DecelerateAccelerateInterpolator());  ;//加速、减速插值器
        return objectAnimator;
    }

    private class DropAnimListener extends AnimatorListenerAdapter {

        @Override
        public void onAnimationEnd(Animator animation) {
          mImageView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * end() jumps each set to its final values; startAnim builds new sets and adds mDropListener
     * again, so a later restart still gets the listener.
     */
    private void stopAnim() {
        if(null!= mDropAnim) {
            mDropAnim.end();
            mDropAnim.removeAllListeners();
        }
        if(null != mBounceAnim) {
            mBounceAnim.end();
            mBounceAnim.removeAllListeners();
        }
        if(null != mTriangleAnim) {
            mTriangleAnim.end();
            mTriangleAnim.removeAllListeners();
        }
        isAnim = false;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if(visibility == View.VISIBLE){
        	if(!isAnim){
        		startAnim();
        	}
        }else{
        	 stopAnim();
        }
    }
}

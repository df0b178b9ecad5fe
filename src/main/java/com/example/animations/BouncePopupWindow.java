/*
 * Dims the host window step by step, then shows an exit confirmation popup at the top of the given
 * view. show() sets Global.isShowExitPop and resets alpha; the handler then lowers the window
 * alpha by 0.02 every 5 ms and, at 0.4, inflates the popup and injects its buttons. The exit
 * button ends the process, while the other button dismisses the popup, and its dismiss listener
 * restores full opacity and clears the flag.
 */
package com.example.animations;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.example.artapp.R;
import com.example.constant.Global;
import com.umeng.analytics.MobclickAgent;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @Description: 退出确认弹窗
 */
public class BouncePopupWindow {
	private PopupWindow popupWindow;
	
	@ViewInject(R.id.iv_exit)
	private ImageView iv_exit;
	@ViewInject(R.id.iv_enter)
	private ImageView iv_enter;
	private View view;
	private Context context;
	private Window window;
	private float alpha;
	
	
	public BouncePopupWindow(Context context,Window window, View view){
		this.context=context;
		this.window=window;
		this.view = view;
		alpha=1.0f;
		
		}
		
		/**
		 * Created during construction, so the object must be built on a thread with a Looper;
		 * going from 1.0 to 0.4 takes about 30 steps, roughly 150 ms plus message latency.
		 */
		private Handler handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				alpha-=0.02f;
				//逐步降低窗口透明度，降到0.4后弹出窗口
				BouncePopupWindow.backgroundAlpha(window,
						alpha);
				if(alpha>0.4f){
					handler.sendEmptyMessageDelayed(0, 5);
				}else if(alpha<=0.4f){
					showpopupWindow(); 
				}
			}; 
		};
		
		//退出、返回按钮点击事件
		@Event(value = {R.id.iv_exit, R.id.iv_enter}, type = View.OnClickListener.class)
		private void onButtonClick(View view) {	
			switch (view.getId()) {
			case R.id.iv_exit:
				
				MobclickAgent.onKillProcess(context);
				System.exit(0);
				break;
			case R.id.iv_enter:
				popupWindow.dismiss();
				break;
			}
		}
		
		
		
		
	
	public void show(){
		Global.isShowExitPop=true;
		// Each show fades from full opacity again.
		alpha=1.0f;
		handler.sendEmptyMessageDelayed(0, 5);
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void showpopupWindow(){
		// 利用layoutInflater获得View
		View converView = View.inflate(context, R.layout.popwindow_exit, null);
		// Injection binds iv_exit, iv_enter and the @Event click handler to this newly inflated
		// view, so it must run before any button can be tapped.
		x.view().inject(this, converView);
		
		popupWindow = new PopupWindow(converView, 
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		
		//触发外置物体
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Together with the background drawable set above, this lets a touch outside the popup
		// dismiss it, which also runs the restore listener below.
		popupWindow.setOutsideTouchable(true);

		// 设置动画效果
		popupWindow.setAnimationStyle(R.style.popupWindow_anim_style);
		popupWindow.showAtLocation(view, Gravity.TOP, 0,
				0);
		
		//退出效果 回复原来的样子
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				BouncePopupWindow.backgroundAlpha(
						window, 1f);
				Global.isShowExitPop=false;
				
			}
		});
	
	
	}
	/**
	 * 设置窗口透明度
	 * @param bgAlpha
	 */
	
	   public static void backgroundAlpha(Window window, float bgAlpha)
	    {
	        WindowManager.LayoutParams lp = window.getAttributes();
	        lp.alpha = bgAlpha;
	        window.setAttributes(lp);
	    }

}

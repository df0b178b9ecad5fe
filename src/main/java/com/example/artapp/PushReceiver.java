/*
 * Turns each push broadcast's extras JSON into a PushVo. When a notification arrives it stores the
 * object through RrmsDbManager. When a notification is tapped it starts MainActivity with the
 * object as the "push" extra.
 */
package com.example.artapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.example.model.db.PushVo;
import com.example.model.db.RrmsDbManager;
import com.google.gson.Gson;

/**
 * 推送通知：收到时存为PushVo（附加JSON：page、classid、type），供红点提示读取
 * （MainActivity.tipState、NetSchoolFragment、ClassTypeAdaper）；点开时带"push"打开MainActivity。
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Parsed before the action is checked, so both branches use the same object; other actions
		// parse it and drop it.
		PushVo pushVo = new Gson().fromJson(intent.getStringExtra(JPushInterface.EXTRA_EXTRA), PushVo.class);
		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			RrmsDbManager.getInstance().savePush(pushVo);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent main = new Intent(context, MainActivity.class);
			main.putExtra("push", pushVo);
			// A receiver's context is not an Activity, so Android needs a new task to start
			// MainActivity from here.
			main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(main);
		}
	}
}

package com.example.course;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.example.artapp.R;
import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.course.page.CourseImageBigActivity;
import com.example.login.LoginActivity;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.model.course.task.CourseItemVo;
import com.example.model.course.task.ImgInfoVo;
import com.example.model.db.RrmsDbManager;
import com.example.model.db.StatusDbVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.ShareWebViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打开一门课程（频道、搜索、学习记录中的点击）：免费、已购买或VIP等级够的课程直接学习，
 * 否则用美钻购买。学习时登录用户记一条学习记录；图集课程看大图，视频、文章课程打开网页。
 */
public class CourseOpener {

	private Context context;
	private CourseItemVo vo;
	private BaseAdapter adapter;

	/**
	 * @param adapter
	 *            显示该课程的列表，购买后刷新（可为null）
	 */
	public CourseOpener(Context context, CourseItemVo vo, BaseAdapter adapter) {
		this.context = context;
		this.vo = vo;
		this.adapter = adapter;
	}

	public void open() {
		UserInfoVo user = DataManager.getInstance().userInfoVo;
		if (vo.getIsFree() == FineFragment.FREE || vo.getIsPay()
				|| (vo.getVipLevel() > 0 && user != null && user.Userlevel >= vo.getVipLevel())) {
			learn();
		} else if (user == null) {
			context.startActivity(new Intent(context, LoginActivity.class));
		} else if (vo.getDiamond() > 0) {
			confirmBuy();
		} else {
			Toast.makeText(context, context.getString(R.string.course_vip_only, vo.getVipLevel()),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void confirmBuy() {
		new AlertDialog.Builder(context).setTitle(vo.getTitle())
				.setMessage(context.getString(R.string.course_buy_tip, vo.getDiamond()))
				.setPositiveButton(R.string.course_buy, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ConnectionManager.getInstance().send("v1", "channels/buy",
								"?token=" + Global.token + "&channelid=" + vo.getId(), new JSONObject(), "POST",
								"buyCallback", CourseOpener.this);
					}
				}).setNegativeButton(R.string.course_cancel, null).show();
	}

	/**
	 * 200 已扣美钻；630 之前已买过；634 美钻不足
	 */
	public void buyCallback(Object object) {
		int code;
		try {
			code = ((JSONObject) object).getInt("code");
		} catch (JSONException e) {
			code = 500;
		}
		if (code == 200 || code == 630) {
			UserInfoVo user = DataManager.getInstance().userInfoVo;
			if (user != null) {
				if (code == 200) {
					user.Money -= vo.getDiamond();
				}
				StatusDbVo statusDbVo = new StatusDbVo();
				statusDbVo.no = vo.getId();
				statusDbVo.uid = user.Uid;
				statusDbVo.type = Constant.STATUS_CHANNELS_BUY;
				RrmsDbManager.getInstance().saveStatus(statusDbVo);
			}
			if (DataManager.getInstance().orgVo.channelPayMap == null) {
				DataManager.getInstance().orgVo.channelPayMap = new HashMap<Integer, Integer>();
			}
			DataManager.getInstance().orgVo.channelPayMap.put(vo.getId(), 0);
			vo.setIsPay(true);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			learn();
		} else if (code == 634) {
			Toast.makeText(context, R.string.course_money_short, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, R.string.course_buy_fail, Toast.LENGTH_SHORT).show();
		}
	}

	private void learn() {
		if (Global.isLogin) {
			ConnectionManager.getInstance().send("v1", "channels/log",
					"?token=" + Global.token + "&channelid=" + vo.getId(), new JSONObject(), "POST", null, null);
		}
		if (vo.getType() == FineFragment.COURSE_TYPE_IAMGES) {
			ConnectionManager.getInstance().send("v1", "images",
					"?query=Channelid%3A" + vo.getId() + "&limit=-1", null, "GET", "imagesCallback", this);
		} else {
			ShareWebViewUtil.gotoHtml(context, vo.getUrl(), vo.getTitle());
		}
	}

	public void imagesCallback(Object object) {
		ArrayList<ImgInfoVo> imgList = new ArrayList<ImgInfoVo>();
		if (CourseController.getInstance().parseImages(object, imgList) != 200 || imgList.size() == 0) {
			Toast.makeText(context, R.string.course_images_null, Toast.LENGTH_SHORT).show();
			return;
		}
		ArrayList<String> urlList = new ArrayList<String>();
		for (ImgInfoVo img : imgList) {
			urlList.add(img.Image);
		}
		Intent intent = new Intent(context, CourseImageBigActivity.class);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("photo_album", urlList);
		bundle.putInt("position", 0);
		bundle.putSerializable("imgList", imgList);
		bundle.putString("imgTitle", vo.getTitle());
		bundle.putInt("type", 0);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
}

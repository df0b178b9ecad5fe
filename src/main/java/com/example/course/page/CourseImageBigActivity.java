/*
 * Shows images in a pager and lets the user like or collect the current one. photoList gives the
 * URLs, and imgList gives each image's state at the same index. Each tap sends one add or remove
 * request, chosen by the current flag, and stores the image in praiseVo or collectVo until the
 * reply. The callback then flips the flag, stores the new record id, clears the in-flight field,
 * and redraws the title and buttons.
 */
package com.example.course.page;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.model.course.task.ImgInfoVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFontTextView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 看大图，可点赞、收藏。extras: "photo_album" 图片地址，"position" 打开的序号，"imgList" 对应的图片
 * （praiseFlag/praiseId 点赞状态与点赞记录id，collectFlag/id 收藏状态与收藏记录id），
 * "imgTitle" 标题（空时显示"n/总数"），"type" 1 从图片收藏打开。
 */
public class CourseImageBigActivity extends BaseTitleBarActivity {

	private ViewPager vpImage;
	private CustomFontTextView txtPraise, txtCollect;
	private ArrayList<String> photoList;
	private ArrayList<ImgInfoVo> imgList;
	private String imgTitle;
	/** 点赞、收藏请求中的图片；回复到达前不再发送 */
	private ImgInfoVo praiseVo, collectVo;

	@SuppressWarnings("unchecked")
	@Override
	public View getContentView() {
		View view = View.inflate(this, R.layout.activity_course_image_big, null);
		vpImage = (ViewPager) view.findViewById(R.id.vp_image);
		txtPraise = (CustomFontTextView) view.findViewById(R.id.txt_praise);
		txtCollect = (CustomFontTextView) view.findViewById(R.id.txt_collect);
		txtPraise.setOnClickListener(this);
		txtCollect.setOnClickListener(this);
		photoList = getIntent().getStringArrayListExtra("photo_album");
		imgList = (ArrayList<ImgInfoVo>) getIntent().getSerializableExtra("imgList");
		imgTitle = getIntent().getStringExtra("imgTitle");
		vpImage.setAdapter(new ImagePagerAdapter());
		vpImage.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showState();
			}
		});
		// Going straight to the page, without animation. Opening at 0 fires no onPageSelected, so
		// showState is called right after.
		vpImage.setCurrentItem(getIntent().getIntExtra("position", 0), false);
		showState();
		return view;
	}

	private void showState() {
		// Without a title it counts from 1: the third of five photos shows "3/5".
		setTitle(TextUtils.isEmpty(imgTitle) ? (vpImage.getCurrentItem() + 1) + "/" + photoList.size() : imgTitle);
		// Reads imgList at the pager's index, so imgList must have an entry for every photo.
		ImgInfoVo vo = imgList.get(vpImage.getCurrentItem());
		txtPraise.setText(vo.praiseFlag ? R.string.image_praised : R.string.image_praise);
		txtCollect.setText(vo.collectFlag ? R.string.image_collected : R.string.image_collect);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		ImgInfoVo vo = imgList.get(vpImage.getCurrentItem());
		// A second tap while a request is in flight is ignored, so the flag can't be toggled twice
		// on a single reply.
		if (v.getId() == R.id.txt_praise && praiseVo == null) {
			praiseVo = vo;
			if (vo.praiseFlag) {
				// Unliking deletes by the stored like-record id; liking posts the image's Id.
				ConnectionManager.getInstance().send("v1", "images/good", vo.praiseId + "?token=" + Global.token, null,
						"DELETE", "praiseCallback", this);
			} else {
				ConnectionManager.getInstance().send("v1", "images/good", "?token=" + Global.token,
						params("Imgid", vo.Id), "POST", "praiseCallback", this);
			}
		} else if (v.getId() == R.id.txt_collect && collectVo == null) {
			collectVo = vo;
			if (vo.collectFlag) {
				// Uncollecting deletes by the collect-record id, which differs from the image's Id
				// sent when collecting.
				ConnectionManager.getInstance().send("v1", "users/collect", String.valueOf(vo.id), null, "DELETE",
						"collectCallback", this);
			} else {
				JSONObject params = params("Content", vo.Id);
				try {
					// Id 0 goes with the image Id, the image type and the user's Uid in the create
					// request.
					params.put("Id", 0).put("Type", Constant.COLLENT_TYPE_IMAGE)
							.put("Uid", DataManager.getInstance().userInfoVo.Uid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ConnectionManager.getInstance().send("v1", "users/collect", "", params, "POST", "collectCallback", this);
			}
		}
	}

	private JSONObject params(String key, int value) {
		JSONObject params = new JSONObject();
		try {
			params.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 点赞返回新点赞记录的Id；取消点赞返回200
	 */
	public void praiseCallback(Object object) {
		JSONObject body = body(object);
		if (body != null) {
			// The flag flips only on a 200 reply. Unliking returns no Id, so praiseId becomes 0.
			praiseVo.praiseFlag = !praiseVo.praiseFlag;
			praiseVo.praiseId = body.optInt("Id");
		}
		// Cleared even on failure, so the button can be tapped again.
		praiseVo = null;
		showState();
	}

	/**
	 * 收藏返回新的收藏记录（CollectRecord）；取消收藏返回200
	 */
	public void collectCallback(Object object) {
		JSONObject body = body(object);
		if (body != null) {
			collectVo.collectFlag = !collectVo.collectFlag;
			JSONObject record = body.optJSONObject("CollectRecord");
			// Uncollecting returns no CollectRecord, so id becomes 0.
			collectVo.id = record == null ? 0 : record.optInt("Id");
		}
		collectVo = null;
		showState();
	}

	/** The body of a 200 reply; any other reply shows the failure tip and gives null. */
	private JSONObject body(Object object) {
		// Returns the parsed body only for code 200.
		try {
			JSONObject respond = (JSONObject) object;
			if (respond.getInt("code") == Constant.MSG_CODE_SUCCESS) {
				return new JSONObject(respond.getString("body"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Any other code, or a reply that can't be parsed, shows the failure toast and returns
		// null.
		Toast.makeText(this, R.string.change_failed, Toast.LENGTH_SHORT).show();
		return null;
	}

	@Override
	public void onClickLeftButton() {
		finish();
	}

	@Override
	public void onClickRightButton() {

	}

	/**
	 * Adds a fresh ImageView for each page and loads the URL at that index into it; destroyItem
	 * removes it again.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photoList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are identified by the view itself, since instantiateItem returns the
			// ImageView.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(CourseImageBigActivity.this);
			BitmapUtil.downloadImage(imageView, photoList.get(position));
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

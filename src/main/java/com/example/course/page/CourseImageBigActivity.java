package com.example.course.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.login.LoginActivity;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.model.course.task.ImgInfoVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.BitmapUtil;
import com.example.utils.CustomFontTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 看大图，可点赞、收藏。
 * extras: "photo_album" 图片地址列表，"position" 打开的序号，"imgList" 图片(ImgInfoVo)列表，
 * "imgTitle" 标题（空时显示"n/总数"），"type" 1 从图片收藏打开，0 其他（两者显示相同）。
 * 点赞、收藏状态都按当前用户的记录重新载入（ImgInfoVo.praiseId 点赞记录id，ImgInfoVo.id 收藏记录id）。
 */
public class CourseImageBigActivity extends BaseTitleBarActivity {

	private ViewPager vpImage;
	private CustomFontTextView txtIndex, txtPraise, txtCollect;
	private ImageView imgPraise, imgCollect;
	private RelativeLayout layoutPraise, layoutCollect;

	private ArrayList<String> photoList;
	private ArrayList<ImgInfoVo> imgList;
	private String imgTitle;
	private int current;
	/** 点赞、收藏请求未返回时不再发送 */
	private boolean praising, collecting;
	private ImgInfoVo praiseVo, collectVo;

	@SuppressWarnings("unchecked")
	@Override
	public View getContentView() {
		View view = View.inflate(this, R.layout.activity_course_image_big, null);
		vpImage = (ViewPager) view.findViewById(R.id.vp_image);
		txtIndex = (CustomFontTextView) view.findViewById(R.id.txt_index);
		layoutPraise = (RelativeLayout) view.findViewById(R.id.layout_praise);
		layoutCollect = (RelativeLayout) view.findViewById(R.id.layout_collect);
		imgPraise = (ImageView) view.findViewById(R.id.img_praise);
		imgCollect = (ImageView) view.findViewById(R.id.img_collect);
		txtPraise = (CustomFontTextView) view.findViewById(R.id.txt_praise);
		txtCollect = (CustomFontTextView) view.findViewById(R.id.txt_collect);
		layoutPraise.setOnClickListener(this);
		layoutCollect.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}
		photoList = bundle.getStringArrayList("photo_album");
		if (photoList == null) {
			photoList = new ArrayList<String>();
		}
		imgList = (ArrayList<ImgInfoVo>) bundle.getSerializable("imgList");
		if (imgList == null) {
			imgList = new ArrayList<ImgInfoVo>();
		}
		imgTitle = bundle.getString("imgTitle");
		current = bundle.getInt("position", 0);
		if (current < 0 || current >= photoList.size()) {
			current = 0;
		}
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vpImage.setAdapter(new ImagePagerAdapter());
		vpImage.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				current = position;
				showState();
			}
		});
		vpImage.setCurrentItem(current, false);
		showState();
		loadFlags();
	}

	private ImgInfoVo currentVo() {
		return current < imgList.size() ? imgList.get(current) : null;
	}

	private void showState() {
		String index = (current + 1) + "/" + photoList.size();
		setTitle(TextUtils.isEmpty(imgTitle) ? index : imgTitle);
		txtIndex.setText(index);
		ImgInfoVo vo = currentVo();
		if (vo == null) {
			layoutPraise.setVisibility(View.GONE);
			layoutCollect.setVisibility(View.GONE);
			return;
		}
		imgPraise.setImageResource(vo.praiseFlag ? R.mipmap.icon_praise1 : R.mipmap.icon_praise2);
		txtPraise.setText(vo.praiseFlag ? R.string.image_praised : R.string.image_praise);
		imgCollect.setImageResource(vo.collectFlag ? R.mipmap.icon_collect1 : R.mipmap.icon_collect2);
		txtCollect.setText(vo.collectFlag ? R.string.image_collected : R.string.image_collect);
	}

	/**
	 * 当前用户的点赞、图片收藏记录
	 */
	private void loadFlags() {
		UserInfoVo user = DataManager.getInstance().userInfoVo;
		if (user == null || imgList.size() == 0) {
			return;
		}
		ConnectionManager.getInstance().send("v1", "images", "good?query=Uid%3A" + user.Uid + "&limit=-1", null,
				"GET", "praiseListCallback", this);
		ConnectionManager.getInstance().send("v1", "users", "collect?query=Type%3A" + Constant.COLLENT_TYPE_IMAGE
				+ "%2CUid%3A" + user.Uid + "&limit=-1", null, "GET", "collectListCallback", this);
	}

	public void praiseListCallback(Object object) {
		JSONArray array = getArray(object, "GoodRecord");
		if (array == null) {
			return;
		}
		for (ImgInfoVo vo : imgList) {
			vo.praiseFlag = false;
			for (int i = 0; i < array.length(); i++) {
				JSONObject record = array.optJSONObject(i);
				if (record != null && record.optInt("Imgid") == vo.Id) {
					vo.praiseFlag = true;
					vo.praiseId = record.optInt("Id");
				}
			}
		}
		showState();
	}

	public void collectListCallback(Object object) {
		JSONArray array = getArray(object, "CollectRecord");
		if (array == null) {
			return;
		}
		for (ImgInfoVo vo : imgList) {
			vo.collectFlag = false;
			for (int i = 0; i < array.length(); i++) {
				JSONObject record = array.optJSONObject(i);
				if (record != null && record.optInt("Content") == vo.Id) {
					vo.collectFlag = true;
					vo.id = record.optInt("Id");
				}
			}
		}
		showState();
	}

	/** The array under key of a 200 reply (JSON null gives an empty array); null otherwise. */
	private JSONArray getArray(Object object, String key) {
		try {
			JSONObject respond = (JSONObject) object;
			if (respond.getInt("code") != 200) {
				return null;
			}
			JSONArray array = new JSONObject(respond.getString("body")).optJSONArray(key);
			return array == null ? new JSONArray() : array;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_praise:
			praise();
			break;
		case R.id.layout_collect:
			collect();
			break;
		default:
			break;
		}
	}

	private boolean checkLogin() {
		if (DataManager.getInstance().userInfoVo == null) {
			startActivity(new Intent(this, LoginActivity.class));
			return false;
		}
		return true;
	}

	private void praise() {
		ImgInfoVo vo = currentVo();
		if (vo == null || praising || !checkLogin()) {
			return;
		}
		praising = true;
		praiseVo = vo;
		if (vo.praiseFlag) {
			ConnectionManager.getInstance().send("v1", "images/good", vo.praiseId + "?token=" + Global.token, null,
					"DELETE", "praiseCallback", this);
		} else {
			JSONObject params = new JSONObject();
			try {
				params.put("Imgid", vo.Id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ConnectionManager.getInstance().send("v1", "images/good", "?token=" + Global.token, params, "POST",
					"praiseCallback", this);
		}
	}

	/**
	 * 点赞返回新记录的Id；取消点赞返回200
	 */
	public void praiseCallback(Object object) {
		praising = false;
		try {
			JSONObject respond = (JSONObject) object;
			int code = respond.getInt("code");
			if (code == 200) {
				if (praiseVo.praiseFlag) {
					praiseVo.praiseFlag = false;
					praiseVo.praiseId = 0;
				} else {
					praiseVo.praiseFlag = true;
					praiseVo.praiseId = new JSONObject(respond.getString("body")).getInt("Id");
				}
			} else {
				Toast.makeText(this, R.string.change_failed, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showState();
	}

	private void collect() {
		ImgInfoVo vo = currentVo();
		if (vo == null || collecting || !checkLogin()) {
			return;
		}
		collecting = true;
		collectVo = vo;
		if (vo.collectFlag) {
			ConnectionManager.getInstance().send("v1", "users/collect", String.valueOf(vo.id), null, "DELETE",
					"collectCallback", this);
		} else {
			JSONObject params = new JSONObject();
			try {
				params.put("Content", vo.Id);
				params.put("Id", 0);
				params.put("Type", Constant.COLLENT_TYPE_IMAGE);
				params.put("Uid", DataManager.getInstance().userInfoVo.Uid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ConnectionManager.getInstance().send("v1", "users/collect", "", params, "POST", "collectCallback", this);
		}
	}

	/**
	 * 收藏返回新的收藏记录（CollectRecord）；取消收藏返回200
	 */
	public void collectCallback(Object object) {
		collecting = false;
		try {
			JSONObject respond = (JSONObject) object;
			int code = respond.getInt("code");
			if (code == 200) {
				if (collectVo.collectFlag) {
					collectVo.collectFlag = false;
					collectVo.id = 0;
				} else {
					collectVo.collectFlag = true;
					collectVo.id = new JSONObject(respond.getString("body")).getJSONObject("CollectRecord")
							.getInt("Id");
				}
			} else {
				Toast.makeText(this, R.string.change_failed, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showState();
	}

	@Override
	public void onClickLeftButton() {
		finish();
	}

	@Override
	public void onClickRightButton() {

	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photoList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(CourseImageBigActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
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

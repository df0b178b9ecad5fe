package com.example.my.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Global;
import com.example.course.CourseController;
import com.example.course.adapter.CourseImageAdapter;
import com.example.course.page.CourseImageBigActivity;
import com.example.model.DataManager;
import com.example.model.course.task.ImgInfoVo;
import com.example.my.ImageFileList;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品：extra "uid" 的用户上传的作品。本人的页面可上传（ImageFileList），
 * 上传完成后（isUpdate）把Global.opusList中的文件提交为作品，再重新载入。
 */
public class MyOpusActivity extends BaseTitleBarActivity {

	/** ImageFileList上传完作品时置为true */
	public static boolean isUpdate;

	private GridView gvOpus;
	private CustomFontTextView txtNullData;
	private ArrayList<ImgInfoVo> opusList = new ArrayList<ImgInfoVo>();
	private CourseImageAdapter adapter;
	private String uid;
	private boolean mine;

	@Override
	public View getContentView() {
		View view = View.inflate(this, R.layout.activity_my_opus, null);
		gvOpus = (GridView) view.findViewById(R.id.gv_opus);
		txtNullData = (CustomFontTextView) view.findViewById(R.id.txt_null_data);
		uid = getIntent().getStringExtra("uid");
		mine = DataManager.getInstance().userInfoVo != null && DataManager.getInstance().userInfoVo.Uid.equals(uid);
		adapter = new CourseImageAdapter(this, opusList);
		gvOpus.setAdapter(adapter);
		gvOpus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openBigPic(position);
			}
		});
		return view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mine ? R.string.my_opus : R.string.user_opus);
		if (mine) {
			btnRight.setText(R.string.opus_upload);
		} else {
			setRightButtonVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isUpdate) {
			isUpdate = false;
			if (mine && Global.opusList.size() > 0) {
				saveOpus();
				return;
			}
		}
		getData();
	}

	private void getData() {
		ConnectionManager.getInstance().send("v1", "images/opus", "?query=Uid%3A" + uid + "&limit=-1", null, "GET",
				"opusCallback", this);
	}

	public void opusCallback(Object object) {
		if (CourseController.getInstance().parseImages(object, opusList) == 200) {
			adapter.notifyDataSetChanged();
			txtNullData.setVisibility(opusList.size() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * 提交上传好的作品图片
	 */
	private void saveOpus() {
		JSONObject params = new JSONObject();
		try {
			params.put("Images", new JSONArray(Global.opusList));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ConnectionManager.getInstance().send("v1", "images/opus", "?token=" + Global.token, params, "POST",
				"saveCallback", this);
	}

	public void saveCallback(Object object) {
		try {
			if (((JSONObject) object).getInt("code") == 200) {
				Global.opusList.clear();
				Toast.makeText(this, R.string.opus_upload_success, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, R.string.opus_upload_fail, Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		getData();
	}

	private void openBigPic(int position) {
		ArrayList<String> urlList = new ArrayList<String>();
		for (ImgInfoVo vo : opusList) {
			urlList.add(vo.Image);
		}
		Intent intent = new Intent(this, CourseImageBigActivity.class);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("photo_album", urlList);
		bundle.putInt("position", position);
		bundle.putSerializable("imgList", opusList);
		bundle.putString("imgTitle", "");
		bundle.putInt("type", 0);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClickLeftButton() {
		finish();
	}

	@Override
	public void onClickRightButton() {
		if (mine) {
			Intent intent = new Intent(this, ImageFileList.class);
			intent.putExtra("uid", uid);
			startActivity(intent);
		}
	}
}

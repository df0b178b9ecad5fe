/*
 * Shows a user's uploaded works in a grid. When the activity resumes with the flag set, it first
 * submits the picked files as works and then reloads. onResume chooses between a POST of
 * Global.opusList and a plain GET, and both replies end in the same grid reload.
 */
package com.example.my.page;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Global;
import com.example.course.CourseController;
import com.example.course.adapter.CourseImageAdapter;
import com.example.model.course.task.ImgInfoVo;
import com.example.my.ImageFileList;
import com.example.services.https.ConnectionManager;
import com.example.constant.Constant;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的作品：extra "uid" 的用户上传的作品。右按钮选图上传（ImageFileList），
 * 上传完成后（isUpdate）把Global.opusList中的文件提交为作品，再重新载入。
 */
public class MyOpusActivity extends BaseTitleBarActivity {

	/** ImageFileList上传完作品时置为true */
	public static boolean isUpdate;

	private View view;

	@Override
	public View getContentView() {
		view = View.inflate(this, R.layout.activity_my_opus, null);
		setTitle(R.string.my_opus);
		btnRight.setText(R.string.opus_upload);
		return view;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The static flag is read on every resume. An empty opusList falls through to a plain
		// reload even when the flag is set.
		if (isUpdate && Global.opusList.size() > 0) {
			JSONObject params = new JSONObject();
			try {
				// Each entry of opusList becomes one element of the Images array in the POST body.
				params.put("Images", new JSONArray(Global.opusList));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ConnectionManager.getInstance().send("v1", "images/opus", "?token=" + Global.token, params, "POST",
					"saveCallback", this);
		} else {
			getData();
		}
		// The flag is cleared on every resume, so the upload is tried once and a later resume only
		// reloads.
		isUpdate = false;
	}

	private void getData() {
		ConnectionManager.getInstance().send("v1", "images/opus", "?query=Uid%3A" + getIntent().getStringExtra("uid")
				+ "&limit=-1", null, "GET", "opusCallback", this);
	}

	public void opusCallback(Object object) {
		List<ImgInfoVo> list = CourseController.getInstance().parseList(object, "ImgInfo", ImgInfoVo.class);
		if (list != null) {
			((GridView) view.findViewById(R.id.gv_opus)).setAdapter(new CourseImageAdapter(this, list));
			// A null parse leaves the grid and the empty-state text as they were. An empty list
			// shows the text.
			view.findViewById(R.id.txt_null_data).setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	public void saveCallback(Object object) {
		if (((JSONObject) object).optInt("code") == Constant.MSG_CODE_SUCCESS) {
			// Pending files are dropped only on success; on failure they stay in opusList. The
			// grid is reloaded either way.
			Global.opusList.clear();
		} else {
			Toast.makeText(this, R.string.opus_upload_fail, Toast.LENGTH_SHORT).show();
		}
		getData();
	}

	@Override
	public void onClickLeftButton() {
		finish();
	}

	@Override
	public void onClickRightButton() {
		startActivity(new Intent(this, ImageFileList.class).putExtra("uid", getIntent().getStringExtra("uid")));
	}
}

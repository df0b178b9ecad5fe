/*
 * Homework page: the inherited web view shows the lesson's homework HTML, and a footer button
 * reports step 3 of the study progress. The parent's onCreate calls initData, so the "html" extra
 * replaces shareUrl before the parent loads the page. Submitting POSTs the lesson, subject and
 * user ids. On success the callback sets Global.curStep, which makes the video page reload the
 * ranking on resume; on failure it re-enables the button.
 */
package com.example.netschool.page;

import android.os.Bundle;
import android.view.View;

import com.example.artapp.R;
import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.netschool.NetSchoolController;
import com.example.page.ShareWebViewActivity;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;
import com.example.utils.TipsUtils;
import com.example.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业：课程的作业页面（"html"），下方提交作业（学习进度 Step 3）
 */
public class NetHomeWorkActivity extends ShareWebViewActivity implements View.OnClickListener {

	private CustomFontTextView txt_submit_homework;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.homework);
		View footer = View.inflate(this, R.layout.activity_net_homework, null);
		txt_submit_homework = (CustomFontTextView) footer.findViewById(R.id.txt_submit_homework);
		txt_submit_homework.setOnClickListener(this);
		// Placed in the parent's footer area below the web page.
		addFooterView(footer);
	}

	@Override
	protected void initData() {
		super.initData();
		// super.initData runs first, so the title, content and picture extras are still read and
		// only the address is replaced.
		shareUrl = getIntent().getStringExtra("html");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.txt_submit_homework:
			submitHomework();
			break;
		}
	}

	private void submitHomework() {
		try {
			JSONObject ob = new JSONObject();
			// Missing "lessonid" or "subjectid" extras are sent as 0.
			ob.put("Lessonid", getIntent().getIntExtra("lessonid", 0));
			ob.put("Step", Constant.NET_step_3);
			ob.put("Subjectid", getIntent().getIntExtra("subjectid", 0));
			ob.put("Uid", DataManager.getInstance().userInfoVo.Uid);
			// Disabled until the reply comes, so a second tap cannot send a duplicate; only the
			// failure path enables it again.
			txt_submit_homework.setEnabled(false);
			ConnectionManager.getInstance().send("v1", "classes/lesson", "step", ob, "POST",
					"submitHomeworkCallback", this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void submitHomeworkCallback(Object data) {
		if (NetSchoolController.getInstance().requestState(data) == Constant.MSG_CODE_SUCCESS) {
			// A value other than step 0 is what NetSchoolVideoActivity.onResume looks for to
			// refresh the ranking and total score.
			Global.curStep = Constant.NET_step_3;
			txt_submit_homework.setText(R.string.homework_submitted);
			TipsUtils.getInstance().showTips(UIUtils.getString(R.string.homework_submitted));
		} else {
			txt_submit_homework.setEnabled(true);
			TipsUtils.getInstance().showTips(UIUtils.getString(R.string.homework_submit_fail));
		}
	}
}

package com.example.netschool.page;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.netschool.NetSchoolController;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;
import com.example.utils.TipsUtils;
import com.example.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业：显示课程的作业页面，提交作业（学习进度 Step 3）
 */
public class NetHomeWorkActivity extends BaseTitleBarActivity {

	private WebView web_homework;
	private CustomFontTextView txt_submit_homework;
	private String html;
	private int lessonid;
	private int subjectid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.homework);
		setRightButtonVisibility(View.GONE);
		html = getIntent().getStringExtra("html");
		lessonid = getIntent().getIntExtra("lessonid", 0);
		subjectid = getIntent().getIntExtra("subjectid", 0);
		web_homework = (WebView) findViewById(R.id.web_homework);
		txt_submit_homework = (CustomFontTextView) findViewById(R.id.txt_submit_homework);
		// imagePath: 此页面可以提交作业
		txt_submit_homework.setVisibility(getIntent().getBooleanExtra("imagePath", false) ? View.VISIBLE : View.GONE);
		txt_submit_homework.setOnClickListener(this);
		web_homework.setWebViewClient(new WebViewClient());
		if (html != null && (html.startsWith("http://") || html.startsWith("https://"))) {
			web_homework.loadUrl(html);
		} else {
			web_homework.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
		}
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
			ob.put("Lessonid", lessonid);
			ob.put("Step", Constant.NET_step_3);
			ob.put("Subjectid", subjectid);
			ob.put("Uid", DataManager.getInstance().userInfoVo.Uid);
			txt_submit_homework.setEnabled(false);
			showLoading();
			ConnectionManager.getInstance().send("v1", "classes/lesson", "step", ob, "POST",
					"submitHomeworkCallback", this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void submitHomeworkCallback(Object data) {
		hideLoading();
		if (NetSchoolController.getInstance().requestState(data) == 200) {
			Global.curStep = Constant.NET_step_3;
			txt_submit_homework.setText(R.string.homework_submitted);
			TipsUtils.getInstance().showTips(UIUtils.getString(R.string.homework_submitted));
		} else {
			txt_submit_homework.setEnabled(true);
			TipsUtils.getInstance().showTips(UIUtils.getString(R.string.homework_submit_fail));
		}
	}

	@Override
	public void onClickLeftButton() {
		finish();
	}

	@Override
	public void onClickRightButton() {
	}

	@Override
	public View getContentView() {
		return View.inflate(this, R.layout.activity_net_homework, null);
	}
}

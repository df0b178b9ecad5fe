/*
 * Shows a user's scores for one subject. Subject id, user id and the subject's lesson list arrive
 * in the intent, and a GET to classes/subject/myscore is sent from onCreate. The reply goes to
 * callback. There, NetSchoolController turns it into ResultVo entries matched against the lesson
 * list, and the screen shows either a list or a tooltip.
 */
package com.example.netschool.page;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.model.netschoolVo.LessonVo;
import com.example.model.netschoolVo.ResultVo;
import com.example.netschool.NetSchoolController;
import com.example.netschool.adapter.ResultAdapter;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;
import com.example.utils.UIUtils;
import com.example.constant.Constant;

import java.util.ArrayList;
import java.util.List;

public class ResultActivity extends BaseTitleBarActivity
{
	/** 存放成绩结果 */
	private List<ResultVo> resultList;
	
	/** 所有课程 */
	private List<LessonVo> subjectList;

	/** 网络请求参数 */
	private String param;

	/** ListView */
	private ListView mListView;

	/** 数据控制 */
	private NetSchoolController controller;

	/** 获取网络数据 */
	private ConnectionManager manager;

	private CustomFontTextView tv_tooltip;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(UIUtils.getString(R.string.result));
		assignViews();
		initData();
		// A 15dp top padding separates the first score row from the title bar.
		mListView.setPadding(0, UIUtils.dip2px(15.0F), 0, 0);
		// The views are assigned before this request, because callback writes to mListView and
		// tv_tooltip.
		manager.send("v1", "classes/subject/myscore", param, null, "GET", "callback", this);
	}

	@SuppressWarnings("unchecked")
	private void initData()
	{
		Bundle bundle = getIntent().getExtras();
		int subjectid = bundle.getInt("SubjectId");
		String uid = bundle.getString("uid");

		subjectList = (List<LessonVo>) bundle.getSerializable("subjectList");

		controller = NetSchoolController.getInstance();
		manager = ConnectionManager.getInstance();
		// For example, subject 7 and uid "u1" give "?subjectid=7&uid=u1".
		param = ("?subjectid=" + subjectid + "&uid=" + uid);
		resultList = new ArrayList<ResultVo>();
	}

	public void callback(Object object)
	{
		// Without the lesson list passed in the intent the reply is ignored, so neither the list
		// nor the tooltip appears.
		if (subjectList != null)
		{
			// The list is shown only when parsing reports Constant.MSG_CODE_SUCCESS. Any other
			// code shows the tooltip instead.
			if (controller.parseResultList(object, resultList, subjectList) == Constant.MSG_CODE_SUCCESS)
			{
				mListView.setAdapter(new ResultAdapter(resultList));
			}
			else
			{
				tv_tooltip.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClickLeftButton()
	{
		finish();
	}

	@Override
	public void onClickRightButton()
	{

	}

	@Override
	public View getContentView()
	{
		return View.inflate(this, R.layout.listview_layout, null);
	}

	private void assignViews()
	{
		mListView = (ListView) findViewById(R.id.mlistview);
		tv_tooltip = (CustomFontTextView) findViewById(R.id.tv_tooltip);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// References are dropped after the base class has finished its own teardown.
		handler = null;
		controller = null;
		manager = null;
		subjectList = null;
	}
}

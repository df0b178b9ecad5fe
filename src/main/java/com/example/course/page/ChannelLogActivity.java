package com.example.course.page;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Global;
import com.example.course.CourseController;
import com.example.course.CourseOpener;
import com.example.course.adapter.CourseLogAdapter;
import com.example.model.course.task.CourseItemVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习记录：学过的课程，最近的在前，每天的第一条显示日期
 */
public class ChannelLogActivity extends BaseTitleBarActivity {

	private ListView lvCourse;
	private CustomFontTextView txtNullData;
	private List<CourseItemVo> logList = new ArrayList<CourseItemVo>();
	private CourseLogAdapter adapter;

	@Override
	public View getContentView() {
		View view = View.inflate(this, R.layout.activity_course_list, null);
		lvCourse = (ListView) view.findViewById(R.id.lv_course);
		txtNullData = (CustomFontTextView) view.findViewById(R.id.txt_null_data);
		adapter = new CourseLogAdapter(logList);
		lvCourse.setAdapter(adapter);
		lvCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new CourseOpener(ChannelLogActivity.this, logList.get(position), adapter).open();
			}
		});
		setTitle(R.string.course_log);
		return view;
	}

	@Override
	protected void onResume() {
		super.onResume();
		ConnectionManager.getInstance().send("v1", "channels/log", "?token=" + Global.token + "&limit=-1",
				null, "GET", "logCallback", this);
	}

	public void logCallback(Object object) {
		List<CourseItemVo> list = new ArrayList<CourseItemVo>();
		if (CourseController.getInstance().parseChannelLog(object, list) == 200) {
			logList.clear();
			logList.addAll(list);
			adapter.notifyDataSetChanged();
			txtNullData.setVisibility(logList.size() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClickLeftButton() {
		finish();
	}

	@Override
	public void onClickRightButton() {

	}
}

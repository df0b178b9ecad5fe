/*
 * Shows the user's study log. It requests every log entry while the page is created, flags the
 * first entry of each calendar day so its date is shown, and lists the entries with
 * CourseLogAdapter.
 */
package com.example.course.page;

import android.view.View;
import android.widget.ListView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Global;
import com.example.course.CourseController;
import com.example.course.adapter.CourseLogAdapter;
import com.example.model.course.task.CourseItemVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.TimeUtils;

import java.util.List;

/**
 * 学习记录：学过的课程，最近的在前，每天的第一条显示日期
 */
public class ChannelLogActivity extends BaseTitleBarActivity {

	private View view;

	@Override
	public View getContentView() {
		view = View.inflate(this, R.layout.activity_course_list, null);
		setTitle(R.string.course_log);
		// Sent from getContentView, during onCreate; limit=-1 asks for every entry.
		ConnectionManager.getInstance().send("v1", "channels/log", "?token=" + Global.token + "&limit=-1",
				null, "GET", "logCallback", this);
		return view;
	}

	/**
	 * ChannelLog：学过的课程（Time为学习时间，最近的在前）；每天的第一条标记isTop
	 */
	public void logCallback(Object object) {
		List<CourseItemVo> list = CourseController.getInstance().parseCourses(object, "ChannelLog");
		// A failed reply leaves the list unset and the no-data text untouched.
		if (list != null) {
			// Starting at null makes the first entry always a day header.
			String lastDay = null;
			for (CourseItemVo vo : list) {
				String day = TimeUtils.getDate("yyyy-MM-dd", vo.getTime());
				// Relies on entries of one day being next to each other. For times on 2024-05-02,
				// 2024-05-02 and 2024-05-01, the flags are true, false, true.
				vo.setIsTop(!day.equals(lastDay));
				lastDay = day;
			}
			((ListView) view.findViewById(R.id.lv_course)).setAdapter(new CourseLogAdapter(list));
			// An empty log shows the no-data text instead of a list.
			view.findViewById(R.id.txt_null_data).setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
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

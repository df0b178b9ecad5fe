/*
 * Searches courses by keyword. A blank keyword only shows a hint toast; otherwise the encoded
 * keyword is sent, and a successful reply replaces the result list.
 */
package com.example.course.page;

import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.course.CourseController;
import com.example.course.adapter.CourseAdapter;
import com.example.model.course.task.CourseItemVo;
import com.example.services.https.ConnectionManager;

import java.util.List;

/**
 * 搜索课程（标题、简介中含关键字的课程）
 */
public class ChannelSeekActivity extends BaseTitleBarActivity {

	private View view;

	@Override
	public View getContentView() {
		view = View.inflate(this, R.layout.activity_channel_seek, null);
		view.findViewById(R.id.btn_search).setOnClickListener(this);
		setTitle(R.string.course_seek);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Lets the base class handle the title-bar buttons before the search button is checked.
		super.onClick(v);
		if (v.getId() == R.id.btn_search) {
			// Trimmed, so a keyword of only spaces counts as empty.
			String key = ((EditText) view.findViewById(R.id.et_search)).getText().toString().trim();
			if (key.length() == 0) {
				Toast.makeText(this, R.string.course_seek_hint, Toast.LENGTH_SHORT).show();
				return;
			}
			// Uri.encode keeps spaces and symbols in the keyword from breaking the query string.
			ConnectionManager.getInstance().send("v1", "channels/search", "?key=" + Uri.encode(key) + "&limit=-1",
					null, "GET", "searchCallback", this);
		}
	}

	public void searchCallback(Object object) {
		List<CourseItemVo> list = CourseController.getInstance().parseCourses(object, "ChannelInfo");
		// On a failed reply the previous results stay on screen.
		if (list != null) {
			((ListView) view.findViewById(R.id.lv_course)).setAdapter(new CourseAdapter(list));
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

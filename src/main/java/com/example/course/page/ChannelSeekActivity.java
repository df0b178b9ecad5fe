package com.example.course.page;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.course.CourseController;
import com.example.course.CourseOpener;
import com.example.course.adapter.CourseAdapter;
import com.example.model.course.task.CourseItemVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索课程（标题、简介中含关键字的课程）
 */
public class ChannelSeekActivity extends BaseTitleBarActivity {

	private EditText etSearch;
	private CustomFontTextView btnSearch;
	private ListView lvCourse;
	private CustomFontTextView txtNullData;
	private List<CourseItemVo> courseList = new ArrayList<CourseItemVo>();
	private CourseAdapter adapter;

	@Override
	public View getContentView() {
		View view = View.inflate(this, R.layout.activity_channel_seek, null);
		etSearch = (EditText) view.findViewById(R.id.et_search);
		btnSearch = (CustomFontTextView) view.findViewById(R.id.btn_search);
		lvCourse = (ListView) view.findViewById(R.id.lv_course);
		txtNullData = (CustomFontTextView) view.findViewById(R.id.txt_null_data);
		adapter = new CourseAdapter(courseList);
		lvCourse.setAdapter(adapter);
		lvCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new CourseOpener(ChannelSeekActivity.this, courseList.get(position), adapter).open();
			}
		});
		btnSearch.setOnClickListener(this);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
		setTitle(R.string.course_seek);
		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_search) {
			search();
		}
	}

	private void search() {
		String key = etSearch.getText().toString().trim();
		if (key.length() == 0) {
			Toast.makeText(this, R.string.course_seek_hint, Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			key = URLEncoder.encode(key, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ConnectionManager.getInstance().send("v1", "channels/search", "?key=" + key + "&limit=-1", null, "GET",
				"searchCallback", this);
	}

	public void searchCallback(Object object) {
		List<CourseItemVo> list = new ArrayList<CourseItemVo>();
		if (CourseController.getInstance().parseChannels(object, list) == 200) {
			courseList.clear();
			courseList.addAll(list);
			adapter.notifyDataSetChanged();
			txtNullData.setVisibility(courseList.size() == 0 ? View.VISIBLE : View.GONE);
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

package com.example.course.page;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.course.CourseController;
import com.example.course.FineFragment;
import com.example.services.https.ConnectionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择课程分类。选中的分类名称以FineFragment.ID返回，"全部"表示不按分类筛选。
 */
public class CourseClassifyActivity extends BaseTitleBarActivity {

	private ListView lvClassify;
	private List<String> classifyList = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	public View getContentView() {
		View view = View.inflate(this, R.layout.activity_course_classify, null);
		lvClassify = (ListView) view.findViewById(R.id.lv_classify);
		classifyList.add(getString(R.string.classify_all));
		adapter = new ArrayAdapter<String>(this, R.layout.course_classify_item, R.id.txt_classify, classifyList);
		lvClassify.setAdapter(adapter);
		lvClassify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra(FineFragment.ID, classifyList.get(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		setTitle(R.string.course_classify);
		ConnectionManager.getInstance().send("v1", "channels/classify", "?limit=-1", null, "GET",
				"classifyCallback", this);
		return view;
	}

	public void classifyCallback(Object object) {
		List<String> list = new ArrayList<String>();
		if (CourseController.getInstance().parseClassify(object, list) == 200) {
			classifyList.addAll(list);
			adapter.notifyDataSetChanged();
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

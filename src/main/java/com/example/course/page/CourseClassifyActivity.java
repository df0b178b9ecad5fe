/*
 * Lets the user pick a course class. "全部" shows at once as the first row, and the server's classes
 * are appended when they arrive. Tapping a row returns its name and closes the page.
 */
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
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择课程分类。选中的分类名称以FineFragment.ID返回，"全部"表示不按分类筛选。
 */
public class CourseClassifyActivity extends BaseTitleBarActivity {

	private List<String> classifyList = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	public View getContentView() {
		ListView lvClassify = (ListView) View.inflate(this, R.layout.activity_course_classify, null);
		// Added before any request, so position 0 is always "全部" and a tap works even when the
		// request fails.
		classifyList.add(getString(R.string.classify_all));
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, classifyList);
		lvClassify.setAdapter(adapter);
		lvClassify.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the class name is returned, not its Id.
				setResult(RESULT_OK, new Intent().putExtra(FineFragment.ID, classifyList.get(position)));
				finish();
			}
		});
		setTitle(R.string.course_classify);
		ConnectionManager.getInstance().send("v1", "channels/classify", "?limit=-1", null, "GET",
				"classifyCallback", this);
		return lvClassify;
	}

	/**
	 * ClassifyInfo[{Id, Name}]，按Sortid排好
	 */
	public void classifyCallback(Object object) {
		// Items are kept as Gson JsonObjects, so only the Name field is read; a failed reply adds
		// nothing.
		List<JsonObject> list = CourseController.getInstance().parseList(object, "ClassifyInfo", JsonObject.class);
		for (int i = 0; list != null && i < list.size(); i++) {
			classifyList.add(list.get(i).get("Name").getAsString());
		}
		// Called even when nothing was added.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClickLeftButton() {
		finish();
	}

	@Override
	public void onClickRightButton() {

	}
}

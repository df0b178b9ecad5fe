/*
 * Shows the courseware list of one class and opens a chosen item in the web page view. onCreate
 * reads the ClassTypeVo extra, wires the row click, shows the loading indicator and sends a GET
 * whose reply goes to getCoursewareCallback, which is named as a string. The callback hides
 * loading, lets NetSchoolController fill wareList, and binds the list through a SimpleAdapter.
 * wareList is shared by the adapter and the click listener, so a row position indexes the same map
 * that the row displays.
 */
package com.example.netschool.page;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.model.netschoolVo.ClassTypeVo;
import com.example.netschool.NetSchoolController;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;
import com.example.utils.ShareWebViewUtil;
import com.example.constant.Constant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 课件：班级的课件列表，点击打开课件
 */
public class CourseWareActivity extends BaseTitleBarActivity {

	private ClassTypeVo classTypeVo;
	private ListView lv_courseware;
	private CustomFontTextView txt_null_data;
	/**
	 * Each map is read by the keys "Title" and "Time" for the row and "Url" and "Title" for
	 * opening.
	 */
	private List<Map<String, String>> wareList = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.courseware);
		setRightButtonVisibility(View.GONE);
		classTypeVo = (ClassTypeVo) getIntent().getSerializableExtra("ClassTypeVo");
		lv_courseware = (ListView) findViewById(R.id.lv_courseware);
		txt_null_data = (CustomFontTextView) findViewById(R.id.txt_null_data);
		lv_courseware.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position comes from the same list the adapter shows, so it is always in
				// range here.
				Map<String, String> ware = wareList.get(position);
				ShareWebViewUtil.gotoHtml(CourseWareActivity.this, ware.get("Url"), ware.get("Title"));
			}
		});
		showLoading();
		// "Classid%3A" is the URL-encoded "Classid:", giving a filter on this class sorted by Id
		// ascending; the callback name must match the public method below.
		ConnectionManager.getInstance().send("v1", "classes",
				"courseware?query=Classid%3A" + classTypeVo.Id + "&sortby=Id&order=asc&limit=-1",
				new JSONObject(), "GET", "getCoursewareCallback", this);
	}

	public void getCoursewareCallback(Object data) {
		hideLoading();
		// The adapter is set only on a successful parse; on failure the list view keeps whatever
		// it showed before.
		if (NetSchoolController.getInstance().parseCoursewareList(data, wareList) == Constant.MSG_CODE_SUCCESS) {
			lv_courseware.setAdapter(new SimpleAdapter(this, wareList, R.layout.layout_courseware_item,
					new String[] { "Title", "Time" }, new int[] { R.id.txt_title, R.id.txt_time }));
		}
		// The empty-state text follows the list size whether or not parsing succeeded, so a failed
		// first load with 0 items shows it.
		txt_null_data.setVisibility(wareList.size() == 0 ? View.VISIBLE : View.GONE);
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
		return View.inflate(this, R.layout.activity_courseware, null);
	}
}

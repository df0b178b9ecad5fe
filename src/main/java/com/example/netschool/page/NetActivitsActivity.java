/*
 * Shows one class's activities, newest start time first. onCreate reads the class, shows loading
 * and sends a GET answered by getActiviteCallback. That callback fills activiteList through
 * NetSchoolController and then either creates the adapter or updates it. The ListView keeps one
 * adapter across repeated loads.
 */
package com.example.netschool.page;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.model.ActiviteVo;
import com.example.model.netschoolVo.ClassTypeVo;
import com.example.netschool.NetSchoolController;
import com.example.netschool.adapter.ActiviteAadapter;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;
import com.example.constant.Constant;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 课程活动：班级的活动列表
 */
public class NetActivitsActivity extends BaseTitleBarActivity {

	private ClassTypeVo classTypeVo;
	private ListView lv_activite;
	private CustomFontTextView txt_null_data;
	/**
	 * This list is handed to the adapter and also passed to setData on later loads.
	 */
	private ArrayList<ActiviteVo> activiteList = new ArrayList<ActiviteVo>();
	private ActiviteAadapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.net_activite);
		setRightButtonVisibility(View.GONE);
		classTypeVo = (ClassTypeVo) getIntent().getSerializableExtra("ClassTypeVo");
		lv_activite = (ListView) findViewById(R.id.lv_activite);
		txt_null_data = (CustomFontTextView) findViewById(R.id.txt_null_data);
		showLoading();
		ConnectionManager.getInstance().send("v1", "classes",
				"activity?query=Classid%3A" + classTypeVo.Id + "&sortby=Starttime&order=desc&limit=-1",
				new JSONObject(), "GET", "getActiviteCallback", this);
	}

	public void getActiviteCallback(Object data) {
		hideLoading();
		if (NetSchoolController.getInstance().parseActiviteList(data, activiteList) == Constant.MSG_CODE_SUCCESS) {
			// The first successful reply creates and attaches the adapter; later ones reuse it
			// with setData and notifyDataSetChanged instead of replacing it.
			if (adapter == null) {
				adapter = new ActiviteAadapter(this, activiteList);
				lv_activite.setAdapter(adapter);
			} else {
				adapter.setData(activiteList);
				adapter.notifyDataSetChanged();
			}
		}
		// The empty-state text depends only on the list size, so it is also set after a failed
		// parse.
		txt_null_data.setVisibility(activiteList.size() == 0 ? View.VISIBLE : View.GONE);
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
		return View.inflate(this, R.layout.activity_net_activite, null);
	}
}

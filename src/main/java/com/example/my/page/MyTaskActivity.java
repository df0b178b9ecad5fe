package com.example.my.page;

import android.view.View;
import android.widget.ListView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.course.adapter.TaskAdpater;
import com.example.model.course.task.TaskItemVo;
import com.example.model.course.task.TaskRecordVo;
import com.example.model.course.task.TaskVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;
import com.example.utils.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的任务：每日任务、常规任务和完成进度，完成的任务可领取美钻（TaskAdpater）。
 * 先载入任务列表（users/tasklist），再载入当前用户的任务记录（users/taskrecord）。
 */
public class MyTaskActivity extends BaseTitleBarActivity {

	private ListView lvList;
	private CustomFontTextView txtNullData;
	private List<TaskItemVo> itemList = new ArrayList<TaskItemVo>();

	@Override
	public View getContentView() {
		View view = View.inflate(this, R.layout.activity_my_list, null);
		lvList = (ListView) view.findViewById(R.id.lv_list);
		txtNullData = (CustomFontTextView) view.findViewById(R.id.txt_null_data);
		setTitle(R.string.my_task);
		ConnectionManager.getInstance().send("v1", Constant.MSG_USERS_TASKLISTE, "?limit=-1", null, "GET",
				"taskListCallback", this);
		return view;
	}

	public void taskListCallback(Object object) {
		JSONArray array = getArray(object, "TaskInfo");
		if (array == null) {
			return;
		}
		itemList.clear();
		try {
			for (int i = 0; i < array.length(); i++) {
				itemList.add(GsonUtil.json2Bean(array.getJSONObject(i).toString(), TaskItemVo.class));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ConnectionManager.getInstance().send("v1", Constant.MSG_USERS_TASKRECORD, "?token=" + Global.token, null,
				"GET", "taskRecordCallback", this);
	}

	public void taskRecordCallback(Object object) {
		JSONArray array = getArray(object, "TaskRecord");
		if (array == null) {
			return;
		}
		Map<Integer, TaskRecordVo> recordMap = new HashMap<Integer, TaskRecordVo>();
		try {
			for (int i = 0; i < array.length(); i++) {
				TaskRecordVo record = GsonUtil.json2Bean(array.getJSONObject(i).toString(), TaskRecordVo.class);
				recordMap.put(record.Taskid, record);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		List<TaskVo> taskList = new ArrayList<TaskVo>();
		// 每日任务在前，常规任务在后，与TaskAdpater的分组标题一致
		for (int type = 1; type <= 2; type++) {
			for (TaskItemVo item : itemList) {
				if (item.Type == type) {
					TaskVo taskVo = new TaskVo();
					taskVo.taskItemVo = item;
					taskVo.taskRecordVo = recordMap.get(item.Id);
					taskList.add(taskVo);
				}
			}
		}
		lvList.setAdapter(new TaskAdpater(this, taskList));
		txtNullData.setVisibility(taskList.size() == 0 ? View.VISIBLE : View.GONE);
	}

	/** The array under key of a 200 reply (JSON null gives an empty array); null otherwise. */
	private JSONArray getArray(Object object, String key) {
		try {
			JSONObject respond = (JSONObject) object;
			if (respond.getInt("code") != 200) {
				return null;
			}
			JSONArray array = new JSONObject(respond.getString("body")).optJSONArray(key);
			return array == null ? new JSONArray() : array;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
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

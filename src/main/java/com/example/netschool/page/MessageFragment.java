package com.example.netschool.page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.example.artapp.R;
import com.example.model.DataManager;
import com.example.model.netschoolVo.ClassTypeVo;
import com.example.model.netschoolVo.MessageVo;
import com.example.netschool.NetSchoolController;
import com.example.netschool.adapter.MessageAdapter;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班主任 在线消息：班级与班主任的消息，可发送新消息
 */
public class MessageFragment extends Fragment implements View.OnClickListener {

	private ClassTypeVo classTypeVo;
	private View view;
	private ListView lv_message;
	private CustomFontTextView txt_null_data;
	private EditText edit_message;
	private CustomFontTextView txt_send;
	private MessageAdapter adapter;
	private List<MessageVo> mList = new ArrayList<MessageVo>();

	public MessageFragment() {
	}

	public MessageFragment(ClassTypeVo classTypeVo) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("ClassTypeVo", classTypeVo);
		setArguments(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		classTypeVo = (ClassTypeVo) getArguments().getSerializable("ClassTypeVo");
		view = inflater.inflate(R.layout.fragment_headmaster_message, container, false);
		lv_message = (ListView) view.findViewById(R.id.lv_message);
		txt_null_data = (CustomFontTextView) view.findViewById(R.id.txt_null_data);
		edit_message = (EditText) view.findViewById(R.id.edit_message);
		txt_send = (CustomFontTextView) view.findViewById(R.id.txt_send);
		txt_send.setOnClickListener(this);
		adapter = null;
		getMessageData();
		return view;
	}

	private void getMessageData() {
		ConnectionManager.getInstance().send("v1", "classes/teacher",
				"message?query=Classid%3A" + classTypeVo.Id + "&sortby=Id&order=desc&limit=-1",
				new JSONObject(), "GET", "getMessageCallback", this);
	}

	public void getMessageCallback(Object data) {
		if (view == null) {
			return;
		}
		List<MessageVo> list = new ArrayList<MessageVo>();
		if (NetSchoolController.getInstance().parseTeacherMessageList(data, list) == 200) {
			mList.clear();
			mList.addAll(list);
			if (adapter == null) {
				adapter = new MessageAdapter(mList, DataManager.getInstance().teacherMap.get(classTypeVo.Id));
				lv_message.setAdapter(adapter);
			} else {
				adapter.setList(mList);
				adapter.notifyDataSetChanged();
			}
		}
		txt_null_data.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_send:
			sendMessage();
			break;
		}
	}

	private void sendMessage() {
		String content = edit_message.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			return;
		}
		try {
			JSONObject ob = new JSONObject();
			ob.put("Classid", classTypeVo.Id);
			ob.put("Uid", DataManager.getInstance().userInfoVo.Uid);
			ob.put("Content", content);
			txt_send.setEnabled(false);
			ConnectionManager.getInstance().send("v1", "classes/teacher", "message", ob, "POST",
					"sendMessageCallback", this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void sendMessageCallback(Object data) {
		if (view == null) {
			return;
		}
		txt_send.setEnabled(true);
		if (NetSchoolController.getInstance().requestState(data) == 200) {
			edit_message.setText("");
			getMessageData();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		view = null;
	}
}

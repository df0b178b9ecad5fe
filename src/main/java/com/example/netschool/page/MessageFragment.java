/*
 * Lists the messages between one class and its head teacher. The ClassTypeVo travels in the
 * arguments Bundle, so onCreateView finds it even when the fragment was re-created through the
 * empty constructor. onCreateView inflates the layout and sends a GET sorted by Id descending.
 * getMessageCallback refills mList and builds a MessageAdapter with the class's teacher list from
 * DataManager.teacherMap. The view field also serves as a liveness flag: onDestroyView sets it to
 * null, and a reply that arrives after that is dropped.
 */
package com.example.netschool.page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.artapp.R;
import com.example.model.DataManager;
import com.example.model.netschoolVo.ClassTypeVo;
import com.example.model.netschoolVo.MessageVo;
import com.example.netschool.NetSchoolController;
import com.example.netschool.adapter.MessageAdapter;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;
import com.example.constant.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 班主任 在线消息：班级与班主任的消息
 */
public class MessageFragment extends Fragment {

	private ClassTypeVo classTypeVo;
	private View view;
	private ListView lv_message;
	private CustomFontTextView txt_null_data;
	private List<MessageVo> mList = new ArrayList<MessageVo>();

	public MessageFragment() {
	}

	/**
	 * Putting the class in the arguments rather than a field lets it survive re-creation, which
	 * uses the no-argument constructor.
	 */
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
		getMessageData();
		return view;
	}

	private void getMessageData() {
		ConnectionManager.getInstance().send("v1", "classes/teacher",
				"message?query=Classid%3A" + classTypeVo.Id + "&sortby=Id&order=desc&limit=-1",
				new JSONObject(), "GET", "getMessageCallback", this);
	}

	public void getMessageCallback(Object data) {
		// A reply can arrive after onDestroyView; the list widgets would then belong to a
		// discarded view, so nothing is touched.
		if (view == null) {
			return;
		}
		// Cleared before parsing, so a failed parse leaves the list empty and the empty-state text
		// shows.
		mList.clear();
		if (NetSchoolController.getInstance().parseTeacherMessageList(data, mList) == Constant.MSG_CODE_SUCCESS) {
			// The adapter is rebuilt on every successful load, picking up the teacher list current
			// at that moment.
			lv_message.setAdapter(new MessageAdapter(mList, DataManager.getInstance().teacherMap.get(classTypeVo.Id)));
		}
		txt_null_data.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		view = null;
	}
}

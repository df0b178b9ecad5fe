/*
 * Lists one class's notices and lets teachers of that class edit them. The class is passed in the
 * arguments; onCreateView fetches the notices, newest Id first, and getNoticeCallback builds a
 * NotticeAdapter with this fragment's handler and the user's teacher status. The adapter posts
 * what=2 with a row position, and the handler opens an edit dialog for that notice. On submit,
 * modifyNotice keeps the notice and its new text in fields and sends a PUT. modifyNoticeCallback
 * writes that text into the notice only after the server accepts it. onDestroyView sets view to
 * null so late replies are ignored.
 */
package com.example.netschool.page;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.example.artapp.R;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.model.netschoolVo.ClassTypeVo;
import com.example.model.netschoolVo.NotticeVo;
import com.example.model.netschoolVo.TeacherVo;
import com.example.netschool.NetSchoolController;
import com.example.netschool.adapter.NotticeAdapter;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;
import com.example.utils.TipsUtils;
import com.example.constant.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班主任 公告：班级公告列表，老师可编辑、撤销
 */
public class NotticeFragment extends Fragment {

	private ClassTypeVo classTypeVo;
	private View view;
	private ListView lv_notice;
	private CustomFontTextView txt_null_data;
	private NotticeAdapter adapter;
	private List<NotticeVo> mList = new ArrayList<NotticeVo>();
	/** 正在编辑的公告 */
	private NotticeVo editVo;
	/**
	 * Together with editVo, this is the one pending edit; the PUT reply carries no notice, so the
	 * callback reads these fields, and a second edit sent before the reply overwrites them.
	 */
	private String editTitle, editContent;

	public NotticeFragment() {
	}

	/**
	 * Stored in the arguments so the class survives re-creation through the empty constructor.
	 */
	public NotticeFragment(ClassTypeVo classTypeVo) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("ClassTypeVo", classTypeVo);
		setArguments(bundle);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		classTypeVo = (ClassTypeVo) getArguments().getSerializable("ClassTypeVo");
		view = inflater.inflate(R.layout.fragment_headmaster_notice, container, false);
		lv_notice = (ListView) view.findViewById(R.id.lv_notice);
		txt_null_data = (CustomFontTextView) view.findViewById(R.id.txt_null_data);
		getNoticeData();
		return view;
	}

	/**
	 * 班级的老师（teacherMap 中的）可以编辑、撤销公告
	 */
	private boolean isTeacher() {
		// Matches the user's Uid against each TeacherVo of this class; when teacherMap has no
		// entry for the class the answer is false. For example, with teachers A and B and user B
		// it returns true.
		UserInfoVo infoVo = DataManager.getInstance().userInfoVo;
		List<TeacherVo> teacherList = DataManager.getInstance().teacherMap.get(classTypeVo.Id);
		if (teacherList != null) {
			for (TeacherVo vo : teacherList) {
				if (vo.getUid().equals(infoVo.Uid)) {
					return true;
				}
			}
		}
		return false;
	}

	private void getNoticeData() {
		ConnectionManager.getInstance().send("v1", "classes/teacher",
				"notice?query=Classid%3A" + classTypeVo.Id + "&sortby=Id&order=desc&limit=-1",
				new JSONObject(), "GET", "getNoticeCallback", this);
	}

	public void getNoticeCallback(Object data) {
		// The reply may come after the view is destroyed; its widgets are then stale and are left
		// alone.
		if (view == null) {
			return;
		}
		if (NetSchoolController.getInstance().parseNotticeList(data, mList) == Constant.MSG_CODE_SUCCESS) {
			// Rebuilt on each successful load, so the edit rights are checked again against the
			// current teacherMap.
			adapter = new NotticeAdapter(getActivity(), handler, mList, isTeacher());
			lv_notice.setAdapter(adapter);
		}
		txt_null_data.setVisibility(mList.size() == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * NotticeAdapter 发送 what=2，obj 为要编辑的公告位置
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				// msg.obj is an Integer row position; the adapter was built on this same mList, so
				// the position selects the notice the row shows.
				editNotice(mList.get((Integer) msg.obj));
				break;
			}
		}
	};

	private void editNotice(final NotticeVo vo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_notice_edit, null);
		builder.setView(dialogView);
		final AlertDialog dialog = builder.create();
		dialog.show();
		final EditText edit_title = (EditText) dialogView.findViewById(R.id.edit_title);
		final EditText edit_content = (EditText) dialogView.findViewById(R.id.edit_content);
		CustomFontTextView txt_cancel = (CustomFontTextView) dialogView.findViewById(R.id.txt_cancel);
		CustomFontTextView txt_submit = (CustomFontTextView) dialogView.findViewById(R.id.txt_submit);
		// The dialog opens prefilled with the current title and content.
		edit_title.setText(vo.getTitle());
		edit_content.setText(vo.getContent());
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		txt_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = edit_title.getText().toString().trim();
				String content = edit_content.getText().toString().trim();
				// Both fields are required after trimming, so whitespace-only text counts as
				// empty; the dialog stays open with a tip.
				if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
					TipsUtils.getInstance().showTips(getString(R.string.notice_edit_null));
					return;
				}
				// The dialog closes before the request, and the notice is changed only when the
				// reply succeeds.
				dialog.dismiss();
				modifyNotice(vo, title, content);
			}
		});
	}

	private void modifyNotice(NotticeVo vo, String title, String content) {
		try {
			editVo = vo;
			editTitle = title;
			editContent = content;
			JSONObject ob = new JSONObject();
			ob.put("Title", title);
			ob.put("Content", content);
			ob.put("Uid", DataManager.getInstance().userInfoVo.Uid);
			// The notice id becomes the last path segment of the PUT address.
			ConnectionManager.getInstance().send("v1", "classes/teacher/notice", String.valueOf(vo.getId()), ob,
					"PUT", "modifyNoticeCallback", this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void modifyNoticeCallback(Object data) {
		if (view == null) {
			return;
		}
		// A failed edit leaves the shown notice unchanged, because the fields are copied only on
		// success.
		if (NetSchoolController.getInstance().requestState(data) == Constant.MSG_CODE_SUCCESS) {
			editVo.setTitle(editTitle);
			editVo.setContent(editContent);
			// adapter is set here: an edit can start only from one of its rows.
			adapter.notifyDataSetChanged();
			TipsUtils.getInstance().showTips(getString(R.string.notice_modify_success));
		} else {
			TipsUtils.getInstance().showTips(getString(R.string.notice_modify_fail));
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		view = null;
	}
}

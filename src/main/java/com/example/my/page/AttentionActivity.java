package com.example.my.page;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.model.UserInfoVo;
import com.example.my.MyFragmentController;
import com.example.my.adapter.AttentionAdapter;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注、粉丝列表：extra "uid" 的用户关注的人（type AttentionAdapter.TYPE_ATTENTION）
 * 或关注他的人（TYPE_FANS）。本人的列表可取消关注、加关注。
 */
public class AttentionActivity extends BaseTitleBarActivity {

	private ListView lvList;
	private CustomFontTextView txtNullData;
	private List<UserInfoVo> userList = new ArrayList<UserInfoVo>();
	private AttentionAdapter adapter;
	private String uid;
	private byte type;

	@Override
	public View getContentView() {
		View view = View.inflate(this, R.layout.activity_my_list, null);
		lvList = (ListView) view.findViewById(R.id.lv_list);
		txtNullData = (CustomFontTextView) view.findViewById(R.id.txt_null_data);
		uid = getIntent().getStringExtra("uid");
		type = getIntent().getByteExtra("type", AttentionAdapter.TYPE_ATTENTION);
		adapter = new AttentionAdapter(userList, uid, type);
		lvList.setAdapter(adapter);
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AttentionActivity.this, UserInfoActivity.class);
				intent.putExtra("uid", userList.get(position).Uid);
				startActivity(intent);
			}
		});
		setTitle(type == AttentionAdapter.TYPE_FANS ? R.string.my_fans : R.string.my_attention);
		// 关注的人：Uid为该用户的关注记录；粉丝：Auid（被关注的人）为该用户的记录
		String field = type == AttentionAdapter.TYPE_FANS ? "Auid" : "Uid";
		ConnectionManager.getInstance().send("v1", "users/attention", "?query=" + field + "%3A" + uid + "&limit=-1",
				null, "GET", "attentionCallback", this);
		return view;
	}

	public void attentionCallback(Object object) {
		List<UserInfoVo> list = new ArrayList<UserInfoVo>();
		if (MyFragmentController.getInstance().parseAttentionList(object, list) == 200) {
			userList.clear();
			userList.addAll(list);
			adapter.notifyDataSetChanged();
			txtNullData.setVisibility(userList.size() == 0 ? View.VISIBLE : View.GONE);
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

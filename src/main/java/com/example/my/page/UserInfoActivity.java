package com.example.my.page;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Global;
import com.example.login.LoginActivity;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.my.MyFragmentController;
import com.example.my.adapter.AttentionAdapter;
import com.example.my.adapter.BaseInfoAdapter;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;
import com.example.utils.RequestURLUtil;
import com.example.utils.UserInfoUtils;
import com.example.view.RoundHead;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料：extra "uid" 的用户的头像、昵称、角色和基本信息（BaseInfoAdapter），
 * 他的作品、图片收藏、关注、粉丝入口。看别人的资料时可关注/取消关注。
 */
public class UserInfoActivity extends BaseTitleBarActivity {

	private RoundHead rhHead;
	private ImageView ivRole;
	private CustomFontTextView tvNickname, btnAttention;
	private ListView lvInfo;

	private String uid;
	private boolean mine;
	/** 当前用户是否已关注该用户 */
	private boolean attention;

	@Override
	public View getContentView() {
		View view = View.inflate(this, R.layout.activity_user_info, null);
		rhHead = (RoundHead) view.findViewById(R.id.rh_head);
		ivRole = (ImageView) view.findViewById(R.id.iv_role);
		tvNickname = (CustomFontTextView) view.findViewById(R.id.tv_nickname);
		btnAttention = (CustomFontTextView) view.findViewById(R.id.btn_attention);
		lvInfo = (ListView) view.findViewById(R.id.lv_info);
		int[] ids = { R.id.layout_opus, R.id.layout_image_collect, R.id.layout_attention, R.id.layout_fans,
				R.id.btn_attention };
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(this);
		}

		uid = getIntent().getStringExtra("uid");
		UserInfoVo me = DataManager.getInstance().userInfoVo;
		mine = me != null && me.Uid.equals(uid);
		btnAttention.setVisibility(View.GONE);
		setTitle(R.string.user_info);

		if (mine) {
			ConnectionManager.getInstance().send("v1", "users", "?token=" + Global.token, null, "GET",
					"userInfoCallback", this);
		} else {
			ConnectionManager.getInstance().send("v1", "users", uid, null, "GET", "userInfoCallback", this);
			if (me != null) {
				ConnectionManager.getInstance().send("v1", "users/attention",
						"?query=Uid%3A" + me.Uid + "%2CAuid%3A" + uid + "&limit=-1", null, "GET", "attentionStateCallback",
						this);
			}
		}
		return view;
	}

	public void userInfoCallback(Object object) {
		UserInfoVo vo = MyFragmentController.getInstance().parseUserInfo(object);
		if (vo == null) {
			return;
		}
		if (mine) {
			DataManager.getInstance().userInfoVo = vo;
		}
		UserInfoUtils.updateUserHead(rhHead, vo.Avatar);
		ivRole.setImageDrawable(UserInfoUtils.getRole(vo.Role));
		tvNickname.setText(vo.Nickname);
		List<String> labels = new ArrayList<String>();
		labels.add(getString(R.string.info_nickname));
		labels.add(getString(R.string.info_sex));
		labels.add(getString(R.string.info_registertime));
		lvInfo.setAdapter(new BaseInfoAdapter(labels, vo, false));
	}

	public void attentionStateCallback(Object object) {
		List<UserInfoVo> list = new ArrayList<UserInfoVo>();
		if (MyFragmentController.getInstance().parseAttentionList(object, list) == 200) {
			attention = list.size() > 0;
			showAttention();
		}
	}

	private void showAttention() {
		btnAttention.setVisibility(View.VISIBLE);
		btnAttention.setText(attention ? R.string.has_attention : R.string.add_attention);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = null;
		switch (v.getId()) {
		case R.id.layout_opus:
			intent = new Intent(this, MyOpusActivity.class);
			break;
		case R.id.layout_image_collect:
			intent = new Intent(this, ImageCollectActivity.class);
			break;
		case R.id.layout_attention:
			intent = new Intent(this, AttentionActivity.class);
			intent.putExtra("type", AttentionAdapter.TYPE_ATTENTION);
			break;
		case R.id.layout_fans:
			intent = new Intent(this, AttentionActivity.class);
			intent.putExtra("type", AttentionAdapter.TYPE_FANS);
			break;
		case R.id.btn_attention:
			changeAttention();
			return;
		default:
			return;
		}
		intent.putExtra("uid", uid);
		startActivity(intent);
	}

	/**
	 * 关注（POST {"Auid"}）或取消关注（DELETE &auid=）
	 */
	private void changeAttention() {
		if (DataManager.getInstance().userInfoVo == null) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}
		String url = RequestURLUtil.getRequestURL(Global.token, null, null, null, null, 0, 0);
		if (attention) {
			ConnectionManager.getInstance().send("v1", "users/attention", url + "&auid=" + uid, null, "DELETE",
					"changeAttentionCallback", this);
		} else {
			JSONObject params = new JSONObject();
			try {
				params.put("Auid", uid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			ConnectionManager.getInstance().send("v1", "users/attention", url, params, "POST",
					"changeAttentionCallback", this);
		}
	}

	public void changeAttentionCallback(Object object) {
		int code = MyFragmentController.getInstance().requestState(object);
		if (code == 200 || code == 630) {
			attention = !attention || code == 630;
			showAttention();
		} else {
			Toast.makeText(this, R.string.change_failed, Toast.LENGTH_SHORT).show();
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

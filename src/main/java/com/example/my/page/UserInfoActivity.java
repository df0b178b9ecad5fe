/*
 * Requests the user named by the uid extra as soon as the content view is built, and fills the
 * avatar and info list when the reply arrives.
 */
package com.example.my.page;

import android.view.View;
import android.widget.ListView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.model.UserInfoVo;
import com.example.my.MyFragmentController;
import com.example.my.adapter.BaseInfoAdapter;
import com.example.services.https.ConnectionManager;
import com.example.utils.UserInfoUtils;
import com.example.view.RoundHead;

import java.util.Arrays;

/**
 * 个人资料：extra "uid" 的用户的头像和基本信息（昵称、性别、注册时间）
 */
public class UserInfoActivity extends BaseTitleBarActivity {

	private View view;

	@Override
	public View getContentView() {
		view = View.inflate(this, R.layout.activity_user_info, null);
		setTitle(R.string.user_info);
		// The uid is passed as the whole parameter string, with no query prefix.
		ConnectionManager.getInstance().send("v1", "users", getIntent().getStringExtra("uid"), null, "GET",
				"userInfoCallback", this);
		return view;
	}

	public void userInfoCallback(Object object) {
		UserInfoVo vo = MyFragmentController.getInstance().parseUserInfo(object);
		// On a null parse the page stays empty. The three labels are passed in display order
		// together with the user object.
		if (vo != null) {
			UserInfoUtils.updateUserHead((RoundHead) view.findViewById(R.id.rh_head), vo.Avatar);
			((ListView) view.findViewById(R.id.lv_info)).setAdapter(new BaseInfoAdapter(Arrays.asList(
					getString(R.string.info_nickname), getString(R.string.info_sex), getString(R.string.info_registertime)),
					vo, false));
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

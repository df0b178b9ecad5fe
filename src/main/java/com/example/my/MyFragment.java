package com.example.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.artapp.R;
import com.example.base.BaseFragment;
import com.example.constant.Global;
import com.example.model.AdvertVo;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.my.adapter.AttentionAdapter;
import com.example.my.page.AttentionActivity;
import com.example.my.page.ImageCollectActivity;
import com.example.my.page.InviteCodeActivity;
import com.example.my.page.MyArticleActivity;
import com.example.my.page.MyCouponActivity;
import com.example.my.page.MyFriendActivity;
import com.example.my.page.MyOpusActivity;
import com.example.my.page.MySignActivity;
import com.example.my.page.MyTaskActivity;
import com.example.my.page.SystemMessageActivity;
import com.example.my.page.UserInfoActivity;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;
import com.example.utils.UIUtils;
import com.example.utils.UserInfoUtils;
import com.example.view.RoundHead;

import java.util.ArrayList;
import java.util.List;

/**
 * "我的"页：头像、昵称、角色、VIP等级、美钻余额（每次显示时按users重新载入），
 * 签到、任务、作品、收藏、关注、粉丝、系统消息、优惠券、邀请码、好友等入口，以及我的广告位。
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

	/** 我的广告位的广告分类 */
	private static final int TYPE_MY_ADVERT = 14;
	private static final int REQUEST_SIGN = 1;
	/** MySignActivity签到成功的结果码 */
	private static final int RESULT_SIGNED = 3;

	private View view;
	private RoundHead rhHead;
	private ImageView ivRole, ivVip;
	private CustomFontTextView tvNickname, tvMoney;
	private LinearLayout layoutTextLink, textLink;

	private List<AdvertVo> advertList = new ArrayList<AdvertVo>();
	private boolean advertLoaded;

	public MyFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_my, container, false);
			rhHead = (RoundHead) view.findViewById(R.id.rh_head);
			ivRole = (ImageView) view.findViewById(R.id.iv_role);
			ivVip = (ImageView) view.findViewById(R.id.iv_vip);
			tvNickname = (CustomFontTextView) view.findViewById(R.id.tv_nickname);
			tvMoney = (CustomFontTextView) view.findViewById(R.id.tv_money);
			layoutTextLink = (LinearLayout) view.findViewById(R.id.layout_textlink_parent);
			textLink = (LinearLayout) view.findViewById(R.id.layout_textlink);
			int[] ids = { R.id.layout_user, R.id.btn_sign, R.id.layout_task, R.id.layout_opus,
					R.id.layout_image_collect, R.id.layout_article_collect, R.id.layout_attention, R.id.layout_fans,
					R.id.layout_system, R.id.layout_coupon, R.id.layout_invite, R.id.layout_friend };
			for (int id : ids) {
				view.findViewById(id).setOnClickListener(this);
			}
		} else if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		showUser();
		if (advertList.size() > 0) {
			addTextLink(layoutTextLink, textLink, advertList);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 其他页面（任务、兑换、购买）可能已改变本地的美钻余额
		showUser();
	}

	/**
	 * 每次选中"我的"标签时：重新载入用户信息，第一次时载入广告
	 */
	@Override
	public void init() {
		showUser();
		if (!TextUtils.isEmpty(Global.token)) {
			ConnectionManager.getInstance().send("v1", "users", "?token=" + Global.token, null, "GET",
					"userInfoCallback", this);
		}
		if (!advertLoaded) {
			advertLoaded = true;
			ConnectionManager.getInstance().send("v1", "adverts/mulit?classes=" + TYPE_MY_ADVERT, null, null, "GET",
					"advertCallback", this);
		}
	}

	public void userInfoCallback(Object object) {
		UserInfoVo userInfoVo = MyFragmentController.getInstance().parseUserInfo(object);
		if (userInfoVo != null) {
			DataManager.getInstance().userInfoVo = userInfoVo;
			showUser();
		}
	}

	public void advertCallback(Object object) {
		List<AdvertVo> list = new ArrayList<AdvertVo>();
		if (MyFragmentController.getInstance().parseAdverts(object, list) == 200) {
			advertList = list;
			if (view != null && context != null) {
				addTextLink(layoutTextLink, textLink, advertList);
			}
		} else {
			advertLoaded = false;
		}
	}

	private void showUser() {
		UserInfoVo user = DataManager.getInstance().userInfoVo;
		if (view == null || user == null) {
			return;
		}
		UserInfoUtils.updateUserHead(rhHead, user.Avatar);
		tvNickname.setText(user.Nickname);
		ivRole.setImageDrawable(UserInfoUtils.getRole(user.Role));
		ivVip.setImageDrawable(UserInfoUtils.getVipIcon(user.Userlevel));
		ivVip.setVisibility(user.Userlevel > 0 ? View.VISIBLE : View.GONE);
		tvMoney.setText(UIUtils.getContext().getString(R.string.my_money, user.Money));
	}

	@Override
	public void onClick(View v) {
		UserInfoVo user = DataManager.getInstance().userInfoVo;
		if (user == null) {
			return;
		}
		Intent intent = null;
		switch (v.getId()) {
		case R.id.layout_user:
			intent = new Intent(getActivity(), UserInfoActivity.class);
			intent.putExtra("uid", user.Uid);
			break;
		case R.id.btn_sign:
			startActivityForResult(new Intent(getActivity(), MySignActivity.class), REQUEST_SIGN);
			return;
		case R.id.layout_task:
			intent = new Intent(getActivity(), MyTaskActivity.class);
			break;
		case R.id.layout_opus:
			intent = new Intent(getActivity(), MyOpusActivity.class);
			intent.putExtra("uid", user.Uid);
			break;
		case R.id.layout_image_collect:
			intent = new Intent(getActivity(), ImageCollectActivity.class);
			intent.putExtra("uid", user.Uid);
			break;
		case R.id.layout_article_collect:
			intent = new Intent(getActivity(), MyArticleActivity.class);
			intent.putExtra("uid", user.Uid);
			break;
		case R.id.layout_attention:
			intent = new Intent(getActivity(), AttentionActivity.class);
			intent.putExtra("uid", user.Uid);
			intent.putExtra("type", AttentionAdapter.TYPE_ATTENTION);
			break;
		case R.id.layout_fans:
			intent = new Intent(getActivity(), AttentionActivity.class);
			intent.putExtra("uid", user.Uid);
			intent.putExtra("type", AttentionAdapter.TYPE_FANS);
			break;
		case R.id.layout_system:
			intent = new Intent(getActivity(), SystemMessageActivity.class);
			break;
		case R.id.layout_coupon:
			intent = new Intent(getActivity(), MyCouponActivity.class);
			break;
		case R.id.layout_invite:
			intent = new Intent(getActivity(), InviteCodeActivity.class);
			break;
		case R.id.layout_friend:
			intent = new Intent(getActivity(), MyFriendActivity.class);
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 签到成功：美钻已变，按服务器重新载入
		if (requestCode == REQUEST_SIGN && resultCode == RESULT_SIGNED) {
			init();
		}
	}
}

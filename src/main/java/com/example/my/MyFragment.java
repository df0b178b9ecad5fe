/*
 * Builds the "my" tab: a header with the cached user's avatar, role, nickname and balance, a set
 * of entry buttons, and one shared list view. A button either opens another page, passing the
 * user's uid, or sends a GET request. That request's named callback parses the reply and replaces
 * the list's adapter, so the list shows the section loaded last. User data flows from the users
 * request into DataManager and back out through showUser, which runs on view creation, on each
 * user reply and whenever the task adapter reports a change. The task section chains two requests
 * through the taskItems field.
 */
package com.example.my;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.artapp.R;
import com.example.base.BaseFragment;
import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.course.CourseController;
import com.example.course.adapter.CourseArticleAdapter;
import com.example.course.adapter.TaskAdpater;
import com.example.mall.MallController;
import com.example.mall.pageView.MallAddressMangerActivity;
import com.example.mall.pageView.MallRechargeActivity;
import com.example.mall.pageView.MallRechargeRecordActivity;
import com.example.mall.pageView.MallRecordActivity;
import com.example.model.AdvertVo;
import com.example.model.DataManager;
import com.example.model.SystemVo;
import com.example.model.UserInfoVo;
import com.example.model.course.task.ArticleInfoVo;
import com.example.model.course.task.TaskItemVo;
import com.example.model.course.task.TaskRecordVo;
import com.example.model.course.task.TaskVo;
import com.example.model.question.BaseQuestionVo;
import com.example.model.mallVo.MyCouponVo;
import com.example.my.adapter.AttentionAdapter;
import com.example.my.adapter.CouponAdapter;
import com.example.my.adapter.SystemAdapter;
import com.example.my.page.ImageCollectActivity;
import com.example.my.page.InviteCodeActivity;
import com.example.my.page.MyFriendActivity;
import com.example.my.page.MyOpusActivity;
import com.example.my.page.MySignActivity;
import com.example.my.page.UserInfoActivity;
import com.example.questions.QuestionController;
import com.example.questions.adpaters.QuestionAdapater;
import com.example.services.https.ConnectionManager;
import com.example.utils.UIUtils;
import com.example.utils.UserInfoUtils;
import com.example.view.RoundHead;

import java.util.ArrayList;
import java.util.List;

/**
 * "我的"页：头像、昵称、角色、美钻余额（每次显示和签到成功后按users重新载入）、我的广告位，
 * 签到、个人资料、作品、图片收藏、邀请码、好友、钱包、地址、购买与充值记录的入口；
 * 任务、问题收藏、文章收藏、关注、粉丝、系统消息、优惠券显示在本页下方的列表中。
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

	/** 我的广告位：MainActivity的广告请求不含14和17，17是名师说（ChannelFragment），14留给这一页 */
	private static final int TYPE_MY_ADVERT = 14;
	/**
	 * Request code for the sign-in page. onActivityResult reloads only when that page returns
	 * RESULT_SIGNED.
	 */
	private static final int REQUEST_SIGN = 1;
	/** MySignActivity签到成功的结果码 */
	private static final int RESULT_SIGNED = 3;

	private View view;
	private ListView lvList;
	private List<AdvertVo> advertList;
	private List<TaskItemVo> taskItems;
	/**
	 * Records which attention list was requested last, because attentionCallback gets no such hint
	 * from the reply.
	 */
	private byte attentionType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The first call inflates the view and wires every clickable id. Later calls reuse the
		// view but first detach it from its previous parent, since a view can have only one
		// parent.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_my, container, false);
			lvList = (ListView) view.findViewById(R.id.lv_list);
			int[] ids = { R.id.layout_user, R.id.btn_sign, R.id.txt_task, R.id.txt_opus, R.id.txt_image_collect,
					R.id.txt_article, R.id.txt_attention, R.id.txt_fans, R.id.txt_system, R.id.txt_coupon,
					R.id.txt_wallet, R.id.txt_address, R.id.txt_record, R.id.txt_recharge_record, R.id.txt_invite,
					R.id.txt_friend, R.id.txt_question_collect };
			// The 17 ids here match the cases in onClick, so a new button needs an entry in both.
			for (int id : ids) {
				view.findViewById(id).setOnClickListener(this);
			}
		} else if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// showUser returns early while no user is cached; userCallback fills the header once the
		// server replies.
		showUser();
		return view;
	}

	/**
	 * 每次选中"我的"标签：重新载入用户信息；第一次时载入我的广告
	 */
	@Override
	public void init() {
		// The user is reloaded on every call. The advert request goes out only once, because
		// advertList is no longer null afterwards, even if that request fails.
		send("users", "?token=" + Global.token, "userCallback");
		if (advertList == null) {
			advertList = new ArrayList<AdvertVo>();
			send("adverts/mulit?classes=" + TYPE_MY_ADVERT, null, "advertCallback");
		}
	}

	/**
	 * Every request is a GET on v1. callback names one of the public methods below that take the
	 * reply object.
	 */
	private void send(String method, String param, String callback) {
		ConnectionManager.getInstance().send("v1", method, param, null, "GET", callback, this);
	}

	public void userCallback(Object object) {
		// A null result leaves both the cached user and the header unchanged.
		UserInfoVo userInfoVo = MyFragmentController.getInstance().parseUserInfo(object);
		if (userInfoVo != null) {
			DataManager.getInstance().userInfoVo = userInfoVo;
			showUser();
		}
	}

	public void advertCallback(Object object) {
		// The same advertList is passed to the parser and then to addTextLink.
		MyFragmentController.getInstance().parseAdverts(object, advertList);
		addTextLink((LinearLayout) view.findViewById(R.id.layout_textlink_parent),
				(LinearLayout) view.findViewById(R.id.layout_textlink), advertList);
	}

	private void showUser() {
		UserInfoVo user = DataManager.getInstance().userInfoVo;
		if (view == null || user == null) {
			return;
		}
		UserInfoUtils.updateUserHead((RoundHead) view.findViewById(R.id.rh_head), user.Avatar);
		((ImageView) view.findViewById(R.id.iv_role)).setImageDrawable(UserInfoUtils.getRole(user.Role));
		((TextView) view.findViewById(R.id.tv_nickname)).setText(user.Nickname);
		((TextView) view.findViewById(R.id.tv_money)).setText(UIUtils.getContext().getString(R.string.my_money,
				user.Money));
	}

	@Override
	public void onClick(View v) {
		// The uid is read first because the collect and attention queries and the page extra all
		// need it.
		String uid = DataManager.getInstance().userInfoVo.Uid;
		Class<?> page = null;
		switch (v.getId()) {
		case R.id.btn_sign:
			// Opened for a result so that a successful sign-in can refresh the balance.
			startActivityForResult(new Intent(context, MySignActivity.class), REQUEST_SIGN);
			break;
		case R.id.layout_user:
			page = UserInfoActivity.class;
			break;
		case R.id.txt_opus:
			page = MyOpusActivity.class;
			break;
		case R.id.txt_image_collect:
			page = ImageCollectActivity.class;
			break;
		case R.id.txt_invite:
			page = InviteCodeActivity.class;
			break;
		case R.id.txt_friend:
			page = MyFriendActivity.class;
			break;
		case R.id.txt_wallet:
			page = MallRechargeActivity.class;
			break;
		case R.id.txt_address:
			page = MallAddressMangerActivity.class;
			break;
		case R.id.txt_record:
			page = MallRecordActivity.class;
			break;
		case R.id.txt_recharge_record:
			page = MallRechargeRecordActivity.class;
			break;
		case R.id.txt_task:
			// The task list reply triggers a second request for the user's task records; see
			// taskListCallback.
			send(Constant.MSG_USERS_TASKLISTE, "?limit=-1", "taskListCallback");
			break;
		case R.id.txt_article:
			// The query is percent-encoded and decodes to Type:<type>,Uid:<uid>, filtering
			// collections by both type and owner.
			send(Constant.MSG_USERS, "collect?query=Type%3A" + Constant.COLLENT_TYPE_WORD + "%2CUid%3A" + uid
					+ "&limit=-1", "articleCallback");
			break;
		case R.id.txt_question_collect:
			send(Constant.MSG_USERS, "collect?query=Type%3A" + Constant.STATUS_QUESTION_COLLECT + "%2CUid%3A" + uid
					+ "&limit=-1", "questionCollectCallback");
			break;
		case R.id.txt_attention:
		case R.id.txt_fans:
			// 关注的人：Uid为本人的关注记录；粉丝：Auid（被关注的人）为本人的记录
			attentionType = v.getId() == R.id.txt_fans ? AttentionAdapter.TYPE_FANS : AttentionAdapter.TYPE_ATTENTION;
			// For example, a tap on fans sends ?query=Auid%3A<uid>&limit=-1. A tap on attention
			// sends the same query with Uid.
			send("users/attention", "?query=" + (v.getId() == R.id.txt_fans ? "Auid" : "Uid") + "%3A" + uid
					+ "&limit=-1", "attentionCallback");
			break;
		case R.id.txt_system:
			send(Constant.MSG_SYSTEM, "?token=" + Global.token + "&limit=-1", "systemCallback");
			break;
		case R.id.txt_coupon:
			send(Constant.MSG_PRODUCTS, "mycoupon?token=" + Global.token + "&limit=-1", "couponCallback");
			break;
		}
		// Only the page-opening cases set page. The request cases leave it null and end without
		// navigating.
		if (page != null) {
			startActivity(new Intent(context, page).putExtra("uid", uid));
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

	/** 任务列表（每日任务在前），再载入本人的任务记录 */
	public void taskListCallback(Object object) {
		// taskItems is kept in a field because taskRecordCallback merges the records into it. A
		// null parse stops the chain and leaves the list as it was.
		taskItems = CourseController.getInstance().parseList(object, "TaskInfo", TaskItemVo.class);
		if (taskItems != null) {
			send(Constant.MSG_USERS_TASKRECORD, "?token=" + Global.token, "taskRecordCallback");
		}
	}

	public void taskRecordCallback(Object object) {
		List<TaskRecordVo> records = CourseController.getInstance().parseList(object, "TaskRecord", TaskRecordVo.class);
		if (records == null) {
			return;
		}
		// Each task becomes one row, in server order. A task with no matching record keeps a null
		// taskRecordVo, and if several records share a Taskid the last one wins.
		List<TaskVo> list = new ArrayList<TaskVo>();
		for (TaskItemVo item : taskItems) {
			TaskVo taskVo = new TaskVo();
			taskVo.taskItemVo = item;
			for (TaskRecordVo record : records) {
				if (record.Taskid == item.Id) {
					taskVo.taskRecordVo = record;
				}
			}
			list.add(taskVo);
		}
		// Any notifyDataSetChanged on this adapter triggers showUser, which rereads the user from
		// DataManager.
		TaskAdpater adapter = new TaskAdpater(context, list);
		// 领取奖励后本地美钻已变
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				showUser();
			}
		});
		lvList.setAdapter(adapter);
	}

	public void articleCallback(Object object) {
		// Unlike the task and question sections, an empty or failed parse still replaces the list
		// with an empty adapter.
		List<ArticleInfoVo> list = new ArrayList<ArticleInfoVo>();
		MyFragmentController.getInstance().parseArticleCollectList(object, list);
		lvList.setAdapter(new CourseArticleAdapter(list, DataManager.getInstance().userInfoVo.Uid));
	}

	/** 问题收藏：问题列表的收藏页模式，可在行上取消收藏 */
	public void questionCollectCallback(Object object) {
		// A null list leaves the current list adapter in place.
		List<BaseQuestionVo> list = QuestionController.getInstance().parseCollectList(object);
		if (list != null) {
			QuestionAdapater adapter = new QuestionAdapater(getActivity(), list);
			adapter.curFrament = Constant.FRAGMENT_PAGE_QUESTIONCOLLECT;
			adapter.inputView = Global.mainActivityInputView;
			lvList.setAdapter(adapter);
		}
	}

	public void attentionCallback(Object object) {
		List<UserInfoVo> list = new ArrayList<UserInfoVo>();
		MyFragmentController.getInstance().parseAttentionList(object, list);
		// attentionType, set in onClick, tells the adapter whether the rows are fans or followed
		// users.
		lvList.setAdapter(new AttentionAdapter(list, DataManager.getInstance().userInfoVo.Uid, attentionType));
	}

	public void systemCallback(Object object) {
		List<SystemVo> list = new ArrayList<SystemVo>();
		MyFragmentController.getInstance().parseSystemMessage(object, list);
		lvList.setAdapter(new SystemAdapter(list));
	}

	public void couponCallback(Object object) {
		List<MyCouponVo> list = new ArrayList<MyCouponVo>();
		MallController.getInstance().praseCoupon(object, list);
		CouponAdapter adapter = new CouponAdapter(context, list);
		// 只显示，不选择
		adapter.type = 1;
		lvList.setAdapter(adapter);
	}
}

/*
 * Runs the app's main screen: a pager of five fragments switched by five image tabs, a network
 * banner, red-dot tips driven by stored pushes, and a one-at-a-time advert fetch that can download
 * a start-page image. onCreate finds the views, lights the dots, reads stored user info, registers
 * a broadcast receiver, fills the fragment list and selects page 0. onNewIntent with comeintype
 * "1" repeats that setup through the handler. The handler is stored in Global, so code holding
 * Global.mainActivityHandler can post tab switches, banner changes, photo opening and login
 * results here. Every tab change goes through setViewPageCurSelected, which opens LoginActivity
 * instead when the page needs a user and none is loaded.
 */
package com.example.artapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.animations.BouncePopupWindow;
import com.example.base.BaseFragment;
import com.example.base.BaseFragmentActivity;
import com.example.base.BaseViewPager;
import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.course.FineFragment;
import com.example.interfaces.OnFragmentInteractionListener;
import com.example.login.LoginActivity;
import com.example.mall.MallFragment;
import com.example.model.AdvertVo;
import com.example.model.DataManager;
import com.example.model.UserInfoVo;
import com.example.model.db.PushVo;
import com.example.model.db.RrmsDbManager;
import com.example.my.MyFragment;
import com.example.my.MyFragmentController;
import com.example.netschool.NetSchoolFragment;
import com.example.questions.QuestionFragment;
import com.example.services.https.ConnectionManager;
import com.example.services.https.MyOssService;
import com.example.services.socket.ServiceManager;
import com.example.utils.FileUtil;
import com.example.utils.PhoneInfoSystem;
import com.example.utils.SharedPreferencesUtils;
import com.example.utils.XUtils.XUtil;

import org.xutils.common.Callback;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends BaseFragmentActivity implements
		View.OnClickListener, OnFragmentInteractionListener {

	/**
	 * Shown when Global.isNet is false or MSG_SHOWNETTIPS arrives. It is also the anchor view
	 * passed to the exit popup.
	 */
	private RelativeLayout layout_net;

	private BaseViewPager mainViewpager;
	private ImageView tabBtnHomepage;
	private ImageView tabBtnCourse;
	private ImageView tabBtnNetSchool;
	private ImageView tabBtnMall;
	private ImageView tabBtnMy;
	// 底部输入框
	private InputView layoutInputView;

	/**
	 * Red dots over two tabs: pushes with page 3 light netSchool_tip and pushes with page 5 light
	 * me_tip. A click on that tab hides its dot.
	 */
	private View me_tip, netSchool_tip;

	private MessageReceiver mMessageReceiver;

	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	/**
	 * Public message codes for the handler, so senders outside this class can switch the banner or
	 * jump to tabs 3 and 2.
	 */
	public static final int MSG_SHOWNETTIPS = 2;
	public static final int MSG_HIDENETTIPS = 3;
	public static final int MSG_OPENMALL = 4;
	public static final int MSG_OPENNETSCHOOL = 5;

	/**
	 * The list index equals the pager page and the tab index (0 to 4, in the order added).
	 * setViewPageCurSelected indexes into it, and advertCallback casts element 0 to
	 * QuestionFragment, so the order must not change.
	 */
	private List<BaseFragment> fragments;

	/**
	 * The start-page advert last stored in the database. down() compares it with advertVo, the
	 * newest one from the server.
	 */
	private AdvertVo advert;

	private AdvertVo advertVo;

	/**
	 * Kept in fields so that down() can run again from onRequestPermissionsResult without the
	 * advert list.
	 */
	private String downUrl;

	private String savaPath;

	/**
	 * Private codes, posted only by onNewIntent.
	 */
	private static final int MSG_NEWINTENT = 7;

	private static final int MSG_PUSH = 6;

	/**
	 * Created during activity construction on the main thread, so its messages run on the UI
	 * thread and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOWNETTIPS:
				layout_net.setVisibility(View.VISIBLE);
				break;
			case MSG_HIDENETTIPS:
				layout_net.setVisibility(View.GONE);
				break;
			case MSG_OPENMALL:
				setViewPageCurSelected(3, false);
				break;
			case MSG_OPENNETSCHOOL:
				setViewPageCurSelected(2, false);
				break;
			case Constant.MSG_OPENPHOTO:
				openCommentPhotos();
				break;
			case Constant.MSG_LOGINSUCCESS:
				loginSuccess();
				break;
			// Lights a dot without checking Global.isLogin, unlike tipState.
			case MSG_PUSH:
				PushVo pushVo = (PushVo) msg.obj;
				if (pushVo != null) {
					if (pushVo.getPage() == 3) {
						netSchool_tip.setVisibility(View.VISIBLE);
					} else if (pushVo.getPage() == 5) {
						me_tip.setVisibility(View.VISIBLE);
					}
				}

				break;
			// Repeats onCreate's setup. init() re-registers the receiver, then new fragment
			// instances and a new adapter replace the old ones and page 0 is selected.
			case MSG_NEWINTENT:
				init();
				fragments = new ArrayList<BaseFragment>();
				fragments.add(new QuestionFragment());
				fragments.add(new FineFragment());
				fragments.add(new NetSchoolFragment());
				fragments.add(new MallFragment());
				fragments.add(new MyFragment());

				mainViewpager.setAdapter(new myPagerAdapter(
						getSupportFragmentManager(), fragments));
				onPageSelected(0);
				getAdverts();
				ConnectionManager.getInstance().initLogin();
				break;
			}
		}
	};

	/**
	 * Must run after setContentView and before tipState and setOnClick, which use these views.
	 */
	private void assignViews() {
		layout_net = (RelativeLayout) findViewById(R.id.layout_net);

		mainViewpager = (BaseViewPager) findViewById(R.id.main_viewpager);
		tabBtnHomepage = (ImageView) findViewById(R.id.tab_btn_homepage);
		tabBtnCourse = (ImageView) findViewById(R.id.tab_btn_course);
		tabBtnNetSchool = (ImageView) findViewById(R.id.tab_btn_netSchool);
		tabBtnMall = (ImageView) findViewById(R.id.tab_btn_mall);
		tabBtnMy = (ImageView) findViewById(R.id.tab_btn_me);
		layoutInputView = (InputView) findViewById(R.id.layout_inputView);
		me_tip = findViewById(R.id.me_tip);
		netSchool_tip = findViewById(R.id.netSchool_tip);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		List<PushVo> pushVoLsit = RrmsDbManager.getInstance().getPushAll();

		assignViews();
		// Needs the tip views from assignViews, so it comes after that call.
		tipState(pushVoLsit);
		setOnClick();
		init();

		fragments = new ArrayList<BaseFragment>();
		fragments.add(new QuestionFragment());
		fragments.add(new FineFragment());
		fragments.add(new NetSchoolFragment());
		fragments.add(new MallFragment());
		fragments.add(new MyFragment());

		mainViewpager.setAdapter(new myPagerAdapter(getSupportFragmentManager(),
				fragments));
		// Selecting page 0 calls fragments.get(0).init(), so the list and adapter must be set
		// first.
		onPageSelected(0);
		getAdverts();
		ConnectionManager.getInstance().initLogin();
		// onResume and onNewIntent store these again, so Global keeps pointing at this activity's
		// handler and input view.
		Global.mainActivityHandler = handler;
		Global.mainActivityInputView = layoutInputView;
		Global.mainContext = this;

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume. When online and user info is loaded, ServiceManager is
		// initialised again with the uid.
		Global.mainActivityHandler = handler;
		Global.mainActivityInputView = layoutInputView;
		if (Global.isNet) {
			layout_net.setVisibility(View.GONE);
			UserInfoVo userInfoVo = DataManager.getInstance().userInfoVo;
			if (userInfoVo != null) {
				ServiceManager.init(userInfoVo.Uid);
			}

		} else {
			layout_net.setVisibility(View.VISIBLE);
		}

		// Acts only when returning from LoginActivity. With loginState 1 it just reselects page 0.
		// With 2 it first reloads stored user info and re-registers the receiver. The state is
		// reset to 0 only after onPageSelected, so setViewPageCurSelected still sees 1 or 2 and
		// runs loginSuccess and init(1).
		if (!TextUtils.isEmpty(Global.fromAcitivtyClassName)
				&& Global.fromAcitivtyClassName
						.equals("com.example.login.LoginActivity")) {
			if (Global.loginState != 0) {
				if (Global.loginState == 1) {
					onPageSelected(0);
					Global.loginState = 0;
				} else if (Global.loginState == 2) {
					initUserInfo();
					registerMessageReceiver();
					onPageSelected(0);
					Global.loginState = 0;
				}

			}
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * 根据推送数据，提示红点
	 * 
	 * @param pushVoLsit
	 */
	private void tipState(List<PushVo> pushVoLsit) {

		// Runs only for a logged-in user. Page 3 lights netSchool_tip, page 5 lights me_tip, and
		// other pages are skipped. The loop returns once both dots are visible. Example: pages [3,
		// 3, 5, 3] light netSchool on the first entry, do nothing on the second, light me on the
		// third, and return at the fourth.
		if (pushVoLsit != null && Global.isLogin) {
			for (int i = 0; i < pushVoLsit.size(); i++) {
				PushVo pushVo = pushVoLsit.get(i);

				if (netSchool_tip.getVisibility() == View.VISIBLE
						&& me_tip.getVisibility() == View.VISIBLE) {
					return;
				}

				if (pushVo.getPage() == 3) {
					if (netSchool_tip.getVisibility() == View.GONE)
						netSchool_tip.setVisibility(View.VISIBLE);
					continue;
				}
				if (pushVo.getPage() == 5) {
					if (me_tip.getVisibility() == View.GONE)
						me_tip.setVisibility(View.VISIBLE);
				}

			}
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// comeintype "1" queues MSG_NEWINTENT rather than rebuilding inline, after the Global
		// fields are stored again.
		if (intent != null && intent.hasExtra("comeintype")
				&& intent.getStringExtra("comeintype").equals("1")) {
			Global.mainActivityHandler = handler;
			Global.mainActivityInputView = layoutInputView;
			Global.mainContext = this;

			Message msg = new Message();
			msg.what = MSG_NEWINTENT;
			handler.sendMessage(msg);
		}

		PushVo pushVo = (PushVo) intent
				.getParcelableExtra("push");
		if (pushVo == null) {
			return;
		}
		// Only push pages 3 and 5 are forwarded, as MSG_PUSH. All other pages are ignored.
		switch (pushVo.getPage()) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		case 3:
			Message mesg = handler.obtainMessage();
			mesg.obj = pushVo;
			mesg.what = MSG_PUSH;
			handler.sendMessage(mesg);
			break;
		case 4:
			break;
		case 5:
			Message msg = handler.obtainMessage();
			msg.obj = pushVo;
			msg.what = MSG_PUSH;
			handler.sendMessage(msg);
			break;

		default:
			break;
		}

	}

	/**
	 * Sets up network URLs, the OSS service and the input method manager, then loads stored user
	 * info and registers the receiver.
	 */
	private void init() {
		Constant.initNetUrl();
		MyOssService.initOssService(getApplicationContext());
		PhoneInfoSystem.getInstance().inputMeth = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		initUserInfo();
		registerMessageReceiver();
	}

	private void initUserInfo() {
		// 添加角色
		int role = SharedPreferencesUtils.getInt("role");
		// A stored role of -1 is replaced by 2 before it goes into Global.Role.
		if (role == -1) {
			role = 2;
		}
		Global.Role = role;
		String token = SharedPreferencesUtils.getString("token");
		Global.token = token;
		String uid = SharedPreferencesUtils.getString("uid");
		// With a stored uid, connects ServiceManager and points the push alias at the uid and the
		// tags at the single "user". All four calls post to the same MyApplication handler in
		// order, so the removals are handled before the new alias and tags.
		if (!TextUtils.isEmpty(uid)) {
			ServiceManager.init(uid);
			MyApplication.removeAlias();
			MyApplication.removeTags();
			MyApplication.setAlias(uid);
			List<String> tagList = new ArrayList<String>();
			tagList.add("user");
			MyApplication.setTags(tagList);
		}
	}

	public void registerMessageReceiver() {
		// A later init() replaces the receiver; the one it had is unregistered first.
		if (mMessageReceiver != null) {
			unregisterReceiver(mMessageReceiver);
		}
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Registered at the highest filter priority, for the one action constant only.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	public void getAdverts() {
		// Skips when adverts are already cached or a request is in flight. onClick calls this on
		// every tab press, so the flag keeps it to one request at a time. advertCallback clears
		// the flag.
		if (DataManager.getInstance().advertObj.advertMap.size() != 0
				|| Global.isRequestAdvert == true) {
			return;
		}
		Global.isRequestAdvert = true;
		ConnectionManager.getInstance()
				.send("v1",
						"adverts/mulit?classes=1,2,3,4,5,6,7,8,9,10,11,12,13,15,16,18,19,20",
						null, null, "GET", "advertCallback", this);
	}

	public void advertCallback(Object object) {
		// On success, refreshes page 0's advert data and checks the start image. The flag is
		// cleared whatever the result, so a failed parse allows a retry on the next tab click.
		int result = MyFragmentController.getInstance().parseAdverts(object);
		if (result == Constant.MSG_CODE_SUCCESS) {
			if (fragments != null && fragments.size() > 0) {
				((QuestionFragment) fragments.get(0)).setAdvertData();
			}
			// 下载开机图片
			List<AdvertVo> list = DataManager.getInstance().advertObj.advertMap
					.get(Constant.TYPE_START_PAGE);
			checkStartImage(list);
		}
		Global.isRequestAdvert = false;
	}

	private void checkStartImage(List<AdvertVo> result) {
		if (result == null) {
			return;
		}
		// The last advert under TYPE_START_PAGE becomes the start image. Its picture is saved as start.jpg
		// in the cache dir, replacing any earlier file.
		advertVo = result.get(result.size() - 1);
		if (advertVo == null) {
			return;
		}
		downUrl = advertVo.getPicture();
		savaPath = FileUtil.getCacheDirPath() + "start.jpg";
		// The stored advert is read before the permission check. If permission is not granted yet,
		// onRequestPermissionsResult later calls down() with these same fields.
		advert = RrmsDbManager.getInstance().getAdvert(Constant.TYPE_START_PAGE);
		boolean b = PhoneInfoSystem.getInstance().checkPermission(this, 3);
		if (b) {
			down();
		}

	}

	/**
	 * No stored advert means download and save. A different id means download and update. The same
	 * id means nothing is done. Example: stored id 7 and server id 9 take the update path.
	 */
	private void down() {
		// 因为没有下载过
		if (advert == null) {
			downloadFile(downUrl, savaPath, true, advertVo);
		} else {
			// 否则请求数据对比
			if (advertVo.getId() != advert.getId()) {
				downloadFile(downUrl, savaPath, false, advertVo);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permission, int[] grantResult) {
		super.onRequestPermissionsResult(requestCode, permission, grantResult);
		// Only a grant for the storage request code retries the download. A denial leaves the
		// start image as it was.
		if (requestCode == PhoneInfoSystem.PRIMISSION_CODE_WRITE_STORAGE) {
			if (grantResult.length > 0
					&& grantResult[0] == PackageManager.PERMISSION_GRANTED) {
				down();
			}
		}

	}

	private void downloadFile(String url, String filePath,
			final boolean insterOrUpdate, final AdvertVo vo) {
		// Only onSuccess acts. The database record is written after the file arrives, so a failed
		// download keeps the old record and a later check tries again.
		XUtil.DownLoadFile(url, filePath, new Callback.CommonCallback<File>() {

			@Override
			public void onCancelled(Callback.CancelledException cancelledException) {

			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(File file) {
				// 保存或更新广告记录
				if (insterOrUpdate == true) {
					RrmsDbManager.getInstance().saveAdvert(vo);
				} else {
					RrmsDbManager.getInstance().updateAdvert(vo);
				}
			}

		});
	}

	// 设置点击监听事件
	private void setOnClick() {

		tabBtnHomepage.setOnClickListener(this);
		tabBtnCourse.setOnClickListener(this);
		tabBtnMall.setOnClickListener(this);
		tabBtnNetSchool.setOnClickListener(this);
		tabBtnMy.setOnClickListener(this);
	}

	@Override
	public void onFragmentInteraction(Uri uri) {

	}

	@Override
	public void onClick(View view) {
		// Every tab press can start the advert request, subject to the guard in getAdverts.
		getAdverts();
		switch (view.getId()) {
		case R.id.tab_btn_homepage:
			setViewPageCurSelected(0, false);
			break;
		case R.id.tab_btn_course:
			setViewPageCurSelected(1, false);
			break;
		case R.id.tab_btn_netSchool:
			setViewPageCurSelected(2, false);
			// The dot is hidden even when the page switch was redirected to login.
			if (netSchool_tip.getVisibility() == View.VISIBLE) {
				netSchool_tip.setVisibility(View.GONE);
			}
			break;
		case R.id.tab_btn_mall:
			setViewPageCurSelected(3, false);
			break;
		case R.id.tab_btn_me:
			setViewPageCurSelected(4, false);
			if (me_tip.getVisibility() == View.VISIBLE) {
				me_tip.setVisibility(View.GONE);
			}
			break;
		}
	}

	private void initChannelPayMap() {
		// Loads the channel pay map from the database once per session, only while it is null and
		// someone is logged in.
		if (Global.isLogin
				&& DataManager.getInstance().orgVo.channelPayMap == null) {
			DataManager.getInstance().orgVo.channelPayMap = RrmsDbManager
					.getInstance().getStatusAll(
							DataManager.getInstance().userInfoVo.Uid,
							Constant.STATUS_CHANNELS_BUY);
		}
	}

	public void onPageSelected(int position) {
		setViewPageCurSelected(position, true);
	}

	public void onPageScrollStateChanged(int state) {

	}

	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	/**
	 * smoothScroll is the smooth-scroll flag: selection from code passes true and tab clicks pass false.
	 * Pages 2 and 4 need a logged-in user. Without one the login screen opens and the current tab
	 * stays selected.
	 */
	private void setViewPageCurSelected(int pageIndex, boolean smoothScroll) {

		// Pages 4 and 2 need userInfoVo. Without it only LoginActivity starts, and the tab buttons
		// and pager are left untouched.
		if (pageIndex == 4 && DataManager.getInstance().userInfoVo == null) {
			startActivity(new Intent(MainActivity.this, LoginActivity.class));

		} else if (pageIndex == 2
				&& DataManager.getInstance().userInfoVo == null) {
			startActivity(new Intent(MainActivity.this, LoginActivity.class));

		} else {
			resetTabButton();
			switch (pageIndex) {
			case 0:
				this.tabBtnHomepage.setSelected(true);
				break;
			case 1:
				this.tabBtnCourse.setSelected(true);
				// The course tab also checks the device-id date and loads the channel pay map.
				checkDeviceId();
				initChannelPayMap();
				break;
			case 2:
				this.tabBtnNetSchool.setSelected(true);
				break;
			case 3:
				this.tabBtnMall.setSelected(true);
				break;
			case 4:
				this.tabBtnMy.setSelected(true);
				break;
			}
			mainViewpager.setCurrentItem(pageIndex, smoothScroll);
			// Only page 0 reacts to a pending login: loginState 1 or 2 reloads collect status and
			// dots, then calls init(1). Every other case calls init().
			if (pageIndex == 0
					&& (Global.loginState == 2 || Global.loginState == 1)) {
				loginSuccess();
				fragments.get(pageIndex).init(1);
			} else {
				fragments.get(pageIndex).init();
			}

		}
	}

	// 重置底部标签按钮状态
	private void resetTabButton() {
		this.tabBtnHomepage.setSelected(false);
		this.tabBtnCourse.setSelected(false);
		this.tabBtnNetSchool.setSelected(false);
		this.tabBtnMall.setSelected(false);
		this.tabBtnMy.setSelected(false);
	}

	/**
	 * 检测获取信令的日期，来判定是否需要再获取信令
	 */
	private void checkDeviceId() {
		// 获取当前时间
		Date date = new Date();
		// 取出上次获取信令的日期
		int day = SharedPreferencesUtils.getInt("deviceiddate");
		int month = SharedPreferencesUtils.getInt("deviceidmonth");
		// Date.getMonth() counts from 0, so 1 is added to match the stored month. Example: stored
		// day 5 and month 3, today 5 April gives getMonth() 3, plus 1 is 4, not 3, so the device
		// id is sent. Nothing is sent without a token.
		if (!TextUtils.isEmpty(Global.token)) {
			// 判断 日期和月份
			if (date.getDate() != day || (date.getMonth() + 1) != month) {
				ConnectionManager.getInstance().sendDeviceId();
			}
		}
	}

	/**
	 * Reached from the handler's Constant.MSG_OPENPHOTO. It delegates to the base activity.
	 */
	public void openCommentPhotos() {
		super.openPhotoComment();
	}

	private void loginSuccess() {
		// The question-collect status map is loaded only when user info exists. The dots are
		// refreshed in any case.
		if (DataManager.getInstance().userInfoVo != null) {
			DataManager.getInstance().mapQuestCollectStatus = RrmsDbManager
					.getInstance().getStatusAll(
							DataManager.getInstance().userInfoVo.Uid,
							Constant.STATUS_QUESTION_COLLECT);
		}
		// onCreate's tipState runs before the start-up login answers, so the stored pushes light
		// their dots here, once someone is logged in.
		tipState(RrmsDbManager.getInstance().getPushAll());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press, with repeat count 0, shows the exit popup unless
		// Global.isShowExitPop is set. It returns true without calling super, so the default back
		// action that would finish the activity does not run. All other keys go to super.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (Global.isShowExitPop == false) {
				BouncePopupWindow popupView = new BouncePopupWindow(this,
						getWindow(), layout_net);
				popupView.show();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onDestroy() {
		// The receiver is unregistered before super.onDestroy.
		if (mMessageReceiver != null) {
			unregisterReceiver(mMessageReceiver);
		}
		super.onDestroy();
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				// Builds a text from the message and extras extras, adding the extras only when
				// they are not empty.
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!TextUtils.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
			}
		}
	}

}

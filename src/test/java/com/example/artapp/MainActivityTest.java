/*
 * Drives MainActivity through Robolectric against StubServer: tab selection and paging, logging in
 * from the visitor state, adverts and the cached start image, the back-key exit popup, the network
 * bar, and push-notification dots. Each test first calls start(), which stores the controller in
 * main; view() and shown() read from it. storedSession leaves a login behind as a fresh process
 * would find it, and notification sends the broadcast a push would.
 */
package com.example.artapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.jpush.android.api.JPushInterface;

import com.example.AppTestBase;
import com.example.constant.Global;
import com.example.login.LoginActivity;
import com.example.model.DataManager;
import com.example.model.db.RrmsDbManager;
import com.example.model.db.StatusDbVo;
import com.example.server.Reply;
import com.example.server.StubServer;
import com.example.services.socket.ServiceManager;
import com.example.utils.FileUtil;
import com.example.utils.PhoneInfoSystem;
import com.example.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {
	/**
	 * Set by start(); view() and shown() dereference it, so calling either before start() throws
	 * NullPointerException.
	 */
	private ActivityController<MainActivity> main;

	@Test
	public void startShowsTheQuestionsTabAndLogsInWithTheStoredSession() {
		// The in-memory session is cleared after logging in, so start() has to log in again from
		// what was stored.
		storedSession();
		start();
		assertTrue(view(R.id.tab_btn_homepage).isSelected());
		assertTrue(shown().contains("全部问题"));
		await(() -> Global.isLogin);
		assertEquals("1", DataManager.getInstance().userInfoVo.Uid);
	}

	@Test
	public void tabsShowTheirPagesAndNetSchoolAndMyAskForALogin() {
		start();
		click(view(R.id.tab_btn_netSchool));
		// As a visitor, the netSchool tab starts LoginActivity and the homepage tab stays
		// selected.
		assertNotNull(started(LoginActivity.class));
		assertTrue(view(R.id.tab_btn_homepage).isSelected());
		click(view(R.id.tab_btn_mall));
		click(view(R.id.tab_btn_me));
		// The me tab likewise asks for a login, so the mall tab, opened just before, stays
		// selected.
		assertTrue(view(R.id.tab_btn_mall).isSelected());
		// A collect status for question 7 and uid 1 is saved before logging in; after login
		// DataManager.mapQuestCollectStatus must contain key 7.
		StatusDbVo collected = new StatusDbVo();
		collected.no = 7;
		collected.uid = "1";
		collected.type = 1;
		RrmsDbManager.getInstance().saveStatus(collected);

		// main is paused while the login screen runs and resumed once it is destroyed, the order
		// the two screens go through on a device.
		main.pause();
		setTopActivity(LoginActivity.class);
		// The login screen is built from the intent MainActivity started, with LoginActivity made
		// the task's top activity first.
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
				started(LoginActivity.class)).setup();
		((EditText) login.get().findViewById(R.id.txt_username)).setText("13800000001");
		((EditText) login.get().findViewById(R.id.txt_inputPw)).setText("abc123");
		click(login.get().findViewById(R.id.btn_login));
		await(() -> Global.isLogin);
		login.pause().stop().destroy();
		// After resuming, the homepage tab is selected again and the pager is back on page 0.
		main.resume();
		assertTrue(view(R.id.tab_btn_homepage).isSelected());
		assertEquals(0, ((ViewPager) view(R.id.main_viewpager)).getCurrentItem());
		assertTrue(DataManager.getInstance().mapQuestCollectStatus.containsKey(7));

		// the login sent today's device id: make it due again
		server.store.find("users", "Uid", "1").addProperty("Deviceid", "");
		// Zeroing deviceiddate together with the blanked Deviceid means a later tab click must
		// send the id again; the final assertion checks it reached the server.
		SharedPreferencesUtils.putInt("deviceiddate", 0);
		int[] tabs = {R.id.tab_btn_homepage, R.id.tab_btn_course, R.id.tab_btn_netSchool, R.id.tab_btn_mall,
				R.id.tab_btn_me};
		String[] shows = {"全部问题", "美术学院", "素描基础班", "我的钱包", "小明"};
		// n runs 1 to 5 and i = n % 5, so the tabs go 1, 2, 3, 4 and then 0; starting from tab 0,
		// every click changes the tab, and each step waits for that tab's text and checks the
		// pager index equals i.
		for (int n = 1; n <= tabs.length; n++) {
			int i = n % tabs.length;
			click(view(tabs[i]));
			String text = shows[i];
			await(() -> shown().contains(text));
			assertEquals(i, ((ViewPager) view(R.id.main_viewpager)).getCurrentItem());
		}
		assertEquals(PhoneInfoSystem.getInstance().getDeviceId(),
				server.store.find("users", "Uid", "1").get("Deviceid").getAsString());
	}

	@Test
	public void advertsShowOnTheQuestionsTabAndTheStartImageIsDownloadedOnce() {
		// Write permission is granted so the start image can be saved under the cache directory.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int[] downloads = {0};
		// The route counts requests for the start image and serves two bytes, so a start.jpg of
		// length 2 shows it came from here.
		server.route("GET", "res/seed/advert8.png", r -> {
			downloads[0]++;
			return Reply.bytes(new byte[] {1, 2}, "image/png");
		});
		start();
		await(() -> RrmsDbManager.getInstance().getAdvert(13) != null);
		// The stored advert for type 13 has id 8, the advert whose image the route serves.
		assertEquals(8, RrmsDbManager.getInstance().getAdvert(13).getId());
		assertEquals(2, new File(FileUtil.getCacheDirPath() + "start.jpg").length());
		assertTrue(shown().contains("新学期报名开始"));
		assertEquals(2, ((ViewGroup) view(R.id.layout_dot)).getChildCount());

		// Clearing the map makes the mall-tab click load adverts again; waiting at least 500 ms
		// past the request then shows the image was still downloaded only once.
		DataManager.getInstance().advertObj.advertMap.clear();
		click(view(R.id.tab_btn_mall));
		long end = System.currentTimeMillis() + 500;
		await(() -> !Global.isRequestAdvert && System.currentTimeMillis() > end);
		assertEquals(1, downloads[0]);
	}

	@Test
	public void backShowsTheExitPopupAndStayClosesIt() {
		MainActivity activity = start();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Idling one second runs the delayed posts that follow the back key before the popup is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// While the popup shows, the window alpha is under 0.5; iv_enter must close it, restore
		// alpha 1, clear Global.isShowExitPop and leave the activity running.
		assertTrue(activity.getWindow().getAttributes().alpha < 0.5f);
		click(popup.getContentView().findViewById(R.id.iv_enter));
		assertFalse(popup.isShowing());
		assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
		assertFalse(Global.isShowExitPop);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void networkBarShowsWhileTheServerIsUnreachableAndHidesWhenTheSocketOpens() throws Exception {
		// The port is kept because the base class stored it in preferences, so the restarted
		// server must listen on the same one.
		int port = server.port();
		server.stop();
		start();
		await(() -> view(R.id.layout_net).getVisibility() == View.VISIBLE);
		// Reassigning server makes the base class's stopServer stop this new instance.
		server = StubServer.start(port);
		// Logging in opens the socket, after which the bar must be gone.
		login("13800000001", "abc123");
		await(() -> view(R.id.layout_net).getVisibility() == View.GONE);
	}

	@Test
	public void pushesLightTheDotsUntilTheirTabOpens() {
		// A notification for page 3 arrives before the start; after a stored-session start the
		// netSchool dot shows and the me dot does not.
		notification(JPushInterface.ACTION_NOTIFICATION_RECEIVED, 3);
		storedSession();
		start();
		await(() -> view(R.id.netSchool_tip).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, view(R.id.me_tip).getVisibility());
		notification(JPushInterface.ACTION_NOTIFICATION_OPENED, 5);
		// Opening a page-5 notification starts MainActivity; that intent is handed to the running
		// activity through newIntent and must light the me dot.
		main.newIntent(started(MainActivity.class));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, view(R.id.me_tip).getVisibility());
		// Opening each tab turns off its dot.
		click(view(R.id.tab_btn_me));
		click(view(R.id.tab_btn_netSchool));
		assertEquals(View.GONE, view(R.id.me_tip).getVisibility());
		assertEquals(View.GONE, view(R.id.netSchool_tip).getVisibility());
	}

	@Test
	public void tabsStillSwitchAfterANotificationReopensTheApp() {
		start();
		// The comeintype extra "1" is delivered to the running activity, after which the course
		// tab must still switch and show its text.
		main.newIntent(new Intent().putExtra("comeintype", "1"));
		shadowOf(Looper.getMainLooper()).idle();
		click(view(R.id.tab_btn_course));
		await(() -> shown().contains("美术学院"));
	}

	private MainActivity start() {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		return main.get();
	}

	private View view(int id) {
		return main.get().findViewById(id);
	}

	private List<String> shown() {
		return StartApp.texts(main.get().getWindow().getDecorView());
	}

	/** A session stored by an earlier login, in a process started anew. */
	private void storedSession() {
		// Logs in, then clears the socket, DataManager and the Global session fields, leaving only
		// what the login stored in preferences and the database.
		login("13800000001", "abc123");
		ServiceManager.closeSocket();
		ServiceManager.NET_STATUS = false;
		DataManager.getInstance().destroy();
		Global.isLogin = false;
		Global.token = null;
		Global.loginState = 0;
	}

	/** What the push service hands the app for a notification about that page. */
	private static void notification(String action, int page) {
		// The extra is JSON with the page, classid 1 and type 1; idling the looper delivers the
		// broadcast to its receivers.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action)
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"page\":" + page + ",\"classid\":1,\"type\":1}"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next start of that activity (other starts, e.g. permission requests, are passed over). */
	private static Intent started(Class<?> cls) {
		// Drains the application's started-activity queue, so non-matching intents are discarded
		// and a second call cannot see them; returns null when none matches.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
				return i;
			}
		}
		return null;
	}
}

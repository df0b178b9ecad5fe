/*
 * Robolectric tests cover the "my" tab of MainActivity and the screens it opens, run as user 1
 * against the test server, whose store the tests read and edit in place. myTab() logs in, builds
 * MainActivity, taps the tab and waits for the header's nickname; list() taps an entry and waits
 * until the shared ListView holds a new adapter of the expected class, and row() and text() read
 * the bound views. The sign-in tests add an accelerometer to the shadow SensorManager before the
 * sign screen opens and then feed it readings through shake(). picker() builds a picture folder
 * and a media provider for the works upload. The fields main, lv, signing and opus carry the
 * screens from the helpers to the tests.
 */
package com.example.my;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.AppTestBase;
import com.example.artapp.MainActivity;
import com.example.artapp.R;
import com.example.constant.Global;
import com.example.course.adapter.CourseArticleAdapter;
import com.example.course.adapter.TaskAdpater;
import com.example.course.page.CourseImageBigActivity;
import com.example.mall.pageView.MallAddressMangerActivity;
import com.example.mall.pageView.MallRechargeActivity;
import com.example.mall.pageView.MallRechargeRecordActivity;
import com.example.mall.pageView.MallRecordActivity;
import com.example.model.DataManager;
import com.example.model.course.task.ImgInfoVo;
import com.example.model.db.RrmsDbManager;
import com.example.model.db.StatusDbVo;
import com.example.my.adapter.AttentionAdapter;
import com.example.my.adapter.CouponAdapter;
import com.example.my.adapter.SystemAdapter;
import com.example.my.page.ImageCollectActivity;
import com.example.my.page.InviteCodeActivity;
import com.example.my.page.MyFriendActivity;
import com.example.my.page.MyOpusActivity;
import com.example.my.page.MySignActivity;
import com.example.my.page.UserInfoActivity;
import com.example.questions.adpaters.QuestionAdapater;
import com.example.server.Reply;
import com.example.services.https.ConnectionServerThread;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyTabTest extends AppTestBase {

	/**
	 * Set by myTab(); each test calls myTab(), directly or through a helper, before using it.
	 */
	private MainActivity main;
	/**
	 * The tab's one list, reused by every entry that shows a list, so the adapter it holds tells
	 * which entry last loaded.
	 */
	private ListView lv;

	/** Logged in as user 1, on the my tab with its header loaded. */
	private void myTab() {
		login("13800000001", "abc123");
		Global.loginState = 0; // else MainActivity's QuestionFragment.init(1) runs unattached
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.findViewById(R.id.tab_btn_me));
		// Waiting for the nickname makes sure the user info has loaded before the list is read.
		await(() -> "小明".equals(text(main, R.id.tv_nickname)));
		lv = (ListView) main.findViewById(R.id.lv_list);
	}

	/** Taps an entry whose list shows in the my tab, once its adapter of that class is there. */
	private void list(int entry, Class<?> adapter) {
		// Tapping the same entry again may leave an adapter of the same class in place, so only a
		// different instance marks the reload.
		Object old = lv.getAdapter();
		click(main.findViewById(entry));
		await(() -> adapter.isInstance(lv.getAdapter()) && lv.getAdapter() != old);
	}

	/**
	 * A null convertView gives a fresh, detached row on each call.
	 */
	private View row(int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	private static String text(Object in, int id) {
		// Any object that is not a View is cast to Activity, so other types throw
		// ClassCastException.
		View v = in instanceof View ? ((View) in).findViewById(id) : ((Activity) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private <T extends Activity> T open(int entry, Class<T> cls) {
		// The started class is asserted before the screen is built with the same intent.
		click(main.findViewById(entry));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/**
	 * A linear scan of user 1's task records by Taskid; returns null when none matches, and the
	 * result is the stored object, which the tests edit.
	 */
	private JsonObject taskRecord(int taskid) {
		for (JsonObject r : server.store.where("task_records", "Uid", "1")) {
			if (r.get("Taskid").getAsInt() == taskid) {
				return r;
			}
		}
		return null;
	}

	/**
	 * The seeded balance of 200 is shown first; the server balance is then set to 210, and the new
	 * value appears only after the sign screen's result reaches MainActivity.
	 */
	@Test
	public void headerShowsTheUserAndReloadsAfterASignIn() {
		myTab();
		assertEquals("美钻：200", text(main, R.id.tv_money));
		await(() -> main.findViewById(R.id.layout_textlink_parent).getVisibility() == View.VISIBLE);
		assertEquals("邀请好友得美钻", text(main.findViewById(R.id.layout_textlink), R.id.title));
		server.store.find("users", "Uid", "1").addProperty("Money", 210);
		click(main.findViewById(R.id.btn_sign));
		Intent sign = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals(MySignActivity.class.getName(), sign.getComponent().getClassName());
		// Delivering result code 3 for the sign intent makes the tab reload its header.
		shadowOf(main).receiveResult(sign, 3, null);
		await(() -> "美钻：210".equals(text(main, R.id.tv_money)));
	}

	/**
	 * Kept so a test can destroy the sign screen and check that its sensor listener is gone.
	 */
	private ActivityController<MySignActivity> signing;

	private MySignActivity signScreen() {
		myTab();
		// The accelerometer is added to the shadow manager before the sign screen is built, so the
		// screen can find it.
		SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		click(main.findViewById(R.id.btn_sign));
		signing = Robolectric.buildActivity(MySignActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		MySignActivity sign = signing.get();
		// The sign screen is ready once its boxes layout is hidden.
		await(() -> sign.findViewById(R.id.layout_boxs).getVisibility() == View.GONE);
		return sign;
	}

	private void shake() throws InterruptedException {
		SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
		Sensor acc = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// A still reading, then 100 ms on both the wall clock and the main looper, then a reading
		// of 300 on every axis, give the listener a large change over a measured interval.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 0, 0, 0 }).build());
		Thread.sleep(100); // ShakeListener reads the clock of System.currentTimeMillis
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[] { 300, 300, 300 }).build());
	}

	@Test
	public void shakingSignsInOnceADay() throws Exception {
		// Yesterday's sign-in as the sixth of its cycle makes today's a continuation; it adds 30,
		// for 200 + 30 = 230, and sets result code 3.
		signed(LocalDate.now().minusDays(1), 6);
		MySignActivity sign = signScreen();
		shake();
		await(() -> sign.findViewById(R.id.layout_success).getVisibility() == View.VISIBLE);
		assertEquals("+30美钻", text(sign, R.id.txt_sign));
		assertEquals(230, DataManager.getInstance().userInfoVo.Money);
		assertEquals(230, server.store.find("users", "Uid", "1").get("Money").getAsInt());
		assertEquals(3, shadowOf(sign).getResultCode());
		assertEquals(2, server.store.where("signs", "Uid", "1").size());
	}

	/** A sign-in of user 1 on that day, the count-th of its cycle. */
	private void signed(LocalDate day, int count) {
		JsonObject row = new JsonObject();
		row.addProperty("Uid", "1");
		// LocalDate.toString gives the ISO form yyyy-MM-dd.
		row.addProperty("Day", day.toString());
		row.addProperty("Count", count);
		server.store.insert("signs", row);
	}

	/**
	 * Today's sign-in is inserted only after the screen has loaded, so the app still offers the
	 * shake but the server refuses it and the balance stays 200.
	 */
	@Test
	public void signingWhenTheServerHasTodaysSignIsRefused() throws Exception {
		MySignActivity sign = signScreen();
		signed(LocalDate.now(), 1);
		shake();
		await(() -> sign.findViewById(R.id.layout_fail).getVisibility() == View.VISIBLE);
		assertEquals(200, DataManager.getInstance().userInfoVo.Money);
		// closed before the shake's restart is due: nothing listens any more
		signing.pause().stop().destroy();
		// Three seconds of looper time pass after the screen is destroyed, so any restart
		// scheduled by the shake would already have run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(shadowOf((SensorManager) main.getSystemService(Context.SENSOR_SERVICE)).getListeners().isEmpty());
	}

	/**
	 * Five tasks are listed, and the first has no award to claim.
	 */
	@Test
	public void claimingAFinishedTaskAddsItsDiamonds() {
		myTab();
		list(R.id.txt_task, TaskAdpater.class);
		assertEquals(5, lv.getAdapter().getCount());
		assertEquals(View.GONE, row(0).findViewById(R.id.btn_getAward).getVisibility());
		// the first row of each type keeps its header on every bind; the others show none
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.layout_title).getVisibility());
		assertEquals("每日任务", text(row(0), R.id.txt_taskTitle));
		assertEquals("常规任务", text(row(3), R.id.txt_taskTitle));
		assertEquals(View.VISIBLE, row(3).findViewById(R.id.layout_title).getVisibility());
		assertEquals(View.GONE, row(1).findViewById(R.id.layout_title).getVisibility());
		// done more often than asked and not drawn: a reused row offers the award
		taskRecord(5).addProperty("Times", 6);
		list(R.id.txt_task, TaskAdpater.class);
		View reused = lv.getAdapter().getView(4, row(0), lv);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.btn_getAward).getVisibility());
		// Row 3 is task 4; claiming it adds 20, so the header shows 220 and the server marks the
		// task drawn.
		click(row(3).findViewById(R.id.btn_getAward));
		await(() -> "美钻：220".equals(text(main, R.id.tv_money)));
		assertEquals(1, taskRecord(4).get("Hasdraw").getAsInt());
		assertEquals(View.VISIBLE, row(3).findViewById(R.id.txt_received).getVisibility());
	}

	@Test
	public void aRefusedClaimDoesNotMarkTheNextClaimedTask() throws Exception {
		myTab();
		// Task 5 is made claimable before the list loads, while task 4 is marked drawn only
		// afterwards, so the app offers a claim that the server refuses.
		taskRecord(5).addProperty("Times", 5);
		list(R.id.txt_task, TaskAdpater.class);
		taskRecord(4).addProperty("Hasdraw", 1);
		click(row(3).findViewById(R.id.btn_getAward));
		// The pause lets the refused claim's reply arrive before the second claim is sent.
		Thread.sleep(500);
		click(row(4).findViewById(R.id.btn_getAward));
		// Only task 5's 30 is added, for 230; row 3 keeps its button, and the received mark goes
		// to row 4 alone.
		await(() -> "美钻：230".equals(text(main, R.id.tv_money)));
		assertEquals(View.VISIBLE, row(3).findViewById(R.id.btn_getAward).getVisibility());
		assertEquals(View.VISIBLE, row(4).findViewById(R.id.txt_received).getVisibility());
	}

	/**
	 * Un-collecting row 0 removes its server record, Id 3, and the row.
	 */
	@Test
	public void articleCollectionUncollects() {
		myTab();
		list(R.id.txt_article, CourseArticleAdapter.class);
		assertEquals(2, lv.getAdapter().getCount());
		click(row(0).findViewById(R.id.iv_collect));
		await(() -> lv.getAdapter().getCount() == 1);
		assertNull(server.store.find("collects", "Id", 3));
		// With the remaining record removed on the server first, the next un-collect fails and the
		// row stays.
		server.store.remove("collects", "Id", 2);
		click(row(0).findViewById(R.id.iv_collect));
		await(() -> "取消收藏失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, lv.getAdapter().getCount());
	}

	@Test
	public void questionCollectionShowsTheCollectTimeAndUncollects() {
		// A local collect status for question 6 of user 1 is saved before the tab opens, so the
		// final checks can see it cleared.
		StatusDbVo status = new StatusDbVo();
		status.no = 6;
		status.uid = "1";
		status.type = 1;
		RrmsDbManager.getInstance().saveStatus(status);
		myTab();
		list(R.id.txt_question_collect, QuestionAdapater.class);
		assertEquals(1, lv.getAdapter().getCount());
		assertTrue(text(row(0), R.id.txt_time).contains("收藏于"));
		// A refused un-collect keeps the row and lets a later tap send again
		JsonObject record = server.store.find("collects", "Id", 1);
		server.store.remove("collects", "Id", 1);
		click(row(0).findViewById(R.id.layout_btnCollect));
		// Waiting until no ConnectionServerThread is alive means the refused request has finished
		// before the count is checked.
		await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof ConnectionServerThread));
		assertEquals(1, lv.getAdapter().getCount());
		// Restoring the record lets the second tap succeed, which clears the question from both
		// DataManager's map and the local database.
		server.store.insert("collects", record);
		click(row(0).findViewById(R.id.layout_btnCollect));
		await(() -> lv.getAdapter().getCount() == 0);
		assertNull(server.store.find("collects", "Id", 1));
		assertFalse(DataManager.getInstance().mapQuestCollectStatus.containsKey(6));
		assertFalse(RrmsDbManager.getInstance().getStatusAll("1", 1).containsKey(6));
	}

	@Test
	public void followingAndFansCanBeUnfollowedAndFollowed() {
		// Adding a follow of user 3 gives user 1 two followed users.
		JsonObject follow = new JsonObject();
		follow.addProperty("Uid", "1");
		follow.addProperty("Auid", "3");
		follow.addProperty("Time", 1711300000);
		server.store.insert("attentions", follow);
		myTab();
		list(R.id.txt_attention, AttentionAdapter.class);
		assertEquals("已关注", text(row(0), R.id.btn_cancel));
		// both unfollowed before the first reply: each reply drops its own row
		View first = row(0), second = row(1);
		// performClick is called on both rows before any reply arrives, so each reply must remove
		// its own row for the list to end up empty.
		first.findViewById(R.id.btn_cancel).performClick();
		second.findViewById(R.id.btn_cancel).performClick();
		await(() -> lv.getAdapter().getCount() == 0);
		assertNull(server.store.find("attentions", "Id", 1));
		assertTrue(server.store.where("attentions", "Uid", "1").isEmpty());
		// User 1 has two fans, and the second is not followed back.
		list(R.id.txt_fans, AttentionAdapter.class);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("加关注", text(row(1), R.id.btn_cancel));
		click(row(1).findViewById(R.id.btn_cancel));
		await(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// A second tap on the same row reports that the user is already followed, and only one
		// follow row exists.
		click(row(1).findViewById(R.id.btn_cancel));
		await(() -> "已关注".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, server.store.where("attentions", "Uid", "1").size());
	}

	@Test
	public void systemMessagesAndCouponsAreListed() {
		myTab();
		// Three system messages are listed.
		list(R.id.txt_system, SystemAdapter.class);
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("你的作品被王老师点赞了", text(row(0), R.id.tv_title));
		list(R.id.txt_coupon, CouponAdapter.class);
		assertTrue(lv.getAdapter().getCount() > 0);
		// In the my tab, coupon rows are listed without the selection mark.
		assertEquals(View.GONE, row(0).findViewById(R.id.img_coupon_selected).getVisibility());
	}

	@Test
	public void imageCollectionOpensTheViewerWithItsPraiseAndCollectFlags() {
		myTab();
		// the praise records come after the collected images, as they usually do
		server.route("GET", "v1/images/good", r -> {
			Thread.sleep(500);
			return Reply.ok().put("GoodRecord", server.store.where("image_goods", r.where()));
		});
		ImageCollectActivity collect = open(R.id.txt_image_collect, ImageCollectActivity.class);
		GridView gv = (GridView) collect.findViewById(R.id.gv_gallery);
		await(() -> gv.getAdapter() != null);
		boolean[] redrawn = { false };
		// The observer is registered after the first data is shown, so the wait ends only on the
		// later redraw that brings the praise flags.
		gv.getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
			@Override
			public void onChanged() {
				redrawn[0] = true;
			}
		});
		await(() -> redrawn[0]); // the grid is redrawn with the praise flags
		assertTrue(((ImgInfoVo) gv.getAdapter().getItem(1)).praiseFlag);
		// The viewer opened from the second image shows it as both praised and collected.
		gv.performItemClick(null, 1, 1);
		Intent next = shadowOf(collect).getNextStartedActivity();
		CourseImageBigActivity big = Robolectric.buildActivity(CourseImageBigActivity.class, next).setup().get();
		assertEquals("已赞", text(big, R.id.txt_praise));
		assertEquals("已收藏", text(big, R.id.txt_collect));
		// Un-praising removes the server's praise record Id 1; un-collecting removes collect Id 4,
		// and collecting again adds a record whose Content is 4.
		click(big.findViewById(R.id.txt_praise));
		await(() -> "赞".equals(text(big, R.id.txt_praise)));
		assertNull(server.store.find("image_goods", "Id", 1));
		click(big.findViewById(R.id.txt_collect));
		await(() -> "收藏".equals(text(big, R.id.txt_collect)));
		assertNull(server.store.find("collects", "Id", 4));
		click(big.findViewById(R.id.txt_collect));
		await(() -> "已收藏".equals(text(big, R.id.txt_collect)));
		assertNotNull(server.store.find("collects", "Content", 4));
	}

	/**
	 * The works screen's controller, kept so a test can pause and resume it to reload the grid.
	 */
	private ActivityController<MyOpusActivity> opus;

	/**
	 * The works screen and the picker it opens over the device's MediaStore, which names a.png in a
	 * folder that holds it (when picture) and b.gif.
	 */
	private ImageFileList picker(boolean picture) throws Exception {
		myTab();
		// isUpdate is static, so it is reset before each upload and the wait in upload() sees only
		// this run's value.
		MyOpusActivity.isUpdate = false;
		click(main.findViewById(R.id.txt_opus));
		opus = Robolectric.buildActivity(MyOpusActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		click(opus.get().findViewById(R.id.titlebar_right));
		// The folder sits in the app's cache dir; a.png is a 40×40 PNG only when picture is true,
		// and b.gif is always an empty file.
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
		dir.mkdirs();
		File png = new File(dir, "a.png");
		if (picture) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
					new FileOutputStream(png));
		}
		new File(dir, "b.gif").createNewFile();
		// The "media" provider answers every query with one row whose DATA column is a.png's path,
		// whatever the uri, projection or selection.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
				cursor.addRow(new Object[] { png.getPath() });
				return cursor;
			}

			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public String getType(Uri uri) {
				return null;
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// External storage is set as mounted before the picker opens.
		return Robolectric.buildActivity(ImageFileList.class, shadowOf(opus.get()).getNextStartedActivity()).setup().get();
	}

	/** Picks the folder's one picture and uploads it. */
	private void upload(ImageFileList pick) {
		// Exactly one photo, a.png, is expected; selecting it and pressing OK starts the upload,
		// and the wait ends when MyOpusActivity.isUpdate turns true.
		GridView photos = (GridView) pick.findViewById(R.id.gridview_photos);
		await(() -> photos.getAdapter() != null);
		assertEquals(1, photos.getAdapter().getCount());
		click(photos.getAdapter().getView(0, null, photos).findViewById(R.id.img_item));
		click(pick.findViewById(R.id.txt_ok));
		await(() -> MyOpusActivity.isUpdate);
	}

	@Test
	public void worksPickedFromTheGalleryAreUploadedSavedAndListed() throws Exception {
		// One upload adds one work to Global.opusList; the pause and resume reload the grid, which
		// then shows the server's three images for user 1.
		upload(picker(true));
		assertEquals(1, Global.opusList.size());
		opus.pause().resume();
		GridView gv = (GridView) opus.get().findViewById(R.id.gv_opus);
		await(() -> gv.getAdapter() != null && gv.getAdapter().getCount() == 3);
		assertEquals(3, server.store.where("images", "Uid", "1").size());
	}

	@Test
	public void aFailedUploadIsNotCountedAsAWork() throws Exception {
		// A 500 reply to the upload's PUT leaves Global.opusList empty.
		server.route("PUT", "res", r -> Reply.status(500));
		upload(picker(true));
		assertEquals(0, Global.opusList.size());
	}

	@Test
	public void withoutPicturesThereIsNothingToPickOrUpload() throws Exception {
		// Without a.png on disk the picker finds no picture, and pressing OK with nothing selected
		// is refused with a toast.
		ImageFileList pick = picker(false);
		await(() -> "没有找到图片".equals(ShadowToast.getTextOfLatestToast()));
		click(pick.findViewById(R.id.layout_fileBotton));
		click(pick.findViewById(R.id.txt_ok));
		assertEquals("请选择需要上传的作品", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void profileShowsTheUsersBasicInfo() {
		myTab();
		// The profile list's first row shows the nickname.
		ListView info = (ListView) open(R.id.layout_user, UserInfoActivity.class).findViewById(R.id.lv_info);
		await(() -> info.getAdapter() != null);
		assertEquals("小明", text(info.getAdapter().getView(0, null, info), R.id.tv_content));
	}

	@Test
	public void otherEntriesOpenTheirScreens() {
		myTab();
		// The invite screen shows user 1's invite code; each other entry is checked only for the
		// class it starts.
		assertEquals("3813145211", text(open(R.id.txt_invite, InviteCodeActivity.class), R.id.tv_code));
		open(R.id.txt_friend, MyFriendActivity.class);
		open(R.id.txt_wallet, MallRechargeActivity.class);
		open(R.id.txt_address, MallAddressMangerActivity.class);
		open(R.id.txt_record, MallRecordActivity.class);
		open(R.id.txt_recharge_record, MallRechargeRecordActivity.class);
	}
}

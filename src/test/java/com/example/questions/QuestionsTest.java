/*
 * Robolectric tests cover the questions tab of MainActivity on a very tall screen, so every row of
 * a list is laid out at once and can be found by question Id. open() grants image permissions,
 * optionally logs in and resets the login state so MainActivity starts as with a stored session,
 * then waits for QuestionController to load the feed. row() finds a row by the BaseQuestionVo
 * tagged on its ask_box, not by position. started() and next() wait for the next started intent
 * and build its activity; pick() answers the album and crop requests and writes a real JPEG where
 * the crop output points. Results are checked against the shared server store and local storage.
 */
package com.example.questions;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.AppTestBase;
import com.example.artapp.InputView;
import com.example.artapp.MainActivity;
import com.example.artapp.R;
import com.example.constant.Global;
import com.example.login.LoginActivity;
import com.example.model.DataManager;
import com.example.model.db.RrmsDbManager;
import com.example.model.question.BaseQuestionVo;
import com.example.my.page.UserInfoActivity;
import com.example.page.ImagePageActivity;
import com.example.services.socket.ServiceManager;
import com.example.utils.PhoneInfoSystem;
import com.example.utils.SharedPreferencesUtils;
import com.example.view.XListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/** One test a job of the questions (home) tab, then the gates, refusals and drafts they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class QuestionsTest extends AppTestBase {
	/**
	 * Set by each open() and used by row(), tab() and the badge checks.
	 */
	MainActivity main;

	void open(String phone, String pw) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (phone != null) {
			login(phone, pw);
			Global.loginState = 0; // the app restarts with the stored session
		}
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// At least six questions are awaited rather than an exact count, because some tests insert
		// extra questions before opening.
		await(() -> QuestionController.getInstance().questionList.size() >= 6);
	}

	/** The row the list shows for the question (the screen is tall enough for all of them). */
	View row(int list, int qid) {
		// Idling 50 ms lets pending layout and posted updates run, so the scan sees current
		// children.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		ListView lv = main.findViewById(list);
		for (int i = 0; i < lv.getChildCount(); i++) {
			// Children without an ask_box, such as headers, advert rows or the footer, are
			// skipped.
			View v = lv.getChildAt(i), box = v.findViewById(R.id.ask_box);
			if (box != null && ((BaseQuestionVo) box.getTag()).QuestionInfo.Id == qid) {
				return v;
			}
		}
		// Null means the question is not laid out yet; tests poll on this inside await.
		return null;
	}

	View row(int qid) {
		return row(R.id.listview_question, qid);
	}

	static Intent started() {
		// A one-element array lets the lambda store the intent it found; each call takes that
		// intent off the queue, so a later call sees the next one.
		Intent[] i = {null};
		await(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return i[0];
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T next() throws Exception {
		Intent i = started();
		// The activity class comes from the intent's component; if T does not match it, the cast
		// fails at the caller.
		return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	SimpleQuestionActivity detail(int qid) throws Exception {
		click(row(qid).findViewById(R.id.ask_box));
		SimpleQuestionActivity d = next();
		// The detail is returned only after DataManager holds the loaded question.
		await(() -> DataManager.getInstance().simpleQuestionVo != null);
		return d;
	}

	static void type(InputView in, String text) {
		((EditText) in.findViewById(R.id.txt_editMsg)).setText(text);
	}

	static void send(InputView in, String text) {
		type(in, text);
		// Unlike the net school tests, this goes through the send button itself.
		click(in.findViewById(R.id.btn_send));
	}

	/** Opens the tab page and runs its delayed init(). */
	void tab(int id) {
		click(main.findViewById(id));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** The album's pick and the crop's answer (the crop written where the app asked for it). */
	static void pick(Activity a) throws Exception {
		// Idling first makes sure the album request has been started before it is answered.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity sa = shadowOf(a);
		// The album answer carries a content URI; the app then starts a crop request whose
		// "output" extra names the file to write.
		sa.receiveResult(sa.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = sa.getNextStartedActivityForResult().intent;
		try (FileOutputStream f = new FileOutputStream(((Uri) crop.getParcelableExtra("output")).getPath())) {
			// An 8x8 image is written to that path so the app finds a real picture file when the
			// crop returns OK with no data.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		sa.receiveResult(crop, Activity.RESULT_OK, null);
	}

	static void photo(Activity a, InputView in) throws Exception {
		click(in.findViewById(R.id.btn_uploadImg));
		click(in.findViewById(R.id.btn_photo));
		pick(a);
		// The cropped picture must be attached to the input before the text is sent.
		assertNotNull(in.getSendBitmap());
	}

	void uploaded(String table, int id) {
		String pic = server.store.find(table, "Id", id).get("Picture").getAsString();
		// The first four characters of the stored Picture value are dropped before looking the
		// file up, e.g. "res/a.jpg" becomes "a.jpg".
		assertTrue(server.store.files.containsKey(pic.substring(4)));
	}

	/** A grade and a like on question 1 by a user the app has no info of. */
	void stranger() {
		for (String table : new String[] { "question_grades", "question_goods" }) {
			JsonObject row = server.store.find(table, "Questionid", 1).deepCopy();
			// The copy loses its Id and gets Uid 9, a user the app has no info for, so each table
			// gains a second row for question 1.
			row.remove("Id");
			row.addProperty("Uid", "9");
			server.store.insert(table, row);
		}
	}

	static int count(View v, int id) {
		return ((ViewGroup) v.findViewById(id)).getChildCount();
	}

	static String text(Object o, int id) {
		// The same helper reads text from an activity or from a row view.
		View v = o instanceof Activity ? ((Activity) o).findViewById(id) : ((View) o).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	@Test
	public void feedRefreshesLoadsMoreAndShowsAdverts() throws Exception {
		// Five copies of question 3 are added; with six seeded questions they take Ids 7 to 11, so
		// the first page holds ten questions starting at Id 11.
		for (int i = 0; i < 5; i++) {
			JsonObject q = server.store.find("questions", "Id", 3).deepCopy();
			q.addProperty("Id", server.store.nextId("questions"));
			server.store.insert("questions", q);
		}
		open(null, null);
		assertEquals(10, QuestionController.getInstance().questionList.size());
		assertEquals(11, QuestionController.getInstance().questionList.get(0).QuestionInfo.Id);
		XListView lv = main.findViewById(R.id.listview_question);
		JsonObject q = server.store.find("questions", "Id", 3).deepCopy();
		q.addProperty("Id", 12);
		// Question 12 exists only on the server until the pull below refreshes the feed.
		server.store.insert("questions", q);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A down at y 100, moves every 100 px to 1000 and an up form a pull long enough to trigger
		// refresh; the list then has 11 items with Id 12 on top.
		for (int y = 100; y <= 1000; y += 100) {
			lv.onTouchEvent(MotionEvent.obtain(0, 0, y == 100 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 0, y, 0));
		}
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 1000, 0));
		await(() -> QuestionController.getInstance().questionList.size() == 11);
		assertEquals(12, QuestionController.getInstance().questionList.get(0).QuestionInfo.Id);
		// The adapter's last item is the load-more footer; clicking it appends the next page,
		// ending with question Id 1.
		click(lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv));
		await(() -> QuestionController.getInstance().questionList.size() == 12);
		assertEquals(1, QuestionController.getInstance().questionList.get(11).QuestionInfo.Id);
		await(() -> ((LinearLayout) main.findViewById(R.id.layout_carousel)).getChildCount() > 0);
		LinearLayout links = main.findViewById(R.id.view_text_link);
		// The item three places after the headers is an advert row.
		View ad = lv.getAdapter().getView(lv.getHeaderViewsCount() + 3, null, lv);
		assertEquals(View.VISIBLE, ad.findViewById(R.id.layout_advertBox).getVisibility());
		assertEquals("本周优秀作业", text(ad, R.id.txt_advertTitle));
		// The second text link opens a page with its own title.
		click(links.getChildAt(1));
		assertEquals("新学期报名开始", started().getStringExtra("title"));
	}

	@Test
	public void aboutMeAndEssenceLists() {
		QuestionFragment early = new QuestionFragment();
		early.onCreate(null);
		// The controller's tab update message is sent while a fragment exists without its tabs;
		// the test only goes on if that case is handled.
		QuestionController.getInstance().questionHandler.sendEmptyMessage(QuestionFragment.MSG_UPDATATAB); // before its tabs exist
		shadowOf(Looper.getMainLooper()).idle();
		open("13800000001", "abc123");
		tab(R.id.layout_tab2);
		// The about-me list shows questions 5 and 1 for this user but not question 2.
		await(() -> row(R.id.listview_aboutme, 5) != null);
		assertNotNull(row(R.id.listview_aboutme, 1));
		assertNull(row(R.id.listview_aboutme, 2));
		tab(R.id.txt_tab3);
		// The essence list shows question 6 but not question 3.
		await(() -> row(R.id.listview_essence, 6) != null);
		assertNull(row(R.id.listview_essence, 3));
	}

	@Test
	public void teacherPendingAndParticipatedLists() {
		open("13800000002", "teach123");
		// The teacher's badge counts three questions waiting for a grade.
		await(() -> "3".equals(text(main, R.id.txt_noCommentTipsNum)));
		tab(R.id.layout_tab2);
		await(() -> row(R.id.listview_noaction, 2) != null);
		assertNull(row(R.id.listview_noaction, 1));
		tab(R.id.txt_tab3);
		await(() -> row(R.id.listview_part, 5) != null);
		assertNull(row(R.id.listview_part, 2));
	}

	@Test
	public void askWithTypeTextAndPicture() throws Exception {
		server.store.remove("adverts", "Classid", 13); // no start image is saved, so the app's folder is not made yet
		open("13800000001", "abc123");
		click(main.findViewById(R.id.img_submit));
		SubmitQuestionActivity a = next();
		GridView types = a.findViewById(R.id.grid_type);
		click(types.getAdapter().getView(1, null, types).findViewById(R.id.layout_item));
		((EditText) a.findViewById(R.id.txt_content)).setText("怎么画好手？");
		// the camera: a refused permission opens nothing; granted, the photo's folder is there and a
		// cancelled shot is not cropped
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Requests started before this point are drained so the checks below see only camera and
		// album requests.
		while (shadowOf(a).getNextStartedActivityForResult() != null) {
			// what was started before
		}
		click(a.findViewById(R.id.img_photo1));
		// Item 0 of the chooser is the camera; without the permission the app first asks for it,
		// which shows as a request with the camera code.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PhoneInfoSystem.PRIMISSION_CODE_CAMERA, shadowOf(a).getNextStartedActivityForResult().requestCode);
		a.onRequestPermissionsResult(PhoneInfoSystem.PRIMISSION_CODE_CAMERA, new String[] { Manifest.permission.CAMERA },
				new int[] { PackageManager.PERMISSION_DENIED });
		// A refused permission starts no camera.
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		shadowOf(a.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		click(a.findViewById(R.id.img_photo1));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		Intent shot = shadowOf(a).getNextStartedActivityForResult().intent;
		// With the permission and a camera, the shot's output file must have an existing parent
		// folder.
		assertTrue(new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).getParentFile().isDirectory());
		// A cancelled shot must not start a crop.
		shadowOf(a).receiveResult(shot, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		click(a.findViewById(R.id.img_photo1));
		// Item 1 of the chooser is the album.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		pick(a);
		click(a.findViewById(R.id.txt_submit));
		await(a::isFinishing);
		JsonObject q = server.store.find("questions", "Id", 7);
		assertEquals(2, q.get("Type").getAsInt());
		assertEquals("怎么画好手？", q.get("Content").getAsString());
		// The stored Picture has "res/" and any "|" removed before it is looked up among the
		// uploaded files.
		assertTrue(server.store.files.containsKey(q.get("Picture").getAsString().replaceAll("res/|\\|", "")));
		// The new question is stored with Id 7, and its row appears in the feed.
		await(() -> row(7) != null);
	}

	@Test
	public void detailShowsCommentsAndReplies() throws Exception {
		Global.simpleQuestionList.clear();
		// A detail screen built and destroyed with an empty question list must not break the later
		// detail.
		Robolectric.buildActivity(SimpleQuestionActivity.class).setup().destroy(); // no question to show
		stranger();
		open(null, null);
		SimpleQuestionActivity d = detail(1);
		assertEquals("素描", text(d, R.id.txt_questType));
		assertTrue(text(d, R.id.txt_praiseBox).contains("王老师"));
		LinearLayout answer = d.findViewById(R.id.layout_answer);
		// Question 1 has two comments; the first has two replies.
		assertEquals(2, answer.getChildCount());
		assertTrue(text(answer.getChildAt(0), R.id.txt_content).startsWith("三庭五眼"));
		assertEquals(2, count(answer.getChildAt(0), R.id.layout_replayBox));
	}

	@Test
	public void commentWithTextAndPictureFromTheFeed() throws Exception {
		open("13800000001", "abc123");
		click(row(3).findViewById(R.id.txt_comment));
		// Comments in the feed go through the main screen's shared input view.
		InputView in = Global.mainActivityInputView;
		photo(main, in);
		send(in, "每天二十张");
		// The comment appears under question 3's row and is stored with Id 4, its picture
		// uploaded.
		await(() -> count(row(3), R.id.layout_answer) == 1);
		assertEquals("每天二十张", server.store.find("question_comments", "Id", 4).get("Content").getAsString());
		uploaded("question_comments", 4);
	}

	@Test
	public void replyWithTextAndPictureInTheDetail() throws Exception {
		open("13800000001", "abc123");
		SimpleQuestionActivity d = detail(1);
		View comment = ((ViewGroup) d.findViewById(R.id.layout_answer)).getChildAt(0);
		// Tapping a comment's text makes the detail's input reply to that comment.
		click(comment.findViewById(R.id.txt_content));
		InputView in = d.findViewById(R.id.layout_inputView);
		photo(d, in);
		send(in, "好的");
		// The first comment's replies grow from 2 to 3; the new reply is stored with Id 3.
		await(() -> count(((ViewGroup) d.findViewById(R.id.layout_answer)).getChildAt(0), R.id.layout_replayBox) == 3);
		JsonObject r = server.store.find("question_replies", "Id", 3);
		assertEquals("2", r.get("Auid").getAsString());
		assertEquals(1, r.get("Commentid").getAsInt());
		uploaded("question_replies", 3);
	}

	@Test
	public void likeAndCollectOnTheAboutMeList() {
		open("13800000001", "abc123");
		tab(R.id.layout_tab2);
		await(() -> row(R.id.listview_aboutme, 5) != null);
		click(row(R.id.listview_aboutme, 5).findViewById(R.id.layout_btnPraise));
		// A like adds the user's name to the praise box.
		await(() -> text(row(R.id.listview_aboutme, 5), R.id.txt_praiseBox).contains("小明"));
		click(row(R.id.listview_aboutme, 5).findViewById(R.id.layout_btnCollect));
		await(() -> server.store.where("collects", "Content", 5).size() == 1);
		// The collect is stored on the server and locally under user "1".
		assertTrue(RrmsDbManager.getInstance().getStatusAll("1", 1).containsKey(5));
	}

	@Test
	public void teacherGradesWithPointsAndATag() throws Exception {
		open("13800000002", "teach123");
		click(row(2).findViewById(R.id.btn_point));
		QuestionPointActivity p = next();
		GridView tags = p.findViewById(R.id.grid_tag);
		// The tag at grid index 1 is chosen; OK stores Points 99 and Channelid 9 for question 2
		// and closes the page.
		click(tags.getAdapter().getView(1, null, tags).findViewById(R.id.btn_tag));
		click(p.findViewById(R.id.btn_ok));
		await(p::isFinishing);
		JsonObject g = server.store.find("question_grades", "Questionid", 2);
		assertEquals(99, g.get("Points").getAsInt());
		assertEquals(9, g.get("Channelid").getAsInt());
		await(() -> "99".equals(text(row(2), R.id.txt_score)));
	}

	@Test
	public void scoresDialogAndShare() {
		stranger();
		open("13800000001", "abc123");
		click(row(1).findViewById(R.id.txt_score));
		Dialog dlg = ShadowDialog.getLatestDialog();
		View teachers = dlg.findViewById(R.id.layout_teacher);
		assertEquals("78分", text(((ViewGroup) teachers).getChildAt(0), R.id.txt_score));
		// The second teacher row is the score added by stranger().
		assertEquals("78分", text(((ViewGroup) teachers).getChildAt(1), R.id.txt_score)); // the stranger's
		click(dlg.findViewById(R.id.btn_share));
		// The share opens a chooser whose wrapped intent carries the question link as text.
		Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("share_question?id=1"));
	}

	@Test
	public void reportFromTheDetail() throws Exception {
		open("13800000001", "abc123");
		click(detail(2).findViewById(R.id.txt_report));
		ReportActivity r = next();
		// The second reason is chosen; its text is what the report row stores.
		click(r.findViewById(R.id.txt_report2));
		click(r.findViewById(R.id.txt_submit));
		await(r::isFinishing);
		JsonObject rep = server.store.rows("reports").get(0);
		assertEquals(2, rep.get("Questionid").getAsInt());
		assertEquals("广告、骚扰信息", rep.get("Content").getAsString());
	}

	@Test
	public void imagesProfileReadingAndWorkLinks() throws Exception {
		open("13800000001", "abc123");
		click(row(1).findViewById(R.id.img_source));
		ImagePageActivity img = next();
		// Question 1 has two images, and the tapped one is the second.
		assertEquals("2/2", text(img, R.id.txt_image_index));
		click(row(1).findViewById(R.id.img_userHead));
		UserInfoActivity u = next();
		assertEquals("1", u.getIntent().getStringExtra("uid"));
		click(row(2).findViewById(R.id.txt_questRecommend));
		Intent reading = started();
		assertEquals("色彩暗部的处理方法", reading.getStringExtra("title"));
		// The reading link is built on the test server's port.
		assertEquals("http://127.0.0.1:" + server.port() + "/res/seed/article_color.html", reading.getStringExtra("shareUrl"));
		click(row(4).findViewById(R.id.txt_workType));
		assertNotNull(started().getSerializableExtra("goodsInfoVo"));
		click(row(5).findViewById(R.id.txt_workType));
		assertEquals("春季写生比赛", started().getStringExtra("title"));
	}

	@Test
	public void pushesRefreshListsAndBadge() throws Exception {
		open("13800000002", "teach123");
		// NET_STATUS is also waited for before the post, since the badge update below relies on
		// it.
		await(() -> "3".equals(text(main, R.id.txt_noCommentTipsNum)) && ServiceManager.NET_STATUS);
		// A token for user 3 lets the raw HTTP post below act as that user, outside the app.
		server.store.find("users", "Uid", "3").addProperty("Token", "t3");
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/v1/questions/?token=t3").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write("{\"Content\":\"新问题\",\"Type\":1}".getBytes("UTF-8"));
		assertEquals(200, c.getResponseCode());
		// The new question raises the teacher's badge from 3 to 4 and appears as row 7.
		await(() -> "4".equals(text(main, R.id.txt_noCommentTipsNum)) && row(7) != null);
		click(row(7).findViewById(R.id.txt_comment));
		send(Global.mainActivityInputView, "画得不错");
		// Commenting on it brings the badge back to 3.
		await(() -> "3".equals(text(main, R.id.txt_noCommentTipsNum)) && count(row(7), R.id.layout_answer) == 1);
	}

	String tip(int id) {
		return main.getString(id);
	}

	@Test
	public void guestIsSentToLogin() {
		open(null, null);
		// Each action on a question sends a guest to the login screen instead of acting.
		for (int id : new int[] {R.id.layout_btnPraise, R.id.layout_btnCollect, R.id.txt_comment, R.id.img_input}) {
			click(row(1).findViewById(id));
			assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
		}
		click(main.findViewById(R.id.img_submit));
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void repeatsAndEmptyInputGetTips() throws Exception {
		open("13800000001", "abc123");
		// Question 6 is already liked, so liking it again shows the repeat tip.
		click(row(6).findViewById(R.id.layout_btnPraise));
		assertEquals(tip(R.string.tips_good), getTextOfLatestToast());
		click(row(3).findViewById(R.id.layout_btnCollect));
		// The second collect of the same question shows the already-collected tip.
		click(row(3).findViewById(R.id.layout_btnCollect));
		assertEquals(tip(R.string.tips_collect_over), getTextOfLatestToast());
		click(row(3).findViewById(R.id.txt_comment));
		// A comment of only a space counts as empty.
		send(Global.mainActivityInputView, " ");
		assertEquals(tip(R.string.tips_comment_null), getTextOfLatestToast());
		click(main.findViewById(R.id.img_submit));
		SubmitQuestionActivity s = next();
		click(s.findViewById(R.id.txt_submit));
		assertEquals(tip(R.string.tips_submit_null), getTextOfLatestToast());
		click(detail(2).findViewById(R.id.txt_report));
		ReportActivity r = next();
		click(r.findViewById(R.id.txt_submit));
		assertEquals(tip(R.string.tips_noreport), getTextOfLatestToast());
	}

	@Test
	public void inactiveTeacherIsRefusedAndGradesOnceOnPictures() throws Exception {
		// The teacher's account is set inactive on the server before login.
		server.store.find("users", "Uid", "2").addProperty("Active", 0);
		open("13800000002", "teach123");
		click(main.findViewById(R.id.img_submit));
		assertEquals(tip(R.string.teacher_no_active), getTextOfLatestToast());
		click(row(2).findViewById(R.id.btn_point));
		assertEquals(tip(R.string.teacher_no_active), getTextOfLatestToast());
		// Rows 3 and 1 show no grading controls for this teacher.
		assertEquals(View.GONE, row(3).findViewById(R.id.layout_point).getVisibility());
		assertEquals(View.GONE, row(1).findViewById(R.id.layout_point).getVisibility());
	}

	@Test
	public void draftsAreKeptUnderTheirOwnKeys() {
		open("13800000001", "abc123");
		InputView in = Global.mainActivityInputView;
		click(row(3).findViewById(R.id.txt_comment));
		type(in, "草稿");
		// Switching the input to a reply on question 1's first comment keeps the unsent comment
		// text as a draft.
		click(((ViewGroup) row(1).findViewById(R.id.layout_answer)).getChildAt(0).findViewById(R.id.txt_content));
		type(in, "回复草稿");
		// Drafts are keyed by "question" plus the question Id and by "reply" plus the comment Id.
		assertEquals("草稿", SharedPreferencesUtils.getString("question3"));
		assertEquals("回复草稿", SharedPreferencesUtils.getString("reply1"));
	}
}

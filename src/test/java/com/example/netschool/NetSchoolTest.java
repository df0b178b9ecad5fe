/*
 * Robolectric tests drive the net school tab of MainActivity against the local test server
 * inherited from AppTestBase, and check both the screens and the rows in the server's store.
 * open() logs in, builds MainActivity, opens the tab and waits until DataManager holds class
 * types. Tests then walk from screen to screen: next() takes queued started intents until it finds
 * the wanted activity and builds it. UI actions that send requests are followed by await() or
 * settle(), so that replies are handled before anything is asserted. push() stores local push
 * records that light tip badges on class rows.
 */
package com.example.netschool;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.AppTestBase;
import com.example.artapp.InputView;
import com.example.artapp.MainActivity;
import com.example.artapp.R;
import com.example.model.ActiviteVo;
import com.example.model.DataManager;
import com.example.model.db.PushVo;
import com.example.model.db.RrmsDbManager;
import com.example.model.netschoolVo.ClassTypeVo;
import com.example.model.netschoolVo.MessageVo;
import com.example.model.netschoolVo.NoteVo;
import com.example.services.https.ConnectionServerThread;
import com.example.netschool.page.*;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NetSchoolTest extends AppTestBase {
	/**
	 * Set by open() and reused after other activities were built, so a test can click class rows
	 * again without reopening the tab.
	 */
	private MainActivity main;
	private ListView classes;

	/** Logs in from the main screen and opens the net school tab. */
	private void open(String phone, String pw) {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		login(phone, pw);
		setTopActivity(MainActivity.class);
		click(main.findViewById(R.id.tab_btn_netSchool));
		// The class list view is read only after DataManager has class types, so tests can count
		// its rows at once.
		await(() -> !DataManager.getInstance().getClassTypeList().isEmpty());
		classes = main.findViewById(R.id.lv_class_type);
	}

	/**
	 * Intents for other activities started in between are taken off the queue and dropped; if none
	 * matches, getNextStartedActivity returns null and getComponent() throws, so the activity must
	 * already have been started.
	 */
	private static <T extends Activity> T next(Class<T> cls) {
		Intent i;
		do {
			i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		} while (!i.getComponent().getClassName().equals(cls.getName()));
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	private static String name(ListView lv, int pos) {
		// The adapter's items are ClassTypeVo, so the name comes from the model's Name field and
		// not from rendered text.
		return ((ClassTypeVo) lv.getAdapter().getItem(pos)).Name;
	}

	/**
	 * getChildAt takes an index among laid-out children, so pos is shifted by the first visible
	 * position, e.g. pos 2 with first visible 0 gives child 2; idling first lets pending layout
	 * create the children.
	 */
	private static View row(ListView lv, int pos, int id) {
		shadowOf(Looper.getMainLooper()).idle();
		return lv.getChildAt(pos - lv.getFirstVisiblePosition()).findViewById(id);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** What the input's send button hands on (it drops taps 2 s apart by the wall clock). */
	private static void send(InputView in, String text) {
		in.setSendContent(text);
		// The message goes straight to the input's handler, and the looper is idled so it is
		// processed before send returns, allowing several sends in one test.
		in.sendHandler.sendEmptyMessage(10000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean noRequest() {
		// Each live ConnectionServerThread counts as a request still in flight; none left means
		// every started request has finished.
		return Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof ConnectionServerThread);
	}

	/** Waits until no request is on its way and the replies were handled. */
	private static void settle() {
		// A reply handled while awaiting can start a further request thread, so the check is
		// repeated until a check made just after await still finds none.
		do {
			await(NetSchoolTest::noRequest);
		} while (!noRequest());
	}

	/** The class's comments load; a new comment goes on top and a reply to it is stored under it. */
	private void commentThenReply(Activity a, String comment, String reply) {
		ListView lv = a.findViewById(R.id.xlistview);
		// More than two items means the list holds loaded comments and not only its fixed rows;
		// position 1, not 0, is where the newest comment is expected.
		await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
		click(a.findViewById(R.id.layout_message));
		send(a.findViewById(R.id.layout_inputView), comment);
		await(() -> comment.equals(((MessageVo) lv.getItemAtPosition(1)).getContent()));
		// The comment object is kept before its row is clicked, so the reply check reads this same
		// object even if the adapter is refilled.
		MessageVo top = (MessageVo) lv.getItemAtPosition(1);
		// Clicking a comment row makes the next send a reply to that comment instead of a new
		// comment.
		lv.performItemClick(null, 1, 0);
		send(a.findViewById(R.id.layout_inputView), reply);
		await(() -> top.getReplyList() != null);
		assertEquals(reply, top.getReplyList().get(0).getContent());
		// The link is checked on the server: the reply row's Commentid must equal the Id of the
		// comment row found by its content.
		assertEquals(server.store.find("class_comments", "Content", comment).get("Id"),
				server.store.find("class_replies", "Content", reply).get("Commentid"));
	}

	private NetSchoolVideoActivity video(String phone, String pw) {
		open(phone, pw);
		// Class row 2 is the one whose video page lists three lessons; the wait ensures the lesson
		// list is filled before the test goes on.
		click(row(classes, 2, R.id.layout_content));
		NetSchoolVideoActivity v = next(NetSchoolVideoActivity.class);
		await(() -> ((ListView) v.findViewById(R.id.lv_course)).getCount() == 3);
		return v;
	}

	/**
	 * Page 3 is the value getPushList(3) reads back; the tests use type 1 to light the
	 * head-teacher tip and type 2 the activity tip on the class row.
	 */
	private static void push(int classid, int type) {
		PushVo p = new PushVo();
		p.setPage(3);
		p.setClassid(classid);
		p.setType(type);
		RrmsDbManager.getInstance().savePush(p);
	}

	@Test
	public void learningAndFinishedListsRefreshAndBanner() {
		open("13800000001", "abc123");
		assertEquals(4, classes.getCount());
		assertEquals("素描基础班", name(classes, 0));
		// The banner area holds one child view.
		assertEquals(1, ((ViewGroup) main.findViewById(R.id.layout_picture)).getChildCount());
		// This button switches to the finished list, whose first row is another class.
		click(main.findViewById(R.id.img_had));
		ListView fin = main.findViewById(R.id.lv_class_finish);
		assertEquals(3, fin.getCount());
		assertEquals("速写强化班", name(fin, 0));
		// coming back to the tab shows the learning list again
		click(main.findViewById(R.id.tab_btn_homepage));
		click(main.findViewById(R.id.tab_btn_netSchool));
		assertTrue(classes.isShown());
		assertEquals("素描基础班", name(classes, 0));
		// A new membership of this user in class 2 is stored on the server, so the refresh must
		// fetch more classes than the first load did.
		JsonObject member = new JsonObject();
		member.addProperty("Uid", "1");
		member.addProperty("Classid", 2);
		server.store.insert("class_members", member);
		// Every NetSchoolFragment among the attached fragments is refreshed directly, as a pull
		// would do.
		for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof NetSchoolFragment)
				((NetSchoolFragment) f).onRefresh();
		// The refresh result is applied after a delay, so the looper is advanced 600 ms before
		// waiting for the list to grow from 4 to 7 rows.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		await(() -> classes.getCount() == 7);
		assertEquals("色彩进阶班", name(classes, 4));
	}

	@Test
	public void emptyLearningListLeadsToTheMallAndMenuWorks() {
		// Marking class 1 finished on the server leaves this user with no learning class, so the
		// empty-list image is shown.
		server.store.find("classes", "Id", 1).addProperty("Isfinished", 1);
		open("13800000003", "abc456");
		assertEquals(View.VISIBLE, main.findViewById(R.id.img_net_null).getVisibility());
		click(main.findViewById(R.id.img_function));
		// The menu popup's customer-service entry opens a dialog whose phone icon starts a dial
		// intent.
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.layout_customer_service));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.img_tel));
		assertEquals("tel:4000000000", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		click(main.findViewById(R.id.img_function));
		click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.layout_remind));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		click(main.findViewById(R.id.img_mall));
		// The mall button switches the main pager to page index 3.
		assertEquals(3, ((android.support.v4.view.ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
	}

	@Test
	public void headTeacherMessagesAndNoticesEditedAndRevokedByTheTeacher() {
		push(1, 1);
		open("13800000002", "teach123");
		// The type 1 push for class 1 shows the head-teacher tip on class row 1.
		assertEquals(View.VISIBLE, row(classes, 1, R.id.txt_headMaster_tip).getVisibility());
		click(row(classes, 1, R.id.layout_headMaster));
		HeadmasterActivity h = next(HeadmasterActivity.class);
		ListView msgs = h.findViewById(R.id.lv_message);
		await(() -> msgs.getAdapter() != null);
		assertEquals(2, msgs.getCount());
		click(h.findViewById(R.id.rl_nottice));
		// Opening the notice tab hides its tip and clears the stored page-3 push records.
		assertEquals(View.GONE, h.findViewById(R.id.nottice_tip).getVisibility());
		assertTrue(RrmsDbManager.getInstance().getPushList(3).isEmpty());
		ListView notices = h.findViewById(R.id.lv_notice);
		await(() -> notices.getAdapter() != null);
		assertEquals(2, notices.getCount());
		// Notice row 0 is the one stored with Id 2, so editing it must change that server row's
		// title.
		click(row(notices, 0, R.id.tv_editor));
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edit_title)).setText("停课通知");
		click(d.findViewById(R.id.txt_submit));
		await(() -> "停课通知".equals(((TextView) row(notices, 0, R.id.tv_title)).getText().toString()));
		assertEquals("停课通知", server.store.find("class_notices", "Id", 2).get("Title").getAsString());
		// Revoking row 1 deletes notice Id 1 on the server and drops its row from the list.
		click(row(notices, 1, R.id.tv_revoke));
		await(() -> notices.getCount() == 1);
		assertNull(server.store.find("class_notices", "Id", 1));
		// Deleting the last notice on the server first makes the revoke fail; the failure toast
		// appears and the row stays.
		server.store.remove("class_notices", "Id", 2);
		click(row(notices, 0, R.id.tv_revoke));
		await(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, notices.getCount());
	}

	@Test
	public void coursewareActivitiesWithTheirTipAndNoticesAStudentCannotEdit() {
		push(1, 2);
		open("13800000001", "abc123");
		assertEquals(View.VISIBLE, row(classes, 1, R.id.txt_activite_tip).getVisibility());
		click(row(classes, 1, R.id.layout_active));
		// The tip is hidden as soon as the class row's activity entry is tapped, and the class
		// list keeps its four rows.
		assertEquals(View.INVISIBLE, row(classes, 1, R.id.txt_activite_tip).getVisibility());
		assertTrue(RrmsDbManager.getInstance().getPushList(3).isEmpty());
		assertEquals(4, classes.getCount());
		NetActivitsActivity act = next(NetActivitsActivity.class);
		ListView lv = act.findViewById(R.id.lv_activite);
		await(() -> lv.getAdapter() != null);
		assertEquals(3, lv.getCount());
		// not started, ended, running
		assertEquals(0, ((ActiviteVo) lv.getItemAtPosition(0)).State);
		assertEquals(2, ((ActiviteVo) lv.getItemAtPosition(1)).State);
		assertEquals(1, ((ActiviteVo) lv.getItemAtPosition(2)).State);
		click(row(classes, 1, R.id.layout_headMaster));
		ListView notices = next(HeadmasterActivity.class).findViewById(R.id.lv_notice);
		await(() -> notices.getAdapter() != null);
		// For a student account the notice row's edit controls are gone.
		assertEquals(View.GONE, row(notices, 0, R.id.layout_editor).getVisibility());
		click(row(classes, 1, R.id.layout_courseware));
		CourseWareActivity cw = next(CourseWareActivity.class);
		ListView wares = cw.findViewById(R.id.lv_courseware);
		await(() -> wares.getAdapter() != null);
		assertEquals(2, wares.getCount());
		wares.performItemClick(null, 0, 0);
		// Tapping the first courseware opens the shared web page with that file's URL.
		assertTrue(next(com.example.page.ShareWebViewActivity.class).getIntent()
				.getStringExtra("shareUrl").endsWith("res/seed/courseware1.html"));
	}

	@Test
	public void classChatCommentThenReplyToIt() {
		open("13800000003", "abc456");
		click(row(classes, 1, R.id.layout_chat));
		ChatActivity chat = next(ChatActivity.class);
		commentThenReply(chat, "今天的作业交了吗", "交了");
		// the footer row is no message to reply to: the send posts a comment
		ListView lv = chat.findViewById(R.id.xlistview);
		// The last position is the list's footer row.
		lv.performItemClick(null, lv.getCount() - 1, 0);
		send(chat.findViewById(R.id.layout_inputView), "收到");
		await(() -> server.store.find("class_comments", "Content", "收到") != null);
		// a chat whose first page fails does not stay behind its loading dialog
		server.route("GET", "v1/classes/comment", r -> com.example.server.Reply.code(500));
		click(row(classes, 1, R.id.layout_chat));
		next(ChatActivity.class);
		settle();
		// Only dialogs of the exact Dialog class are checked, so dialogs of subclasses do not
		// count.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.getClass() == android.app.Dialog.class && d.isShowing()));
	}

	@Test
	public void lessonsPlayAndTheRankingShows() {
		NetSchoolVideoActivity v = video("13800000001", "abc123");
		ListView lv = v.findViewById(R.id.lv_course);
		// Position 2 is the third lesson, since list positions count from 0.
		lv.performItemClick(null, 2, 2);
		assertEquals("第3课 静物组合结构", text(v, R.id.txt_lesson_title));
		assertTrue(shadowOf((android.widget.VideoView) v.findViewById(R.id.video_view)).getVideoURIString().endsWith("lesson3.mp4"));
		// Playing a lesson stores one step row for this user and lesson 3 on the server.
		await(() -> server.store.where("class_steps", Map.of("Uid", "1", "Lessonid", "3")).size() == 1);
		await(() -> ((android.widget.GridView) v.findViewById(R.id.gv_ranking)).getCount() == 2);
	}

	@Test
	public void popupChatAndNotesAddedEditedDeleted() {
		NetSchoolVideoActivity v = video("13800000003", "abc456");
		click(v.findViewById(R.id.txt_open_chat));
		commentThenReply(v, "第一课好难", "多练习");
		click(v.findViewById(R.id.layout_note));
		// With no notes yet, opening the notes shows the empty-data toast.
		await(() -> getString(R.string.data_null_tip).equals(ShadowToast.getTextOfLatestToast()));
		click(v.findViewById(R.id.img_add_note));
		// Finishing with an empty note shows a toast and saves nothing.
		click(v.findViewById(R.id.txt_finish));
		assertEquals(getString(R.string.note_edit_null), ShadowToast.getTextOfLatestToast());
		((EditText) v.findViewById(R.id.edit_add_note)).setText("透视要点");
		click(v.findViewById(R.id.txt_finish));
		settle();
		ListView notes = v.findViewById(R.id.lv_note);
		assertEquals("透视要点", ((NoteVo) notes.getItemAtPosition(0)).Content);
		// Tapping a note reopens it in the editor, so the next finish overwrites the same server
		// row for user 3.
		notes.performItemClick(null, 0, 0);
		((EditText) v.findViewById(R.id.edit_add_note)).setText("透视要点：近大远小");
		click(v.findViewById(R.id.txt_finish));
		settle();
		assertEquals("透视要点：近大远小", ((NoteVo) notes.getItemAtPosition(0)).Content);
		assertEquals("透视要点：近大远小", server.store.find("class_notes", "Uid", "3").get("Content").getAsString());
		// The long-click listener is called directly; confirming its dialog deletes the note in
		// the list and on the server.
		notes.getOnItemLongClickListener().onItemLongClick(notes, null, 0, 0);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.txt_submit));
		await(() -> notes.getCount() == 0);
		assertNull(server.store.find("class_notes", "Uid", "3"));
	}

	@Test
	public void lessonTestAnsweredScoredThenHomeworkHandedIn() {
		click(video("13800000001", "abc123").findViewById(R.id.txt_test));
		TestActivity t = next(TestActivity.class);
		await(() -> "1/2".equals(text(t, R.id.txt_title)));
		click(t.findViewById(R.id.layout_b));
		// After an answer the next question is shown after a delay, so the looper is advanced 600
		// ms before the title reads 2/2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals("2/2", text(t, R.id.txt_title));
		click(t.findViewById(R.id.layout_a));
		click(t.findViewById(R.id.layout_a));
		// Two taps on option A of the second question open no dialog; the score is stored only
		// after the tap on C below.
		assertNull(ShadowDialog.getLatestDialog());
		click(t.findViewById(R.id.layout_c));
		await(() -> server.store.where("class_scores", Map.of("Uid", "1", "Lessonid", "1", "Testscore", "20")).size() == 1);
		// Finishing the test moves this user's step row Id 1 to 2, and handing in the homework
		// moves it to 3.
		assertEquals(2, server.store.find("class_steps", "Id", 1).get("Step").getAsInt());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.img_submit));
		NetHomeWorkActivity hw = next(NetHomeWorkActivity.class);
		click(hw.findViewById(R.id.txt_submit_homework));
		await(() -> server.store.find("class_steps", "Id", 1).get("Step").getAsInt() == 3);
	}

	@Test
	public void myResultsOrATipWhenThereAreNone() {
		NetSchoolVideoActivity v = video("13800000001", "abc123");
		click(v.findViewById(R.id.txt_result));
		ResultActivity r = next(ResultActivity.class);
		ListView lv = r.findViewById(R.id.mlistview);
		await(() -> lv.getAdapter() != null);
		assertEquals(1, lv.getCount());
		// The only result row shows score 75 for the second lesson.
		assertEquals("75", ((TextView) row(lv, 0, R.id.tv_score)).getText().toString());
		assertEquals("第2课 透视原理", ((TextView) row(lv, 0, R.id.tv_title)).getText().toString());
		// Class row 3 has two lessons and no results, so its result page shows the tooltip instead
		// of rows.
		click(row(classes, 3, R.id.layout_content));
		NetSchoolVideoActivity v2 = next(NetSchoolVideoActivity.class);
		await(() -> ((ListView) v2.findViewById(R.id.lv_course)).getCount() == 2);
		click(v2.findViewById(R.id.txt_result));
		ResultActivity r2 = next(ResultActivity.class);
		await(() -> r2.findViewById(R.id.tv_tooltip).getVisibility() == View.VISIBLE);
	}

	@Test
	public void rankingAndDiamondExchangeOfEveryReachedLevel() {
		NetSchoolVideoActivity v = video("13800000003", "abc456");
		await(() -> ((android.widget.GridView) v.findViewById(R.id.gv_ranking)).getCount() == 2);
		click(v.findViewById(R.id.txt_ranking));
		RankingActivity r = next(RankingActivity.class);
		assertEquals("你当前：323分", text(r, R.id.txt_my_score));
		ListView top = r.findViewById(R.id.lv_ranking);
		assertEquals("小红", ((TextView) row(top, 0, R.id.txt_ranking_name)).getText().toString());
		assertEquals("75分", ((TextView) row(top, 1, R.id.txt_ranking_score)).getText().toString());
		ListView ex = r.findViewById(R.id.lv_excharge);
		await(() -> ex.getAdapter() != null);
		assertEquals(3, ex.getCount());
		// Level 2 already shows as claimed before any tap.
		assertEquals(View.VISIBLE, row(ex, 1, R.id.txt_diamond_had).getVisibility());
		// both claimed before the first reply: each reply credits its own level
		View level1 = row(ex, 0, R.id.txt_diamond_having), level3 = row(ex, 2, R.id.txt_diamond_having);
		level1.performClick();
		level3.performClick();
		// Both claims together bring the user's money to 40; settle then checks that no later
		// reply changes it.
		await(() -> DataManager.getInstance().userInfoVo.Money == 40);
		settle();
		assertEquals(40, DataManager.getInstance().userInfoVo.Money);
		assertEquals(View.VISIBLE, row(ex, 0, R.id.txt_diamond_had).getVisibility());
		// The server holds three award rows for user 3 afterwards, one per level.
		assertEquals(3, server.store.where("class_awards", "Uid", "3").size());
		assertEquals(40, server.store.find("users", "Uid", "3").get("Money").getAsInt());
		assertEquals(View.VISIBLE, row(ex, 2, R.id.txt_diamond_had).getVisibility());
	}

	@Test
	public void classesRefreshAfterAClassIsBoughtInTheMall() {
		open("13800000001", "abc123");
		com.example.model.mallVo.ProductInfoVo p = new com.example.model.mallVo.ProductInfoVo();
		p.Id = 2;
		p.Maintitle = "色彩进阶班";
		p.SaleMoney = 180;
		com.example.constant.Global.mallTypeFlag = 0;
		// The order screen is built directly with the product as an extra instead of being reached
		// through the mall pages.
		Intent i = new Intent(main, com.example.mall.pageView.MallOrderActivity.class).putExtra("productInfoVo", p);
		Activity order = Robolectric.buildActivity(com.example.mall.pageView.MallOrderActivity.class, i).setup().get();
		click(order.findViewById(R.id.layout_pay));
		// The pay result dialog is waited for until it has the class button; tapping it refreshes
		// the class list in main from 4 to 7 rows.
		await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.txt_class) != null);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.txt_class));
		await(() -> classes.getCount() == 7);
		assertEquals("色彩进阶班", name(classes, 4));
	}

	private static String getString(int id) {
		// Strings are read from the application's resources because this static helper has no
		// activity.
		return RuntimeEnvironment.getApplication().getString(id);
	}
}

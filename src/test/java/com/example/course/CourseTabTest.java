/*
 * Tests MainActivity's course tab: each organisation's channel page with its lists, filtering by a
 * picked classification, the learning history that needs a login, and keyword search. The channel
 * pages are reached through FragmentFactory.createChannelFragment(tab), and count and text read
 * their ListViews' adapters directly. courseTab is the entry point for each test and waits until
 * the first page is filled.
 */
package com.example.course;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.AppTestBase;
import com.example.artapp.MainActivity;
import com.example.artapp.R;
import com.example.constant.Global;
import com.example.course.page.ChannelLogActivity;
import com.example.course.page.ChannelSeekActivity;
import com.example.course.page.CourseClassifyActivity;
import com.example.login.LoginActivity;
import com.example.model.DataManager;
import com.example.model.db.RrmsDbManager;
import com.example.model.db.StatusDbVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CourseTabTest extends AppTestBase {

	/** MainActivity on the course tab, its first organisation's channel loaded. */
	private MainActivity courseTab() {
		// The organisation list is emptied so the tab loads it from this test's server.
		DataManager.getInstance().orgVo.orgList.clear();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.findViewById(R.id.tab_btn_course));
		// Waits for channel 1 in channelMap and exactly one row in the first page's teacher list;
		// count gives -1 until that page and its adapter exist.
		await(() -> DataManager.getInstance().orgVo.channelMap.containsKey(1) && count(0, R.id.lv_teacher) == 1);
		return main;
	}

	private static void signIn() {
		login("13800000001", "abc123");
		Global.loginState = 0; // as the other tab tests: else MainActivity's QuestionFragment.init(1) runs unattached
	}

	/** Rows of a list in the channel page of the organisation at that tab. */
	private static int count(int tab, int list) {
		// page is null before the fragment has a view and the adapter is null before data is
		// bound; both cases give -1, which no wait matches.
		View page = FragmentFactory.createChannelFragment(tab).getView();
		ListAdapter adapter = page == null ? null : ((ListView) page.findViewById(list)).getAdapter();
		return adapter == null ? -1 : adapter.getCount();
	}

	private static String text(int tab, int list, int row, int id) {
		ListView lv = (ListView) FragmentFactory.createChannelFragment(tab).getView().findViewById(list);
		// getView with no convertView builds a fresh row for that position, and the text of the
		// child with the given id is read from it.
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
	}

	private static <T extends Activity> T open(Activity from, Class<T> cls) {
		// Takes the next intent the activity started, requires it to target cls, and builds that
		// activity from it.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	@Test
	public void courseTabShowsEachOrganisationsChannel() {
		signIn();
		// A type-7 status for item 3 and uid 1 is saved before the tab loads; the course in row 2
		// must then show the bought label.
		StatusDbVo bought = new StatusDbVo();
		bought.no = 3;
		bought.uid = "1";
		bought.type = 7;
		RrmsDbManager.getInstance().saveStatus(bought);
		MainActivity main = courseTab();
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// Three organisation pages; the first has four courses whose price labels differ by row,
		// one row each for free, VIP1 free and bought.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("美术学院", pager.getAdapter().getPageTitle(0));
		assertEquals(4, count(0, R.id.lv_course));
		assertEquals("免费", text(0, R.id.lv_course, 0, R.id.tv_diamond));
		assertEquals("VIP1免费", text(0, R.id.lv_course, 1, R.id.tv_diamond));
		assertEquals("已购买", text(0, R.id.lv_course, 2, R.id.tv_diamond));
		assertEquals("画室周末素描班", text(0, R.id.lv_studio, 0, R.id.tv_title));
		assertEquals("邀请好友", text(0, R.id.lv_teacher, 0, R.id.title));
		assertEquals("春季写生比赛", text(0, R.id.lv_contest, 0, R.id.title));
		assertEquals(2, count(0, R.id.lv_article));
		assertEquals("石膏像写生图集", text(0, R.id.lv_image, 0, R.id.txt_title));

		// Moving to page 1 loads its channel; the wait is for its single course.
		pager.setCurrentItem(1);
		await(() -> count(1, R.id.lv_course) == 1);
		assertEquals("80美钻", text(1, R.id.lv_course, 0, R.id.tv_diamond));
		assertEquals("水彩风景小品", text(1, R.id.lv_studio, 0, R.id.tv_title));
	}

	@Test
	public void aPickedClassificationFiltersTheChannel() {
		MainActivity main = courseTab();
		click(main.findViewById(R.id.tv_classify));
		// peek leaves the intent queued, so open() can still take it; it is kept to route the
		// result back to main.
		Intent pick = shadowOf(main).peekNextStartedActivityForResult().intent;
		CourseClassifyActivity classify = open(main, CourseClassifyActivity.class);
		ListView lv = (ListView) classify.findViewById(R.id.lv_classify);
		// Five classifications are listed; clicking position 3 puts the id asserted into the
		// result intent.
		await(() -> lv.getAdapter().getCount() == 5);
		lv.performItemClick(null, 3, 3);
		Intent result = shadowOf(classify).getResultIntent();
		assertEquals("速写", result.getStringExtra("id"));
		// Delivering the result reloads page 0 filtered: one course, one article, the label on
		// tv_classify, and the studio block hidden.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, result);
		await(() -> count(0, R.id.lv_course) == 1);
		assertEquals("速写", ((TextView) main.findViewById(R.id.tv_classify)).getText().toString());
		assertEquals(1, count(0, R.id.lv_article));
		assertEquals(View.GONE, FragmentFactory.createChannelFragment(0).getView()
				.findViewById(R.id.layout_studio).getVisibility());
	}

	@Test
	public void historyNeedsLoginThenListsLearntCoursesByDay() {
		MainActivity main = courseTab();
		click(main.findViewById(R.id.iv_log));
		// As a visitor, iv_log starts LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		signIn();
		// After signIn the same click opens ChannelLogActivity.
		click(main.findViewById(R.id.iv_log));
		ListView lv = (ListView) open(main, ChannelLogActivity.class).findViewById(R.id.lv_course);
		await(() -> lv.getAdapter() != null);
		// Three rows: rows 0 and 2 contain a time view and row 1 does not.
		assertEquals(3, lv.getAdapter().getCount());
		assertNotNull(lv.getAdapter().getView(0, null, lv).findViewById(R.id.time));
		assertNull(lv.getAdapter().getView(1, null, lv).findViewById(R.id.time));
		assertNotNull(lv.getAdapter().getView(2, null, lv).findViewById(R.id.time));
	}

	@Test
	public void searchFindsShownCoursesByKeyword() {
		MainActivity main = courseTab();
		click(main.findViewById(R.id.rl_search));
		ChannelSeekActivity seek = open(main, ChannelSeekActivity.class);
		// An empty search box only shows the toast asserted; with a keyword, three courses are
		// listed.
		click(seek.findViewById(R.id.btn_search));
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		((EditText) seek.findViewById(R.id.et_search)).setText("素描");
		click(seek.findViewById(R.id.btn_search));
		ListView lv = (ListView) seek.findViewById(R.id.lv_course);
		await(() -> lv.getAdapter() != null);
		assertEquals(3, lv.getAdapter().getCount());
	}
}

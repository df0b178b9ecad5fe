/*
 * Robolectric tests drive the mall tab of MainActivity through real screen launches against the
 * test server inherited from AppTestBase, whose store the tests read and edit in place between
 * steps. The helpers chain together: mall() builds MainActivity and taps the mall tab, grid()
 * turns the pager to a category and waits for its products, product() taps a cell and builds the
 * started product page, order() taps its buy bar, and paint() also waits for the order's address
 * and coupons. The field main carries the current MainActivity from helper to helper, and the
 * static state in Global is reset before every test. Clicks whose result comes from the server go
 * through send(), which waits until no plain loading Dialog is showing.
 */
package com.example.mall;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.AppTestBase;
import com.example.artapp.MainActivity;
import com.example.artapp.R;
import com.example.constant.Global;
import com.example.course.FragmentFactory;
import com.example.login.LoginActivity;
import com.example.mall.pageView.*;
import com.example.model.DataManager;
import com.example.page.ShareWebViewActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.PayProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The mall tab: browsing, buying with diamonds or coupons, addresses, recharge, records. */
@RunWith(RobolectricTestRunner.class)
public class MallFlowTest extends AppTestBase {
	/**
	 * The MainActivity of the running test; JUnit makes a new instance per test, so it starts null
	 * and product() builds one only then.
	 */
	private MainActivity main;

	/**
	 * Global's fields are read statically and outlive a test, so the chosen category, the activity
	 * list and the chosen address are cleared or the previous test's choices would leak into this
	 * one.
	 */
	@Before
	public void resetMall() {
		Global.mallTypeFlag = 0;
		Global.activityList.clear();
		Global.addressVo = null;
	}

	/**
	 * The tests later read this user's server record as user("1").
	 */
	private void user1() {
		login("13800000001", "abc123");
		Global.loginState = 0; // else MainActivity's QuestionFragment.init(1) runs unattached
	}

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
	 * activity has no such view.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Each call consumes one started intent from the shadow's queue, so a second call returns the
	 * following launch, or null when there is none.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * The class comes from the intent's component name, and setup() runs the full create, start
	 * and resume sequence; the unchecked cast means the caller's T must match that class.
	 */
	private static <T extends Activity> ActivityController<T> build(Intent i) throws Exception {
		return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup();
	}

	/**
	 * Opens whatever screen `from` launched most recently and is still queued.
	 */
	private static <T extends Activity> T open(Activity from) throws Exception {
		return (T) build(next(from)).get();
	}

	/** Returning to a page: its onRestart and onResume run. */
	private static void back(ActivityController<?> c) {
		// Only valid on a resumed controller; stopping first makes the restart path run just as it
		// does when a user comes back.
		c.pause().stop().restart().start().resume();
	}

	/** Row i of a list; the adapters give a row's edit (or open) button the id i. */
	private static View row(ListView lv, int i) {
		// Passing a null convertView builds a fresh, detached row, so each call returns a new
		// view.
		return lv.getAdapter().getView(i, null, lv);
	}

	/**
	 * The count is that of the adapter the list holds, so header or footer rows of a wrapped
	 * adapter are included.
	 */
	private static void await(ListView lv, int n) {
		await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
	}

	/** The grid of a category of the mall tab, once its n products are there. */
	private GridView grid(int type, int n) {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(type);
		// The fragment for the type is polled until it has a view, then its grid is polled until
		// it holds exactly n cells; grid(3, 2), for example, waits for two products on page 3, and
		// Global.mallTypeFlag then reads 3.
		await(() -> FragmentFactory.createMallFragment(type).getView() != null);
		GridView g = (GridView) FragmentFactory.createMallFragment(type).getView().findViewById(R.id.gv_goods);
		await(() -> g.getAdapter().getCount() == n);
		return g;
	}

	/**
	 * Replaces main with a fresh MainActivity on the mall tab, taps a button there (wallet,
	 * address) and builds the screen it starts.
	 */
	private <T extends Activity> ActivityController<T> mallButton(int id) throws Exception {
		mall();
		click(main.findViewById(id));
		return build(next(main));
	}

	/**
	 * Every call replaces main, so earlier references to the old activity no longer see later
	 * taps.
	 */
	private void mall() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.findViewById(R.id.tab_btn_mall));
	}

	/**
	 * When a test has already built main, it is reused so that its state, such as loaded adverts,
	 * stays in place.
	 */
	private GoodsInfoWebViewActivity product(int type, int n, int pos) throws Exception {
		if (main == null) {
			mall();
		}
		// The grid's item listener gets only the position, since the view is null and the id is 0.
		grid(type, n).performItemClick(null, pos, 0);
		return open(main);
	}

	/**
	 * Needs a logged-in user: for a guest the buy bar starts LoginActivity instead, as the guest
	 * test shows.
	 */
	private ActivityController<MallOrderActivity> order(int type, int n, int pos) throws Exception {
		GoodsInfoWebViewActivity page = product(type, n, pos);
		click(page.findViewById(R.id.layout_buy));
		return build(next(page));
	}

	/** A paint order (0 pencils, 1 water colours) with the default address and coupons loaded. */
	private ActivityController<MallOrderActivity> paint(int pos) throws Exception {
		// Category 2 lists two paint products; the wait ends only when the default address's name
		// is shown and the coupon block is visible, that is, when both server loads are done.
		ActivityController<MallOrderActivity> c = order(2, 2, pos);
		await(() -> "小明".equals(text(c.get(), R.id.txt_name))
				&& c.get().findViewById(R.id.layout_coupon).getVisibility() == View.VISIBLE);
		return c;
	}

	/**
	 * The sign of times picks the plus or minus button, and the row view is built once and tapped
	 * |times| times; add(o, 1, -2), for instance, taps minus twice on the second item.
	 */
	private static void add(MallOrderActivity o, int item, int times) {
		View r = row((ListView) o.findViewById(R.id.lv_remark), item);
		for (int i = 0; i < Math.abs(times); i++) {
			click(r.findViewById(times > 0 ? R.id.img_add : R.id.img_reduce));
		}
	}

	/** Clicks and waits for the server's answer: the loading dialogs (plain Dialogs) are closed. */
	private static void send(View v) {
		// Only dialogs whose class is exactly Dialog count, so subclasses such as the result
		// dialogs stay open and the tests can then click inside them.
		click(v);
		await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.getClass() == Dialog.class && d.isShowing()));
	}

	/**
	 * Returns the stored object itself, so the tests change a user's balance by editing it.
	 */
	private JsonObject user(String uid) {
		return server.store.find("users", "Uid", uid);
	}

	/**
	 * As a guest, the advert map must hold class 15 before the mall tab opens, so the carousel is
	 * built with that advert.
	 */
	@Test
	public void guestBrowsesCategoriesAndProductPage() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		await(() -> DataManager.getInstance().advertObj.advertMap.get(15) != null);
		click(main.findViewById(R.id.tab_btn_mall));
		// main is already set, so product() reuses it; the course grid (type 0) has three
		// products.
		GoodsInfoWebViewActivity page = product(0, 3, 0);
		// the mall's advert (class 15) in the carousel
		assertEquals(1, ((android.widget.LinearLayout) main.findViewById(R.id.layout_dots_ll)).getChildCount());
		GridView books = grid(3, 2);
		assertEquals(3, Global.mallTypeFlag);
		View cell = books.getAdapter().getView(0, null, books);
		assertEquals("速写人物范本", ((TextView) cell.findViewById(R.id.txt_title)).getText().toString());
		assertEquals("2/5", ((TextView) cell.findViewById(R.id.txt_goodsCount)).getText().toString());
		// the course page opened from the course grid: its sales page, price, share and buy bar
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webview_share)).getLastLoadedUrl().endsWith("mall-class3.html"));
		assertEquals("90美钻", text(page, R.id.txt_price));
		click(page.findViewById(R.id.titlebar_right));
		// The share button starts a chooser, whose wrapped intent in EXTRA_INTENT carries the
		// shared text.
		Intent share = next(page).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("mall-class3.html"));
		// Both the buy bar and the wallet need a login, so each starts LoginActivity for a guest.
		click(page.findViewById(R.id.layout_buy));
		assertEquals(LoginActivity.class.getName(), next(page).getComponent().getClassName());
		click(main.findViewById(R.id.txt_wallet));
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
		// opened with no product: the page shows without a price
		assertEquals("", text(Robolectric.buildActivity(GoodsInfoWebViewActivity.class).setup().get(), R.id.txt_price));
	}

	/**
	 * Category 1 holds two ebooks; the purchase takes the balance from the seeded 200 down to 150,
	 * both in the app's cached user and on the server.
	 */
	@Test
	public void buyEbookWithDiamondsThenOpenItFromRecords() throws Exception {
		user1();
		MallOrderActivity o = order(1, 2, 0).get();
		click(o.findViewById(R.id.rel_diamond)); // chosen before any coupon list is there
		send(o.findViewById(R.id.layout_pay));
		assertEquals(150, DataManager.getInstance().userInfoVo.Money);
		assertEquals(150, user("1").get("Money").getAsInt());
		// The result dialog's right button opens the purchase records.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.txt_right));
		MallRecordActivity rec = open(o);
		ListView lv = (ListView) rec.findViewById(R.id.lv_record);
		await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
		// Unwrapping skips the list's header rows so that position 0 is the first record, and the
		// row's open button carries the id 0, its position.
		click(((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(0, null, lv).findViewById(0));
		assertTrue(next(rec).getStringExtra("shareUrl").endsWith("mall-ebook2-read.html"));
		// The seed already holds one ebook purchase for this user, so this buy makes two.
		assertEquals(2, server.store.where("ebookbuyrecord", "Uid", "1").size());
	}

	/**
	 * The second course costs 180 here, as the balance goes from 200 to 20, and its class id 2 is
	 * recorded.
	 */
	@Test
	public void buyCourseThenGoToClass() throws Exception {
		user1();
		MallOrderActivity o = order(0, 3, 1).get();
		send(o.findViewById(R.id.layout_pay));
		assertEquals(20, DataManager.getInstance().userInfoVo.Money);
		assertEquals(2, server.store.find("classbuyrecord", "Uid", "1").get("Classid").getAsInt());
		// The dialog's class button moves MainActivity's main pager to page 2 and finishes the
		// order screen.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.txt_class));
		assertEquals(2, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());
		assertTrue(o.isFinishing());
	}

	/**
	 * Two of the first item at 60 each give 120 and leave 200 − 120 = 80.
	 */
	@Test
	public void buyPaintToTheAddressAndTheGridShowsTheStock() throws Exception {
		user1();
		MallOrderActivity o = paint(1).get();
		add(o, 0, 2);
		assertEquals("120美钻", text(o, R.id.txt_pay));
		assertEquals("2", ((TextView) row((ListView) o.findViewById(R.id.lv_remark), 0).findViewById(R.id.txt_number)).getText().toString());
		send(o.findViewById(R.id.layout_pay));
		assertEquals(80, DataManager.getInstance().userInfoVo.Money);
		assertEquals(80, user("1").get("Money").getAsInt());
		JsonObject rec = server.store.find("paintbuyrecord", "Infoid", 1);
		assertEquals("小明", rec.get("Name").getAsString());
		assertEquals(2, rec.get("Count").getAsInt());
		// the records: a row that hid its button and showed the sale flag, reused for the seed's
		// signed-for pencils at their normal price
		rec.addProperty("Status", 0);
		click(ShadowDialog.getLatestDialog().findViewById(R.id.txt_right));
		ListView records = (ListView) this.<MallRecordActivity>open(o).findViewById(R.id.lv_record);
		await(() -> records.getAdapter() != null && records.getAdapter().getCount() == 4);
		android.widget.ListAdapter recs = ((HeaderViewListAdapter) records.getAdapter()).getWrappedAdapter();
		android.view.ViewGroup reused = (android.view.ViewGroup) recs.getView(0, null, records);
		// This child is the button whose id is the row's position, and its visibility for the
		// first row is what is checked.
		TextView button = (TextView) reused.getChildAt(3); // its id is the row's position
		assertEquals(View.GONE, button.getVisibility());
		// Rebinding position 1 into that same view shows the button again and clears the flag, so
		// binding resets what position 0 changed.
		recs.getView(1, reused, records);
		assertEquals(View.VISIBLE, button.getVisibility());
		assertEquals("已签收", button.getText().toString());
		assertNull(((android.widget.ImageView) reused.findViewById(R.id.img_flag)).getDrawable());
		GridView g = grid(2, 2);
		// After two were bought, the paint grid's second cell shows the count 18/20.
		assertEquals("18/20", ((TextView) g.getAdapter().getView(1, null, g).findViewById(R.id.txt_goodsCount)).getText().toString());
	}

	/**
	 * The second item's stock is lowered to 3 on the server before the order loads it, so the app
	 * sees that stock limit.
	 */
	@Test
	public void orderChecksOfAppAndServer() throws Exception {
		user1();
		JsonObject colours24 = server.store.find("paintinfo", "Id", 1).getAsJsonArray("Infos").get(1).getAsJsonObject();
		colours24.addProperty("Stock", 3);
		MallOrderActivity o = paint(1).get();
		// Paying with no item counted is refused in the app with a toast.
		click(o.findViewById(R.id.layout_pay));
		assertEquals("未选择任何商品", ShadowToast.getTextOfLatestToast());
		// The fourth add goes past the stock of 3 and is refused, leaving 3 items at 100 each.
		add(o, 1, 4);
		assertEquals("大于库存量", ShadowToast.getTextOfLatestToast());
		// 300 美钻 > 200: the app refuses and offers a recharge
		click(o.findViewById(R.id.layout_pay));
		Dialog fail = ShadowDialog.getLatestDialog();
		click(fail.findViewById(R.id.txt_recharge));
		assertEquals(MallRechargeActivity.class.getName(), next(o).getComponent().getClassName());
		// the server's balance is lower than the app's: 634
		add(o, 1, -2);
		user("1").addProperty("Money", 50);
		send(o.findViewById(R.id.layout_pay));
		assertNotSame(fail, ShadowDialog.getLatestDialog());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.txt_recharge));
		// sold out meanwhile: 650
		user("1").addProperty("Money", 200);
		colours24.addProperty("Stock", 0);
		send(o.findViewById(R.id.layout_pay));
		assertEquals("购买失败！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.store.where("paintbuyrecord", "Uid", "1").size());
		assertEquals(200, DataManager.getInstance().userInfoVo.Money);
	}

	/**
	 * Only coupons of the paint type are listed, so one coupon of 100 is offered.
	 */
	@Test
	public void payWithCouponOfTheRightTypeAndValue() throws Exception {
		user1();
		MallOrderActivity o = paint(1).get();
		ListView coupons = (ListView) o.findViewById(R.id.lv_coupon);
		assertEquals(1, coupons.getAdapter().getCount()); // only the paint coupon (100)
		coupons.performItemClick(null, 0, 0);
		// Two items at 60 make 120, more than the coupon's 100, so the app refuses; one item makes
		// 60, which fits.
		add(o, 0, 2);
		click(o.findViewById(R.id.layout_pay));
		assertEquals("优惠劵金额不足！", ShadowToast.getTextOfLatestToast());
		add(o, 0, -1);
		JsonObject info = server.store.find("couponinfo", "Id", 3);
		// With the coupon's type changed on the server, the server refuses the order and no record
		// is written.
		info.addProperty("Type", 1); // the server checks the type too
		send(o.findViewById(R.id.layout_pay));
		assertNull(server.store.find("paintbuyrecord", "Infoid", 1));
		info.addProperty("Type", 2);
		send(o.findViewById(R.id.layout_pay));
		// The accepted order names the user's coupon 2, marks it used, and leaves the balance at
		// 200.
		assertEquals(2, server.store.find("paintbuyrecord", "Infoid", 1).get("Couponid").getAsInt());
		assertEquals(1, server.store.find("mycoupon", "Id", 2).get("Used").getAsInt());
		assertEquals(200, user("1").get("Money").getAsInt());
		assertEquals(200, DataManager.getInstance().userInfoVo.Money);
	}

	/**
	 * The user starts with two addresses; the list is reloaded only after back(c) runs the
	 * manager's restart.
	 */
	@Test
	public void manageAddresses() throws Exception {
		user1();
		ActivityController<MallAddressMangerActivity> c = mallButton(R.id.txt_address);
		MallAddressMangerActivity m = c.get();
		ListView lv = (ListView) m.findViewById(R.id.lv_address);
		await(lv, 2);
		click(m.findViewById(R.id.layout_add_address));
		MallAddNewAddressActivity a = open(m);
		// Submitting with no name is refused in the app before anything is sent.
		click(a.findViewById(R.id.btn_submit));
		assertEquals(a.getString(R.string.mall_address_name_tip), ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.edit_name)).setText("小李");
		((TextView) a.findViewById(R.id.edit_phone)).setText("13800000009");
		((TextView) a.findViewById(R.id.edit_details)).setText("上海市徐汇区1号");
		click(a.findViewById(R.id.btn_submit));
		await(a::isFinishing);
		JsonObject added = server.store.find("address", "Name", "小李");
		// A newly added address is not the default.
		assertEquals(0, added.get("Isdefault").getAsInt());
		back(c);
		await(lv, 3);
		// Making row 2 the default clears the flag on the former default, Id 1, on the server.
		click(row(lv, 2).findViewById(R.id.layout_set_default));
		await(() -> added.get("Isdefault").getAsInt() == 1);
		assertEquals(0, server.store.find("address", "Id", 1).get("Isdefault").getAsInt());
		// The edit button carries the row's position as its id.
		click(row(lv, 2).findViewById(2));
		MallAddNewAddressActivity e = open(m);
		((TextView) e.findViewById(R.id.edit_name)).setText("李四");
		click(e.findViewById(R.id.btn_submit));
		await(e::isFinishing); // its reply's tip, before the delete's
		assertEquals("李四", added.get("Name").getAsString());
		// an edit the server refuses keeps the page open
		click(row(lv, 2).findViewById(2));
		MallAddNewAddressActivity refused = open(m);
		// Moving the record to another user makes the server refuse the edit, so the edit page
		// does not finish; the owner is restored before the delete.
		added.addProperty("Uid", "2");
		click(refused.findViewById(R.id.btn_submit));
		await(() -> m.getString(R.string.change_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(refused.isFinishing());
		added.addProperty("Uid", "1");
		// A delete needs the confirm dialog's submit before the request is sent.
		click(row(lv, 0).findViewById(R.id.layout_delete));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.txt_submit));
		String tip = m.getString(R.string.mall_address_delete_tip);
		await(() -> tip.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(server.store.find("address", "Id", 1));
	}

	/**
	 * Picking row 1 finishes the selection page, and the order shows the pick only after back(c)
	 * runs its restart.
	 */
	@Test
	public void chooseAddressForOrder() throws Exception {
		user1();
		ActivityController<MallOrderActivity> c = paint(0);
		MallOrderActivity o = c.get();
		click(o.findViewById(R.id.layout_address));
		MallAddressSelectedActivity s = open(o);
		ListView lv = (ListView) s.findViewById(R.id.lv_address_selected);
		await(lv, 2);
		lv.performItemClick(null, 1, 0);
		assertTrue(s.isFinishing());
		back(c);
		assertEquals("王阿姨", text(o, R.id.txt_name));
		// edited on the selection page, then back without choosing again: the order sends the edit
		click(o.findViewById(R.id.layout_address));
		s = open(o);
		ListView lv2 = (ListView) s.findViewById(R.id.lv_address_selected);
		await(lv2, 2);
		// The selection rows' edit buttons also carry the row's position as their id.
		click(row(lv2, 1).findViewById(1));
		MallAddNewAddressActivity e = open(s);
		((TextView) e.findViewById(R.id.edit_details)).setText("浙江省杭州市上城区解放路9号");
		click(e.findViewById(R.id.btn_submit));
		await(e::isFinishing);
		// The selection page is closed without a new pick, so the order must take the edited
		// address from its restart alone.
		s.finish();
		back(c);
		add(o, 0, 1);
		send(o.findViewById(R.id.layout_pay));
		assertEquals("浙江省杭州市上城区解放路9号", server.store.find("paintbuyrecord", "Id", 2).get("Address").getAsString());
	}

	/**
	 * The recharge screen's submit starts the payment screen, and the server creates payment order
	 * Id 3 with Status 1 while it is unpaid.
	 */
	@Test
	public void rechargeStaysUnpaidUntilTheProviderConfirms() throws Exception {
		user1();
		ActivityController<MallRechargeActivity> w = mallButton(R.id.txt_wallet);
		click(w.get().findViewById(R.id.btn_submit));
		com.example.artapp.wxapi.PayActivity p = open(w.get());
		await(() -> "未支付".equals(text(p, R.id.txt_pay_status)));
		JsonObject order = server.store.find("alipay", "Id", 3);
		assertEquals(1, order.get("Status").getAsInt());
		// Checking before the provider confirms keeps the payment screen open and leaves both
		// balances at 200.
		send(p.findViewById(R.id.btn_pay_check));
		assertFalse(p.isFinishing());
		assertEquals(200, DataManager.getInstance().userInfoVo.Money);
		assertEquals(200, user("1").get("Money").getAsInt());
		// Confirming by the order's Prepayid credits the server balance from 200 to 300; only the
		// check after that finishes the screen.
		PayProvider.confirm(order.get("Prepayid").getAsString());
		assertEquals(300, user("1").get("Money").getAsInt());
		send(p.findViewById(R.id.btn_pay_check));
		assertTrue(p.isFinishing());
		// Coming back refreshes the shown asset, and the result code 3 has already been set while
		// the screen was open.
		back(w);
		assertEquals("300美钻", text(w.get(), R.id.txt_asset));
		assertEquals(3, shadowOf(w.get()).getResultCode()); // set while the screen is still open
		click(w.get().findViewById(R.id.layout_recharge_record));
		MallRechargeRecordActivity r = open(w.get());
		await((ListView) r.findViewById(R.id.lv_recharge_record), 2);
	}

	/**
	 * An amount of 3 is under the minimum and is refused with a toast; 500 is accepted and closes
	 * nothing else.
	 */
	@Test
	public void rechargeOtherAmountWithinLimits() throws Exception {
		user1();
		MallRechargeActivity w = this.<MallRechargeActivity>mallButton(R.id.txt_wallet).get();
		click(w.findViewById(R.id.layout_other));
		Dialog d = ShadowDialog.getLatestDialog();
		TextView amount = (TextView) d.findViewById(R.id.editText1);
		amount.setText("3");
		click(d.findViewById(R.id.txt_submit));
		assertEquals("最小金额为5元", ShadowToast.getTextOfLatestToast());
		amount.setText("500");
		click(d.findViewById(R.id.txt_submit));
		click(w.findViewById(R.id.btn_submit));
		com.example.artapp.wxapi.PayActivity p = open(w);
		await(() -> "未支付".equals(text(p, R.id.txt_pay_status)));
		// The payment order created for the amount 500 is stored with Money 5000.
		assertEquals(5000, server.store.find("alipay", "Id", 3).get("Money").getAsInt());
	}

	/**
	 * User 1's order screen is opened and destroyed before another user logs in, so anything it
	 * left behind could reach the new user's order.
	 */
	@Test
	public void anOrderDoesNotKeepAnotherUsersAddress() throws Exception {
		user1();
		paint(0).pause().stop().destroy();
		Global.isLogin = false;
		login("13800000003", "abc456");
		ActivityController<MallOrderActivity> c = order(2, 2, 0);
		View none = c.get().findViewById(R.id.img_address_null);
		await(() -> none.getVisibility() == View.VISIBLE);
		// Opening the selection and leaving it without a pick must still show no address for the
		// new user.
		click(none);
		this.<MallAddressSelectedActivity>open(c.get()).finish();
		back(c);
		assertEquals(View.VISIBLE, none.getVisibility());
	}
}

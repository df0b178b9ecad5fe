package com.example.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.artapp.R;
import com.example.base.BaseFragment;
import com.example.constant.Constant;
import com.example.constant.Global;
import com.example.course.FragmentFactory;
import com.example.login.LoginActivity;
import com.example.mall.pageView.MallAddressMangerActivity;
import com.example.mall.pageView.MallRechargeActivity;
import com.example.mall.pageView.MallRecordActivity;
import com.example.model.AdvertVo;
import com.example.model.DataManager;
import com.example.utils.CustomFontTextView;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

/**
 * 商城: one PageFragment per category (课程, 电子书, 画材, 书籍), the mall carousel (advert class
 * 15), and the wallet, purchase records and address book, which need a logged-in user.
 */
public class MallFragment extends BaseFragment implements View.OnClickListener {

	private View view;
	private LinearLayout layout_carousel, layout_dots_ll;
	private TabPageIndicator indicator;
	private ViewPager pager;
	private CustomFontTextView txt_wallet, txt_record, txt_address;
	private List<AdvertVo> carouselList;

	public MallFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This mall tab's pages live in its own child fragment manager, so it does not take over
		// the pages an earlier mall tab still holds.
		FragmentFactory.clearMallFragments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The themed context lets TabPageIndicator pick up the page-indicator styles.
		Context themed = new ContextThemeWrapper(getActivity(), R.style.Theme_PageIndicatorDefaults);
		view = inflater.cloneInContext(themed).inflate(R.layout.fragment_mall, container, false);
		layout_carousel = (LinearLayout) view.findViewById(R.id.layout_carousel);
		layout_dots_ll = (LinearLayout) view.findViewById(R.id.layout_dots_ll);
		indicator = (TabPageIndicator) view.findViewById(R.id.indicator);
		pager = (ViewPager) view.findViewById(R.id.pager);
		txt_wallet = (CustomFontTextView) view.findViewById(R.id.txt_wallet);
		txt_record = (CustomFontTextView) view.findViewById(R.id.txt_record);
		txt_address = (CustomFontTextView) view.findViewById(R.id.txt_address);
		txt_wallet.setOnClickListener(this);
		txt_record.setOnClickListener(this);
		txt_address.setOnClickListener(this);

		pager.setAdapter(new MallPagerAdapter(getChildFragmentManager()));
		indicator.setViewPager(pager, Global.mallTypeFlag);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				selectPage(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		carouselList = null;
		// init() may have run before the view existed; it left the load for now.
		if (Global.loadMallData) {
			init();
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		view = null;
	}

	/**
	 * Called each time the mall tab is selected.
	 */
	@Override
	public void init() {
		if (view == null) {
			Global.loadMallData = true;
			return;
		}
		Global.loadMallData = false;
		initCarousel();
		selectPage(pager.getCurrentItem());
	}

	/**
	 * The adverts may arrive after the tab was first shown, so the carousel is built once they are
	 * there.
	 */
	private void initCarousel() {
		List<AdvertVo> list = DataManager.getInstance().advertObj.advertMap.get(Constant.TYPE_MALL_CAROUSEL);
		if (list != null && list != carouselList) {
			carouselList = list;
			addRollView(layout_carousel, layout_dots_ll, list);
		}
	}

	/**
	 * The category of the selected tab becomes Global.mallTypeFlag, which the grid, the detail,
	 * order and record pages read.
	 */
	private void selectPage(int position) {
		Global.mallTypeFlag = position;
		FragmentFactory.createMallFragment(position).init(position);
	}

	@Override
	public void onClick(View v) {
		// 钱包、购买记录、地址管理 read the user's data, so a guest logs in first.
		if (!Global.isLogin || DataManager.getInstance().userInfoVo == null) {
			startActivity(new Intent(context, LoginActivity.class));
			return;
		}
		switch (v.getId()) {
			case R.id.txt_wallet:
				startActivity(new Intent(context, MallRechargeActivity.class));
				break;
			case R.id.txt_record:
				startActivity(new Intent(context, MallRecordActivity.class));
				break;
			case R.id.txt_address:
				startActivity(new Intent(context, MallAddressMangerActivity.class));
				break;
		}
	}

	/**
	 * The pages are the cached PageFragments of FragmentFactory, one per category.
	 */
	class MallPagerAdapter extends FragmentPagerAdapter {
		private final int[] titles = { R.string.mall_tab_course, R.string.mall_tab_ebook,
				R.string.mall_tab_paint, R.string.mall_tab_book };

		public MallPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return FragmentFactory.createMallFragment(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getString(titles[position]);
		}

		@Override
		public int getCount() {
			return titles.length;
		}
	}
}

/*
 * Hosts the question list screen as a three-page ViewPager with a matching tab bar whose underline
 * slides to the selected tab. onCreateView builds everything once and keeps the inflated view;
 * later calls only re-place the underline, and onResume then replays the selection of a tab after
 * the first. Every tab switch goes through onPagerViewCurSelected, which records the index in
 * oldTabIndex, moves the pager, recolors the labels, animates the underline and, 400 ms later,
 * asks the chosen page to load. The handler is registered with QuestionController while the
 * fragment exists, so other code can ask it to refresh the pending-count badge or return to the
 * first tab.
 */
package com.example.questions;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.base.BaseFragment;
import com.example.constant.Global;
import com.example.interfaces.OnFragmentInteractionListener;
import com.example.login.LoginActivity;
import com.example.model.DataManager;
import com.example.model.db.RrmsDbManager;
import com.example.questions.student.AboutMeFragment;
import com.example.questions.student.EssenceFragment;
import com.example.questions.teacher.NoActionFragment;
import com.example.questions.teacher.PartFragment;
import com.example.utils.CustomFontTextView;
import com.example.utils.PhoneInfoSystem;
import com.example.utils.TipsUtils;
import com.example.utils.WordTool;
import com.example.constant.Constant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionFragment extends BaseFragment implements View.OnClickListener,ViewPager.OnPageChangeListener {

	/**
	 * Inflated layout kept across onCreateView calls, so the tabs, adapter and state are built
	 * only on the first call.
	 */
	private View view;
	private OnFragmentInteractionListener mListener;
	
	private ViewPager questionViewpager;
	private ArrayList<BaseFragment> fragments;
	private RrmsDbManager dbManager;
	private LinearLayout layoutBarBox;
	private ImageView img_tabbar_line;
	private int lineWidth;
	private RelativeLayout layout_tab2,layout_tab3;
	private ImageView img_submit;
	private CustomFontTextView txt_tab1,txt_tab2,txt_tab3,txt_tab4,txt_noCommentTipsNum,txt_noPointTipsNum;
	private questionPagerAdapter questPagerAdapter;
	
	/**
	 * Set when the view is reused while a tab after the first was selected; onResume then selects
	 * that tab again.
	 */
	private boolean isLoadData;
	public static final int MSG_UPDATATIPSNUM=1;
	public static final int MSG_UPDATATAB = 2;
	
	
	/**
	 * Index of the tab the bar currently shows, or -1 before any selection so that the first
	 * selection always runs; also the multiplier for the underline's x offset.
	 */
	private int oldTabIndex=-1;
	
	private List<String> fields =new ArrayList<String>();
	private Map<String,String> query=new HashMap<String,String>();

	//handler
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_UPDATATIPSNUM:
				updataTipsNum();
				break;
			case MSG_UPDATATAB:
				// Jumps back to the first tab without smooth scrolling. Before onCreateView there
				// are no tabs yet; they start on the first one.
				if(questionViewpager!=null)onPagerViewCurSelected(0, false);
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Gives the shared controller this fragment's handler so that it can send
		// MSG_UPDATATIPSNUM and MSG_UPDATATAB.
		QuestionController.getInstance().questionHandler=handler;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The controller outlives this fragment and must not keep it through its handler.
		if(QuestionController.getInstance().questionHandler==handler){
			QuestionController.getInstance().questionHandler=null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// The order on the first call matters: initTabBar and initTabs use the views that
		// assignViews finds, and the first selection in initTabs needs lineWidth from initTabBar.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_question, container,false);
			
			context=getActivity();
			
			initQuestTypeData();
			
			
			assignViews(view);
			initTabBar();
			
			// initTabs already selects tab 0, so the onPageSelected(0) that follows finds
			// oldTabIndex equal to 0 and does nothing.
			initTabs();
			
			//顶部tabbar初始化
			onPageSelected(0);
			
			
		} else {
			
			
			
			// A one-millisecond animation with fill-after puts the underline straight back under
			// the saved tab, with no visible slide; for example, tab 2 with lineWidth 360 gives x
			// = 720.
			Animation animation = new TranslateAnimation(oldTabIndex
					* lineWidth, oldTabIndex * lineWidth, 0, 0);
			animation.setFillAfter(true);
			animation.setDuration(1);
			img_tabbar_line.setAnimation(animation);
			
			if(oldTabIndex>0){
				isLoadData=true;
			}else{
				isLoadData=false;
			}
		}
		
		

		return view;
	}
	
	public void setAdvertData(){
		if (fragments == null || fragments.size() <= 0)
			return;
		// Page 0 is always a QuestionAllFragment, as initTabs builds it.
		QuestionAllFragment quest= (QuestionAllFragment) fragments.get(0);
		
		quest.setAdvertData();
	}
	
	@Override
	public void init(int type){
		// The type argument is not used; the tabs are rebuilt for the current Global.Role.
		initTabs();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		
		// oldTabIndex is zeroed first because onPageSelected skips an index equal to it. For
		// example, a saved 2 becomes 0, and onPageSelected(2) then slides the line from 0 to 2 *
		// lineWidth and schedules the page load again.
		if(isLoadData&&oldTabIndex>0){
			int index=oldTabIndex;
			oldTabIndex=0;
			onPageSelected(index);
		}
		
	}


	private void initTabs() {

		if (fragments == null) {
			fragments = new ArrayList<BaseFragment>();
		} else {
			fragments.clear();
		}
		
		// The page order is fixed: 0 holds all questions, and the next two pages depend on role.
		// Students get the about-me and essence pages, every other role the no-action and part
		// pages, and the labels of tabs 2 and 3 follow the same choice.
		fragments.add(new QuestionAllFragment());
		if(Global.Role==Constant.IDENLITY_STUDENT)
		{
			fragments.add(new AboutMeFragment());
			fragments.add(new EssenceFragment());
			
			// txt_tab2 and txt_tab3 must already be assigned, so initTabs may run only after
			// assignViews.
			txt_tab2.setText(getString(R.string.title_tabbar_aboutme));
			txt_tab3.setText(getString(R.string.title_tabbar_essence));
		}else{
			fragments.add(new NoActionFragment());
			fragments.add(new PartFragment());
			
			txt_tab2.setText(getString(R.string.title_tabbar_noaction));
			txt_tab3.setText(getString(R.string.title_tabbar_part));
		}
		
		
		
		
		// A new adapter replaces any earlier one, so init() discards the old pages.
		questPagerAdapter = new questionPagerAdapter(getFragmentManager(), fragments);
		questionViewpager.setAdapter(questPagerAdapter);
		questionViewpager.setOnPageChangeListener(this);
		// Reset to -1 so that onPageSelected(0) is not skipped when tab 0 was already current; the
		// underline then slides from -lineWidth to 0.
		oldTabIndex = -1;
		onPageSelected(0);
	}
	
	/**
	 * 初始化去取所有的题目类型信息
	 */
	private void initQuestTypeData(){
		// A missing or unparsable asset is swallowed, which leaves the question types in
		// DataManager as they were.
		try{
			String str=WordTool.getAssetsFile(context, "questtype.json");
			DataManager.getInstance().parseQuestType(str);
		}catch(Exception e){
			
		}
	}

	private void assignViews(View view) {

		questionViewpager = (ViewPager) view.findViewById(R.id.question_viewpager);
		layoutBarBox = (LinearLayout) view.findViewById(R.id.layout_barBox);
		
		txt_tab1 = (CustomFontTextView) view.findViewById(R.id.txt_tab1);
		txt_tab2 = (CustomFontTextView) view.findViewById(R.id.txt_tab2);
		layout_tab2=(RelativeLayout)view.findViewById(R.id.layout_tab2);
		txt_tab3 = (CustomFontTextView) view.findViewById(R.id.txt_tab3);
		txt_noCommentTipsNum=(CustomFontTextView)view.findViewById(R.id.txt_noCommentTipsNum);
		
		img_tabbar_line = (ImageView) view.findViewById(R.id.img_tabbar_line);
		img_submit=(ImageView)view.findViewById(R.id.img_submit);
		

		txt_tab1.setOnClickListener(this);
		layout_tab2.setOnClickListener(this);
		txt_tab3.setOnClickListener(this);
		img_submit.setOnClickListener(this);
		
		
	}
	
	private void initTabBar() {

		RelativeLayout.LayoutParams lineParam = (RelativeLayout.LayoutParams) img_tabbar_line.getLayoutParams();
		
		// The badge stays hidden until updataTipsNum finds pending ids.
		txt_noCommentTipsNum.setVisibility(View.GONE);
		// Three equal tabs share the stage width; for example, 1080 px gives a 360 px underline.
		// This width is also the step between tab positions.
		lineWidth = PhoneInfoSystem.getInstance().stage_w / 3;
		lineParam.width = lineWidth;
		img_tabbar_line.setLayoutParams(lineParam);
		
		

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.img_submit://提交题目
			// Submitting needs a login. Teachers must also be active (Active equal to 1), while
			// any other role goes straight to the submit screen.
			if(!Global.isLogin){
				openLogin();
				return;
			}
			if(DataManager.getInstance().userInfoVo.Role==Constant.IDENLITY_TEACHER){
				if(DataManager.getInstance().userInfoVo.Active==1){
					openSubmitQuest();
				}else{
					TipsUtils.getInstance().showTips(context.getString(R.string.teacher_no_active));
				}
			}else{
				openSubmitQuest();
			}
			
			break;

		case R.id.txt_tab1:
			// Taps on the current tab are ignored; other taps jump without smooth scrolling.
			if(oldTabIndex==0)return;
			onPagerViewCurSelected(0, false);
			break;
			
		case R.id.layout_tab2:
			if(oldTabIndex==1)return;
			onPagerViewCurSelected(1, false);
			break;
			
		case R.id.txt_tab3:
			if(oldTabIndex==2)return;
			onPagerViewCurSelected(2, false);
			break;
		
		}
	}
	
	private void openLogin(){
		Intent intent=new Intent();
		intent.setClass(getActivity(), LoginActivity.class);
		startActivity(intent);
	}
	
	private void openSubmitQuest(){
		Intent intent=new Intent();
		intent.setClass(getActivity(), SubmitQuestionActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	/**
	 * 滑动的两个页面之间的position不停的增大
	 * positionOffset 取值范围为0-1，表示滑动的百分比
	 * positionOffsetPixels 表示滑动的像素
	 */
	public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int index){
		// Page 1 needs a login: without one, the login screen opens and the tab bar keeps its
		// state.
		if(index==1&&!Global.isLogin){
			openLogin();
			return;
		}
		
		// Swipes arrive here and switch with smooth scrolling; an index equal to oldTabIndex is
		// already shown and needs nothing.
		if(oldTabIndex!=index){
			onPagerViewCurSelected(index,true);
		}	
	}
	
	private void onPagerViewCurSelected(final int index,boolean isScroll){
		// Set before setCurrentItem so that the ViewPager's own onPageSelected callback sees the
		// same index and does not run this method again. The line slides from the previous tab.
		int lastTabIndex=oldTabIndex;
		oldTabIndex=index;
		questionViewpager.setCurrentItem(index,isScroll);
		
		//设置顶部tabbar的状态
		resetTabTxtColor();
		// The target x is index times lineWidth, starting from the previous tab. For example, tab
		// 0 to tab 2 with lineWidth 360 animates from 0 to 720 in 300 ms, and fill-after keeps the
		// underline there.
		Animation animation = null;
		switch (index) {
		case 0:
			txt_tab1.setTextColor(getResources().getColor(R.color.color_blue_55c0ff));
			animation = new TranslateAnimation(lastTabIndex * lineWidth, 0, 0, 0);
			break;
		case 1:
			txt_tab2.setTextColor(getResources().getColor(R.color.color_blue_55c0ff));
			animation = new TranslateAnimation(lastTabIndex * lineWidth, lineWidth, 0, 0);
			
			// These casts match the role-based page order set in initTabs, so the role must not
			// change without rebuilding the tabs.
			if(Global.Role==Constant.IDENLITY_STUDENT){
				((AboutMeFragment) fragments.get(1)).setAdvertData();
			}else{
				((NoActionFragment) fragments.get(1)).setAdvertData();
			}
			break;
		case 2:
			txt_tab3.setTextColor(getResources().getColor(R.color.color_blue_55c0ff));
			animation = new TranslateAnimation(lastTabIndex * lineWidth, lineWidth * 2, 0, 0);
			
			if(Global.Role==Constant.IDENLITY_STUDENT){
				((EssenceFragment) fragments.get(2)).setAdvertData();
			}else{
				((PartFragment) fragments.get(2)).setAdvertData();
			}
			break;
		}
		animation.setFillAfter(true);
		animation.setDuration(300);
		img_tabbar_line.setAnimation(animation);
		
		/**
		 * 延迟0.4秒设置数据，避免动画卡顿
		 */
		handler.postDelayed(new Runnable(){
			// The list is read when the delay ends, so a page rebuilt by initTabs in between is
			// the one that loads. Only a page whose curFrament is one of the four listed page
			// constants gets init().
			public void run(){
				//延时执行载入数据
				if(fragments.get(index).curFrament==Constant.FRAGMENT_PAGE_QUESTIONESSENCE ||
					fragments.get(index).curFrament==Constant.FRAGMENT_PAGE_QUESTIONABOUTME ||
					fragments.get(index).curFrament==Constant.FRAGMENT_PAGE_QUESTIONPART ||
					fragments.get(index).curFrament==Constant.FRAGMENT_PAGE_QUESTIONNOCOMMENT){
					
					fragments.get(index).init();
				}
			}
		},400);
	}
	
	private void updataTipsNum(){
		// The handler can deliver this message before onCreateView has found the badge.
		if(txt_noCommentTipsNum==null)return;
		if(DataManager.getInstance().questIdMap.size()>0){
			txt_noCommentTipsNum.setVisibility(View.VISIBLE);
			// The badge shows the size of DataManager.questIdMap capped at 99, so 150 ids show as
			// 99; an empty map hides the badge.
			int tipsNum=DataManager.getInstance().questIdMap.size()<=99?DataManager.getInstance().questIdMap.size():99;
			txt_noCommentTipsNum.setText(String.valueOf(tipsNum));
		}else{
			txt_noCommentTipsNum.setVisibility(View.GONE);
		}
	}

	private void resetTabTxtColor() {
		// Clears all three highlights before onPagerViewCurSelected colors the selected label.
		txt_tab1.setTextColor(Color.BLACK);
		txt_tab2.setTextColor(Color.BLACK);
		txt_tab3.setTextColor(Color.BLACK);
	}

	@Override
	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// The host activity must implement OnFragmentInteractionListener; otherwise attaching
			// fails with a ClassCastException that names the activity.
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
		dbManager = null;
	}

}

/*
 * Shows the user's purchased classes in two tabs, "learning" and "finished". Each class gets a
 * header row, a function row and one row per subject, and the rows are split by finish state. On
 * init the class list is either fetched again (after a purchase, signalled by Global.ClassBuy) or
 * taken from the DataManager cache. Fetched data arrives in getClassTypeClassBack and goes through
 * recombineByType, setTips and getClassFinish before it is bound to a single adapter shared by
 * both tabs. The update methods touch views found in initView, so that method must already have
 * run.
 */
package com.example.netschool;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.base.BaseFragment;
import com.example.constant.Global;
import com.example.customView.MyListView;
import com.example.model.DataManager;
import com.example.model.db.PushVo;
import com.example.model.db.RrmsDbManager;
import com.example.model.netschoolVo.ClassTypeVo;
import com.example.netschool.adapter.ClassTypeAdaper;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;
import com.example.utils.PhoneInfoSystem;
import com.example.utils.TimeUtils;
import com.example.view.XScrollView;
import com.example.view.XScrollView.IXScrollViewListener;
import com.example.artapp.MainActivity;
import com.example.constant.Constant;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Handles clicks on the tab, menu and mall buttons, and receives pull-to-refresh callbacks from
 * the XScrollView.
 */
public class NetSchoolFragment extends BaseFragment implements
		OnClickListener, IXScrollViewListener {
	/**
	 * Message code the handler treats as a request to clear a tip; obj carries the class row and
	 * arg1 the push type.
	 */
	public static final int UPDATE_TIP = 1;
	/**
	 * Key passed to getPushList and used to select the stored push records that belong to classes.
	 */
	public static final int INTERFACE_CLASSID = 3;
	
	/**
	 * Root view, inflated only once and returned on every onCreateView, so the child views and
	 * listeners found here outlive view recreation.
	 */
	private View view;
	private List<ClassTypeVo> classTypeList=new ArrayList<ClassTypeVo>();
	/**
	 * Flattened rows built by recombineByType; clearData must empty it before each rebuild, or the
	 * rows would be duplicated.
	 */
	private List<ClassTypeVo>recombineList=new ArrayList<ClassTypeVo>();
	private List<PushVo>pushList;
	private LinearLayout layout_list;
	private LinearLayout layout_carousel;// 幻灯片布局
	private LinearLayout layout_dots_ll; 
	private ImageView img_function,img_mall,img_having,img_had;
	private RelativeLayout layout_top;
	private Handler mHandler;
	private View scrollView;
	private MyListView lv_class;
	private ClassTypeAdaper classTypeAdaper;
	private ListView lv_finish;
	private CustomFontTextView txt_null_data;
	private View finishView;
	private View learningView;
	private ImageView img_net_null;
	private XScrollView xScrollView;

	@Override
	public void init() {
		super.init();

		MobclickAgent.onEvent(context, "school");
		// Teachers are fetched here only when the cache is empty, whereas onRefresh fetches them
		// every time.
		if (DataManager.getInstance().teacherMap.size()==0) {
			getTeachers();
		}
		// A recent purchase forces a reload from the network; otherwise the cached class list is
		// reused if it holds anything.
		if (Global.ClassBuy) {
			updataByBuy();
		}else {
			updataByLogin();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initView();
		return view;
	}

	private void initView() {
		if (view == null) {
			view = View.inflate(context, R.layout.activity_net_school, null);
			img_function=(ImageView) view.findViewById(R.id.img_function);
			layout_top=(RelativeLayout) view.findViewById(R.id.layout_top);
			img_having=(ImageView) view.findViewById(R.id.img_having);
			img_had=(ImageView) view.findViewById(R.id.img_had);
			layout_list=(LinearLayout) view.findViewById(R.id.layout_list);
			// This must come before initListener, because img_mall is found in the learning view,
			// and before initData, because setScrollView assigns layout_carousel and
			// layout_dots_ll.
			initLearningView();
			initListener();
			initData();
		} 
	}
	
	private void initListener(){
		img_function.setOnClickListener(this);
		img_mall.setOnClickListener(this);
		img_having.setOnClickListener(this);
		img_had.setOnClickListener(this);
	}
	
	private void initData(){
		mHandler=new Handler();
		// The carousel is built from the advert entry stored under the net-school carousel type.
		addRollView(layout_carousel, layout_dots_ll,DataManager.getInstance().advertObj.advertMap.get(Constant.TYPE_NET_CAROUSEL));
	}
	
	private void initLearningView(){
		// layout_list holds exactly one tab view at a time; removing first also avoids adding a
		// view that already has a parent, which Android rejects.
		layout_list.removeAllViews();
		if (learningView==null) {
			learningView=LayoutInflater.from(context).inflate(R.layout.layout_net_learning, null);
			xScrollView=(XScrollView) learningView.findViewById(R.id.xScrollView);
			img_mall=(ImageView) learningView.findViewById(R.id.img_mall);
			img_net_null=(ImageView) learningView.findViewById(R.id.img_net_null);
		}
		setScrollView();
		layout_list.addView(learningView);
	}
	
	private void setScrollView(){
		// The scroll content is inflated only once; xScrollView must already be set, which
		// initLearningView ensures by running first.
		if (scrollView==null) {
			scrollView=LayoutInflater.from(context).inflate(R.layout.netschool_scroll_view, null);
			layout_carousel = (LinearLayout)scrollView.findViewById(R.id.layout_picture);
			layout_dots_ll = (LinearLayout)scrollView.findViewById(R.id.layout_dots);
			lv_class=(MyListView) scrollView.findViewById(R.id.lv_class_type);
			lv_class.setFocusable(false);
			// 设置下拉刷新
			xScrollView.setView(scrollView);
			xScrollView.setPullRefreshEnable(true);
			xScrollView.setPullLoadEnable(false);
			xScrollView.setAutoLoadEnable(false);
			xScrollView.setIXScrollViewListener(this);
			xScrollView.setRefreshTime(TimeUtils.getDate("HH:mm"));
		}
		
	}
	
	private void initFinishView(){
		layout_list.removeAllViews();
		if (finishView==null) {			
			finishView=LayoutInflater.from(context).inflate(R.layout.layout_net_finish, null);
			txt_null_data=(CustomFontTextView) finishView.findViewById(R.id.txt_null_data);
			lv_finish=(ListView) finishView.findViewById(R.id.lv_class_finish);
		}
		layout_list.addView(finishView);
		// The finish tab is re-read from DataManager each time it is opened.
		finishClass();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_having:
			// Returning to the learning tab re-adds its view and rebinds the shared adapter to
			// learningList, which may last have been pointed at finishList.
			initLearningView();
			learningClass();
			break;
		case R.id.img_had:
			initFinishView();
			break;
		case R.id.img_function:
			getNetSchoolPop();
			break;
		case R.id.img_mall:
			openMallPage();
			break;

		default:
			break;
		}
		
	}
	
	private void learningClass(){
		img_having.setBackgroundResource(R.mipmap.icon_net_studying_click); 
		img_had.setBackgroundResource(R.mipmap.icon_net_study_finish); 
		// An empty list shows the placeholder image instead of the list.
		if (DataManager.getInstance().learningList.size()==0) {
			hideLearningData();
		}else {
			showLearningData();
			setLearningData(DataManager.getInstance().learningList);
		}
	}
	
	private void finishClass(){
		img_having.setBackgroundResource(R.mipmap.icon_net_studying); 
		img_had.setBackgroundResource(R.mipmap.icon_net_study_finish_click); 
		if (DataManager.getInstance().finishList.size()==0) {
			hideFinishData();
		}else {
			showFinishData();
			setFinishData(DataManager.getInstance().finishList);
		}
	}
	
	private void updataByBuy(){
		clearData();
		img_having.setBackgroundResource(R.mipmap.icon_net_studying_click); 
		img_had.setBackgroundResource(R.mipmap.icon_net_study_finish); 
		initLearningView();
		getClassTypeData();
		// The flag is reset so that the next init takes the updataByLogin path.
		Global.ClassBuy=false;
	}
	
	private void updataByLogin(){
		clearData();
		img_having.setBackgroundResource(R.mipmap.icon_net_studying_click); 
		img_had.setBackgroundResource(R.mipmap.icon_net_study_finish); 
		initLearningView();
		// Only an empty cache triggers a request; otherwise the cached classes are flattened
		// directly.
		if (DataManager.getInstance().getClassTypeList().size()==0) {
			getClassTypeData();
		}else {
			classTypeList.addAll(DataManager.getInstance().getClassTypeList());
			recombineByType();
		}
	}
	
	private void clearData() {
		classTypeList.clear();
		recombineList.clear();
	}
	
	private void openMallPage() {
		// The mall is opened by MainActivity through its handler; if no handler is registered, the
		// click does nothing.
		if (Global.mainActivityHandler != null) {
			Message msg = new Message();
			msg.what = MainActivity.MSG_OPENMALL;
			Global.mainActivityHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 更新列表
	 */
	@Override
	public void onRefresh() {
		// After a 500 ms delay on this fragment's handler, the cached rows are cleared and both
		// requests are sent. stopRefresh is then called in the same runnable, so the list itself
		// changes only when getClassTypeClassBack runs.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				clearData();
				getClassTypeData();
				getTeachers();
				xScrollView.stopRefresh();
				xScrollView.setRefreshTime(TimeUtils.getDate("HH:mm"));
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		// Load-more is disabled in setScrollView, so this only stops the indicator if it is ever
		// shown.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				//加载更多
				xScrollView.stopLoadMore();
			}
		}, 500);
	}
	
	/**
	 * Example: a class with two subjects yields four rows. The first is the class object itself
	 * with type 0. The second is a new function row with type 1 that copies Id, Name and
	 * Isfinished. The last two are subject rows with type 2 that hold the class Id, the subject's
	 * Id in lowercase id, its Classid, its Name as ClassName and the whole SubjectInfo list.
	 * Because every row copies Isfinished, getClassFinish keeps all rows of a class in the same
	 * tab.
	 */
	private void recombineByType(){
		int lg=classTypeList.size();
		for (int i = 0; i < lg; i++) {
			ClassTypeVo classVo=classTypeList.get(i);
			classVo.type=0;
			recombineList.add(classVo);
			
			ClassTypeVo functionVo=new ClassTypeVo();
			functionVo.Id=classTypeList.get(i).Id;
			functionVo.Name=classTypeList.get(i).Name;
			functionVo.Isfinished=classTypeList.get(i).Isfinished;
			functionVo.type=1;
			recombineList.add(functionVo);
			
			if (classVo.SubjectInfo!=null) {
				int size=classVo.SubjectInfo.size();
				for (int j = 0; j < size; j++) {
					ClassTypeVo itemVo=new ClassTypeVo();
					itemVo.SubjectInfo=classVo.SubjectInfo;
					itemVo.id=classVo.SubjectInfo.get(j).Id;
					itemVo.Id=functionVo.Id;
					itemVo.Classid=classVo.SubjectInfo.get(j).Classid;
					itemVo.ClassName=classVo.SubjectInfo.get(j).Name;
					itemVo.Isfinished=classTypeList.get(i).Isfinished;
					itemVo.type=2;
					
					recombineList.add(itemVo);
				}
			}
		
		}
		// The order matters: the tip flags must be on the rows before they are split, and
		// learningList must be refilled before it is bound.
		setTips();
		getClassFinish();
		setLearningData(DataManager.getInstance().learningList);
	}
	
//	设置提示
	private void setTips(){
		// A null result leaves every flag unchanged.
		pushList=RrmsDbManager.getInstance().getPushList(INTERFACE_CLASSID);
		if (pushList!=null) {
			int lg=pushList.size();
			for (int i = 0; i < lg; i++) {
				PushVo vo=pushList.get(i);
				int size=recombineList.size();
				for (int j = 0; j < size; j++) {
					ClassTypeVo typeVo=recombineList.get(j);
					// Only function rows whose Id matches the push's class are marked; push type 1
					// sets headMasterFlag, type 2 sets activiteFlag, and any other type is
					// ignored.
					if (vo.getClassid()==typeVo.Id&&typeVo.type==1) {
						if (vo.getType()==1){
							typeVo.headMasterFlag=true;
						}else if (vo.getType()==2){
							typeVo.activiteFlag=true;
						}
					}
				}
			}
		}
	}
	
	/**
	 * This handler is given to the adapter in setLearningData and setFinishData, so the adapter
	 * already exists whenever a message arrives here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_TIP:
				updateActiviteTip((ClassTypeVo)msg.obj, msg.arg1);
				break;
			default:
				break;
			}
		}
	};
	
	private void updateActiviteTip(ClassTypeVo vo,int type) {
		int lg=recombineList.size();
		for (int i = 0; i < lg; i++) {
			ClassTypeVo typeVo=recombineList.get(i);
			// Subject rows share their class's Id, so this clears the flag on every row of that
			// class, but only if the passed row is still flagged.
			if (vo.Id==typeVo.Id&&vo.activiteFlag==true) {
				typeVo.activiteFlag=false;
			}
		}
		// The matching stored pushes are deleted so that setTips does not restore the flag on the
		// next rebuild.
		pushList=RrmsDbManager.getInstance().getPushList(INTERFACE_CLASSID);
		int size=pushList.size();
		for (int i = 0; i < size; i++) {
			PushVo pushVo=pushList.get(i);
			if (pushVo.getClassid()==vo.Id&&pushVo.getType()==type) {
				RrmsDbManager.getInstance().deletePush(pushVo);
			}
		}
		classTypeAdaper.notifyDataSetChanged();
	}
	
	
//	遍历recombineList中班级归类数据，根据Isfinished分为两组
	private void getClassFinish(){
		// Both shared lists are emptied first, so repeated rebuilds do not accumulate rows.
		DataManager.getInstance().learningList.clear();
		DataManager.getInstance().finishList.clear();
		
		int lg=recombineList.size();
		for (int i = 0; i < lg; i++) {
			ClassTypeVo vo=recombineList.get(i);
			// Isfinished 0 means still learning; any other value sends the row to the finished
			// tab.
			if (vo.Isfinished==0) {
				DataManager.getInstance().learningList.add(vo);
			}else {
				DataManager.getInstance().finishList.add(vo);
			}
		}
	}
	
	
	private void setLearningData(List<ClassTypeVo>list){
		// One adapter serves both tabs; setData swaps its list, and whichever ListView last called
		// setAdapter displays it.
		if (classTypeAdaper==null) {
			classTypeAdaper=new ClassTypeAdaper(context,list);
			classTypeAdaper.handler=handler;
		}else {
			classTypeAdaper.setData(list);
		}
		lv_class.setAdapter(classTypeAdaper);
	}
	
	private void setFinishData(List<ClassTypeVo>list){
		if (classTypeAdaper==null) {
			classTypeAdaper=new ClassTypeAdaper(context,list);
			classTypeAdaper.handler=handler;
		}else {
			classTypeAdaper.setData(list);
		}
		lv_finish.setAdapter(classTypeAdaper);
	}
	
	/**
	 * The response handler is named as a string and passed together with this, so renaming
	 * getClassTypeClassBack without changing the string would break the link.
	 */
	public void getClassTypeData(){
		ConnectionManager.getInstance().send(
				"v1",
				"classes",
				"buyrecord?token=" + Global.token, new JSONObject(), "GET", "getClassTypeClassBack",
				this);
	}
	
	/**
	 * The classes are appended to classTypeList, which relies on clearData having run before the
	 * request, as it does in onRefresh, updataByBuy and updataByLogin.
	 */
	public void getClassTypeClassBack(Object data){
		NetSchoolController.getInstance().praseClassTypeList(data);
		if (DataManager.getInstance().getClassTypeList().size()>0) {
			showLearningData();
			classTypeList.addAll(DataManager.getInstance().getClassTypeList());
			recombineByType();
			// Classes may exist yet all be finished, which leaves learningList empty after the
			// rebuild.
			if (DataManager.getInstance().learningList.size()==0) {
				hideLearningData();
			}
		}else {
			hideLearningData();
		}
	}
	
	private void showLearningData(){
		img_net_null.setVisibility(View.GONE);
		lv_class.setVisibility(View.VISIBLE);
	}
	
	private void hideLearningData(){
		img_net_null.setVisibility(View.VISIBLE);
		lv_class.setVisibility(View.GONE);
	}
	
	private void showFinishData(){
		txt_null_data.setVisibility(View.GONE);
		lv_finish.setVisibility(View.VISIBLE);
	}
	
	private void hideFinishData(){
		txt_null_data.setVisibility(View.VISIBLE);
		lv_finish.setVisibility(View.GONE);
	}
	
	
	/**
	 * The response is parsed into DataManager's teacherMap by getTeachersClassBack, which is named
	 * by the string argument.
	 */
	private void getTeachers(){
		ConnectionManager.getInstance().send(
				"v1",
				"classes",
				"teacher?limit=-1", new JSONObject(), "GET", "getTeachersClassBack",
				this);
	}
	
	public void getTeachersClassBack(Object data){
		NetSchoolController.getInstance().parseTeacherList(data, DataManager.getInstance().teacherMap);
	}
	
	private void getNetSchoolPop(){
		View view_pop = LayoutInflater.from(getActivity()).inflate(R.layout.netschool_type_pop, null);
		// The popup is created non-focusable and then made focusable. The empty BitmapDrawable
		// background lets outside touches dismiss it, which older Android versions require.
		final  PopupWindow pop = new PopupWindow(view_pop, android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT, false);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.showAsDropDown(layout_top);
		
		LinearLayout layout_manger=(LinearLayout) view_pop.findViewById(R.id.layout_manger);
		LinearLayout layout_remind=(LinearLayout) view_pop.findViewById(R.id.layout_remind);
		LinearLayout layout_customer_service=(LinearLayout) view_pop.findViewById(R.id.layout_customer_service);
		
		// The manage item only closes the menu.
		layout_manger.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		
		layout_remind.setOnClickListener(new OnClickListener() {//发送上课提醒
			@Override
			public void onClick(View v) {
				pop.dismiss();
				View view = View.inflate(getContext(), R.layout.layout_remind, null);
				showPopupWindow(view);
			}
		});
		
		layout_customer_service.setOnClickListener(new OnClickListener() {//联系客服
			@Override
			public void onClick(View v) {
				pop.dismiss();
				callPhone();
			}
		});
	}
	/**
	 * 发送上课提醒
	 */
	private void showPopupWindow(View view) {
		// This popup is focusable and centered, and its background drawable makes outside touches
		// close it.
		PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	/**
	 * 联系客服
	 */
	private void callPhone() {
		//通话确认
		AlertDialog.Builder buildeSignOut = new AlertDialog.Builder(getContext());
		// The dialog closes only after the call icon is tapped, which places the call through
		// PhoneInfoSystem.
		View viewSignOut=LayoutInflater.from(getContext()).inflate(R.layout.fragment_mall_call_tell, null);
		buildeSignOut.setView(viewSignOut);
		final AlertDialog dialogSignOut = buildeSignOut.create();
		dialogSignOut.show();
		ImageView img_tel=(ImageView) viewSignOut.findViewById(R.id.img_tel);
		img_tel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PhoneInfoSystem manageLocalPhone = new PhoneInfoSystem();
				manageLocalPhone.callPhone(getContext(), "400 000 0000");
				dialogSignOut.dismiss();
			}
		});
	}
}

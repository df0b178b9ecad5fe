/*
 * Shows the user's purchase records for the mall type in Global.mallTypeFlag, ten at a time, with
 * pull-to-refresh and pull-up paging on an XListView. getData picks the endpoint for the type and
 * sends a request. The reply reaches getRecordData, which parses the page, appends it to list and
 * shows either the list or the tip text. offset and limit are shared by the refresh and load-more
 * paths: refresh clears the data and resets offset to 0, while load-more advances offset by limit.
 */
package com.example.mall.pageView;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.artapp.R;
import com.example.base.BaseActivity;
import com.example.constant.Global;
import com.example.mall.MallController;
import com.example.mall.adapter.RecordListViewAdapter;
import com.example.model.DataManager;
import com.example.model.mallVo.ProductRecordVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;
import com.example.utils.TimeUtils;
import com.example.view.XListView;
import com.example.constant.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName: MallRecordActivity 
 * @Description:购买记录
 */
public class MallRecordActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener{
	
	private ImageView img_back;
	
	private RelativeLayout layout_titlebar;
	
	private CustomFontTextView txt_title,txt_tipMsg;
	private XListView lv_record;
	private RecordListViewAdapter adapter;
	
	private List<ProductRecordVo> productRecordList = new ArrayList<ProductRecordVo>();
	private List<ProductRecordVo> list = new ArrayList<ProductRecordVo>();
	
	//刷新的Handler
    private Handler mHandler = new Handler();
    
    //偏移量
    private int offset = 0;
    /**
     * Page size; offset advances by this amount on each load-more, for example 0, 10, 20.
     */
    private int limit = 10;
	public static final int MSG_TYPE_UPDTAESTATUS = 0x01;
    private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch (what){
			case MSG_TYPE_UPDTAESTATUS:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_record);
		
		view = LayoutInflater.from(this).inflate(R.layout.activity_mall_record, null);
		
		img_back = (ImageView) findViewById(R.id.img_back);
		lv_record = (XListView) findViewById(R.id.lv_record);
		
		layout_titlebar = (RelativeLayout) findViewById(R.id.layout_titlebar);
		
		txt_title = (CustomFontTextView) findViewById(R.id.txt_title);
		txt_tipMsg = (CustomFontTextView) findViewById(R.id.txt_tipMsg);
		img_back.setOnClickListener(this);
		layout_titlebar.setOnClickListener(this);
		
		//下拉刷新、上拉加载
		lv_record.setPullRefreshEnable(true);
		lv_record.setPullLoadEnable(true);
		lv_record.setAutoLoadEnable(false);
		lv_record.setXListViewListener(this);
		lv_record.setRefreshTime(TimeUtils.getDate("HH:mm"));
		initData();
	}
	private void initData() {

		getData(limit, offset);
	}
	/**
	 * Only the four listed mall types send a request; each maps to its own record endpoint with
	 * the same paging parameters.
	 */
	private void getData(int limitPosition,int offsetPosition) {
		showLoading();
		if (Global.mallTypeFlag == Constant.MALL_COURSE) {// 课程记录
			getDataByType("classbuyrecord",limitPosition,offsetPosition);
		} else if (Global.mallTypeFlag == Constant.MALL_EBOOK) {// 电子书记录
			getDataByType("ebookbuyrecord",limitPosition,offsetPosition);
		} else if (Global.mallTypeFlag == Constant.MALL_PAINT) {// 画作记录
			getDataByType("paintbuyrecord",limitPosition,offsetPosition);
		}  else if (Global.mallTypeFlag == Constant.MALL_BOOK) {// 书籍记录
			getDataByType("bookbuyrecord",limitPosition,offsetPosition);
		}
	}
	private void getDataByType(String type,int limitPosition,int offsetPosition) {
		// Sorted by Id descending, so offset counts from the newest record; for example, the
		// second page asks for limit=10&offset=10.
		ConnectionManager.getInstance().send("v1", "products",
				type+"?uid="+DataManager.getInstance().userInfoVo.Uid+"&sortby=Id&order=desc&limit="+limitPosition+"&offset="+offsetPosition,
				new JSONObject(),"GET", "getRecordData", MallRecordActivity.this);

	}
	
	public void getRecordData(Object data) {
		
		// Course records use a different parser from the other three types; both parsers write
		// into productRecordList.
		if (Global.mallTypeFlag == Constant.MALL_COURSE) {// 课程记录
			MallController.getInstance().getClassRecord(data, productRecordList);
		} else {
			MallController.getInstance().getOtherRecord(data, productRecordList);
		}
		
		// list gathers every page received since the last refresh, and it is the list the adapter
		// displays.
		list.addAll(productRecordList);
		
		// An empty list means no records on any page so far, so a load-more that returns nothing
		// still keeps the earlier rows visible.
		if (list.size() == 0) {
			hideLoading();
			getLvVisiable(false);
		} else {
			getLvVisiable(true);
			updateRecoreData();
			hideLoading();
		}
	}
	
	private void updateRecoreData() {
		if(adapter == null){
			adapter = new RecordListViewAdapter(MallRecordActivity.this, list);
			lv_record.setAdapter(adapter);
		}else{
			adapter.setRecodrList(list);
			adapter.notifyDataSetChanged();
		}
	}

	//下拉刷新
	@Override
	public void onRefresh() {
		// The 2000 ms delay runs before the request, and stopRefresh is called right after
		// sending, not when the reply arrives.
		mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
            	lv_record.setRefreshTime(TimeUtils.getDate("HH:mm"));
            	// Both lists and the paging state are reset so that the refreshed first page is
            	// not appended after the old rows.
            	productRecordList.clear();
            	list.clear();
            	offset = 0;
            	limit = 10;
            	getData(limit, offset);
                lv_record.stopRefresh();
            }
        }, 2000);
	}
	//上拉加载
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// offset moves forward before the request, so each load-more asks for the next
				// page of limit rows.
				offset += limit;
				getData(limit, offset);
				lv_record.stopLoadMore();
			}
		}, 2000);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.layout_titlebar:
			break;
		}
	}
	/**
	 * 有数据时显示列表，无数据时显示提示信息
	 */
	public void getLvVisiable(boolean flag) {
		if (flag) {
			txt_tipMsg.setVisibility(View.GONE);
			lv_record.setVisibility(View.VISIBLE);
		} else if (!flag) {
			txt_tipMsg.setVisibility(View.VISIBLE);
			lv_record.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the parsed page buffer when the screen is destroyed.
		productRecordList.clear();
	}
}

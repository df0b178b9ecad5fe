/*
 * Shows the user's recharge history. initData sets up the title bar and requests up to 500 records
 * for the user's Uid with status 3, newest id first. The reply comes back to
 * getRechargeRecordData, which parses it into recordVoList and then shows either the list or the
 * empty-data text.
 */
package com.example.mall.pageView;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.mall.MallController;
import com.example.mall.adapter.RechargeRecordListViewAdapter;
import com.example.model.DataManager;
import com.example.model.mallVo.RechargeRecordVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName: MallRechargeRecordActivity 
 * @Description:充值记录界面
 */
public class MallRechargeRecordActivity extends BaseTitleBarActivity{
	private ListView lv_recharge_record;
	private CustomFontTextView txt_null_data;
	private RechargeRecordListViewAdapter adapter;
	
	private List<RechargeRecordVo> recordVoList = new ArrayList<RechargeRecordVo>();
	@Override
	public View getContentView() {
		view = LayoutInflater.from(this).inflate(R.layout.activity_mall_recharge_record, null);
		initView();
		initData();
		return view;
	}

	private void initView() {
		
		txt_null_data = (CustomFontTextView) view.findViewById(R.id.txt_null_data);
		lv_recharge_record = (ListView) view.findViewById(R.id.lv_recharge_record);
	}

	@Override
	public void onClickRightButton() {
		
	}

	@Override
	public void onClickLeftButton() {
		finish();
	}

	private void initData() {
		setRightButtonVisibility(View.GONE);
		setTitle("充值记录");
		
		showLoading();
		// %3A and %2C are an encoded colon and comma, so the query reads Uid:<id>,Status:3.
		ConnectionManager.getInstance().send("v1", "products",
				"alipay?query=Uid%3A"+DataManager.getInstance().userInfoVo.Uid+"%2CStatus%3A3&limit=500&sortby=id&order=desc",
				new JSONObject(), "GET", "getRechargeRecordData", this);
		
	}
	
	public void getRechargeRecordData(Object data){
		MallController.getInstance().praseRechargeRecord(data, recordVoList);
		hideLoading();
		// Runs after hideLoading, so the spinner is cleared whether or not any records were
		// parsed.
		updateData();
	}
	private void updateData() {
		
		if(recordVoList.size()>0){
			lv_recharge_record.setVisibility(View.VISIBLE);
			txt_null_data.setVisibility(View.INVISIBLE);
			initAdapter();
		}else{
			// INVISIBLE rather than GONE keeps the list's space in the layout while the empty-data
			// text shows.
			lv_recharge_record.setVisibility(View.INVISIBLE);
			txt_null_data.setVisibility(View.VISIBLE);
		}
	}
	private void initAdapter() {
		// A new adapter is made on each update that has records, bound to the same recordVoList.
		adapter = new RechargeRecordListViewAdapter(MallRechargeRecordActivity.this, recordVoList);
		lv_recharge_record.setAdapter(adapter);
	}
}

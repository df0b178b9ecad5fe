/*
 * Shows the signed-in user's saved addresses and lets them pick one or open the add-address
 * screen. Each time the screen resumes it requests up to 100 addresses for the user's Uid. The
 * reply arrives in getAddress, which fills addressList and then builds or refreshes the list
 * adapter. Tapping a row stores the chosen index and AddressVo in Global and closes the screen
 * without setting an activity result.
 */
package com.example.mall.pageView;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Global;
import com.example.mall.MallController;
import com.example.mall.adapter.AddressSelectedListViewAdapter;
import com.example.model.DataManager;
import com.example.model.db.RrmsDbManager;
import com.example.model.mallVo.AddressVo;
import com.example.services.https.ConnectionManager;
import com.example.utils.TipsUtils;
import com.example.constant.Constant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @ClassName: MallAddressSelectedActivity 
 * @Description:选择地址界面
 */
public class MallAddressSelectedActivity extends BaseTitleBarActivity{

	private ListView lv_address_selected;//显示地址的列表
	
	private LinearLayout layout_add_address;//添加地址
	private List<AddressVo> addressList = new ArrayList<AddressVo>();
	private AddressSelectedListViewAdapter adapter;
	
	private List<AddressVo> list = new ArrayList<AddressVo>();
	
	@Override
	public void onClickRightButton() {
		
	}

	@Override
	public void onClickLeftButton() {
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		showLoading();
		// Runs on every resume, not only at creation, so returning from the add-address screen
		// reloads the list; %3A in the query is an encoded colon, giving the filter Uid:<id>.
		ConnectionManager.getInstance().send("v1", "products",
				"address?query=Uid%3A"+DataManager.getInstance().userInfoVo.Uid+"&limit=100",
				new JSONObject(), "GET", "getAddress", MallAddressSelectedActivity.this);
	}

	@Override
	public View getContentView() {
		view = LayoutInflater.from(this).inflate(R.layout.activity_mall_address_selected, null);
		initView();
		initData();
		lvListener();
		
		return view;
	}

	private void initView() {
		lv_address_selected = (ListView) view.findViewById(R.id.lv_address_selected);
		layout_add_address = (LinearLayout) view.findViewById(R.id.layout_add_address);
	}

	private void initData() {
		
		setRightButtonVisibility(View.GONE);
		setTitle("选择地址");
		
	}
	/**
	 * 获取地址的回调
	 * @param data
	 */
	public void getAddress(Object data) {
		int result = MallController.getInstance().getAdressData(data, addressList);
		// A failed parse or an empty reply shows the no-data tip and leaves any adapter that is
		// already set untouched.
		if (result == Constant.MSG_CODE_FAIL || addressList.size()==0 ) {
			TipsUtils.getInstance().showTips(getResources().getString(R.string.data_null_tip));
			hideLoading();
		}else {
			if (addressList.size() > 0) {
				list = addressList;
			} else {
				list = RrmsDbManager.getInstance().getAddrssAll();
			}
			// The adapter is built once, on the first successful reply; later replies hand it the
			// new list and redraw.
			if (adapter == null) {
				adapter = new AddressSelectedListViewAdapter(MallAddressSelectedActivity.this, list);
				lv_address_selected.setAdapter(adapter);
			} else {
				adapter.setData(list);
				adapter.notifyDataSetChanged();
			}
			
			hideLoading();
		}
		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.layout_add_address://添加新的地址
			Intent intent = new Intent(MallAddressSelectedActivity.this,MallAddNewAddressActivity.class);
			intent.putExtra("flag", 0);
			intent.putExtra("addressSize", addressList.size());
			startActivity(intent);
			break;

		default:
			break;
		}
	}
	
	private void lvListener() {
		layout_add_address.setOnClickListener(this);
		lv_address_selected.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Global.mallAddressPosition = position;
				// Indexes addressList, which is the list the adapter shows after a successful
				// reply, so the row position maps straight to its AddressVo.
				Global.addressVo = addressList.get(position);
				finish();
			}
		});
	}
}

package com.example.my.page;

import android.view.View;
import android.widget.ListView;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Global;
import com.example.mall.MallController;
import com.example.model.mallVo.MyCouponVo;
import com.example.my.adapter.CouponAdapter;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券（可用的），只显示，不选择
 */
public class MyCouponActivity extends BaseTitleBarActivity {

	private ListView lvList;
	private CustomFontTextView txtNullData;
	private List<MyCouponVo> couponList = new ArrayList<MyCouponVo>();
	private CouponAdapter adapter;

	@Override
	public View getContentView() {
		View view = View.inflate(this, R.layout.activity_my_list, null);
		lvList = (ListView) view.findViewById(R.id.lv_list);
		txtNullData = (CustomFontTextView) view.findViewById(R.id.txt_null_data);
		adapter = new CouponAdapter(this, couponList);
		// 非0：不显示选择图标
		adapter.type = 1;
		lvList.setAdapter(adapter);
		setTitle(R.string.my_coupon);
		ConnectionManager.getInstance().send("v1", "products", "mycoupon?token=" + Global.token + "&limit=-1",
				null, "GET", "couponCallback", this);
		return view;
	}

	public void couponCallback(Object object) {
		if (MallController.getInstance().praseCoupon(object, couponList) == 200) {
			adapter.notifyDataSetChanged();
			txtNullData.setVisibility(couponList.size() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onClickLeftButton() {
		finish();
	}

	@Override
	public void onClickRightButton() {

	}
}

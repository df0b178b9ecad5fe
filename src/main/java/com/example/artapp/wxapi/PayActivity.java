package com.example.artapp.wxapi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;
import com.example.utils.TipsUtils;
import com.example.constant.Constant;
import com.tencent.mm.opensdk.PayProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值支付: asks the server for a recharge order (1元 = 10美钻) and hands it to the payment
 * provider. Whether the order is paid is asked of the server, which credits the diamonds only when
 * the provider has confirmed the payment to it.
 */
public class PayActivity extends BaseTitleBarActivity {

	private static final int STATUS_PAID = 3;

	private CustomFontTextView txt_pay_price, txt_pay_diamond, txt_pay_status, btn_pay_check;
	// 充值金额(元)
	private int price;
	// true: 列表中的金额, false: 其它金额
	private boolean key;
	// 充值订单
	private int orderId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createOrder();
	}

	@Override
	public View getContentView() {
		view = LayoutInflater.from(this).inflate(R.layout.activity_pay, null);
		txt_pay_price = (CustomFontTextView) view.findViewById(R.id.txt_pay_price);
		txt_pay_diamond = (CustomFontTextView) view.findViewById(R.id.txt_pay_diamond);
		txt_pay_status = (CustomFontTextView) view.findViewById(R.id.txt_pay_status);
		btn_pay_check = (CustomFontTextView) view.findViewById(R.id.btn_pay_check);
		btn_pay_check.setOnClickListener(this);

		setRightButtonVisibility(View.GONE);
		setTitle(getString(R.string.pay_title));

		price = getIntent().getIntExtra("price", 0);
		key = getIntent().getBooleanExtra("key", true);
		txt_pay_price.setText(price + "元");
		txt_pay_diamond.setText(price * 10 + "美钻");
		return view;
	}

	@Override
	public void onClickRightButton() {
	}

	@Override
	public void onClickLeftButton() {
		finish();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_pay_check:
				queryOrder();
				break;
		}
	}

	private void createOrder() {
		showLoading();
		txt_pay_status.setText(R.string.pay_status_creating);
		JSONObject object = new JSONObject();
		try {
			object.put("Price", price);
			object.put("Type", key ? 1 : 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ConnectionManager.getInstance().send("v1", "products", "alipay?token=" + Global.token, object, "POST",
				"createOrderCallBack", this);
	}

	/**
	 * The reply carries the order's Id and the provider's prepay id.
	 */
	public void createOrderCallBack(Object data) {
		hideLoading();
		try {
			JSONObject body = new JSONObject(((JSONObject) data).getString("body"));
			if (body.getInt("code") != Constant.MSG_CODE_SUCCESS) {
				txt_pay_status.setText(R.string.pay_status_order_fail);
				TipsUtils.getInstance().showTips(getString(R.string.pay_status_order_fail));
				return;
			}
			orderId = body.getInt("Id");
			if (PayProvider.pay(body.getString("Prepayid"))) {
				queryOrder();
			} else {
				txt_pay_status.setText(R.string.pay_status_unpaid);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			txt_pay_status.setText(R.string.pay_status_order_fail);
		}
	}

	/**
	 * Whatever the provider told the app, the server says whether the order was paid.
	 */
	private void queryOrder() {
		if (orderId < 0) {
			return;
		}
		showLoading();
		ConnectionManager.getInstance().send("v1", "products", "alipay/" + orderId + "?token=" + Global.token,
				new JSONObject(), "GET", "queryOrderCallBack", this);
	}

	public void queryOrderCallBack(Object data) {
		hideLoading();
		try {
			JSONObject body = new JSONObject(((JSONObject) data).getString("body"));
			if (body.getInt("code") == Constant.MSG_CODE_SUCCESS && body.getInt("Status") == STATUS_PAID) {
				// The wallet page keeps this object, so the balance is changed in place.
				DataManager.getInstance().userInfoVo.Money = body.getInt("Money");
				TipsUtils.getInstance().showTips(getString(R.string.pay_status_paid));
				finish();
			} else {
				txt_pay_status.setText(R.string.pay_status_unpaid);
				TipsUtils.getInstance().showTips(getString(R.string.pay_status_unpaid));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			txt_pay_status.setText(R.string.pay_status_unpaid);
		}
	}
}

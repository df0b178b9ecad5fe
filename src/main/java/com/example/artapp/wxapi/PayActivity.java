package com.example.artapp.wxapi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.example.artapp.R;
import com.example.base.BaseTitleBarActivity;
import com.example.constant.Global;
import com.example.model.DataManager;
import com.example.services.https.ConnectionManager;
import com.example.utils.CustomFontTextView;
import com.example.utils.TipsUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值支付: asks the server for a recharge order (1元 = 10美钻) and hands it to the payment
 * provider. The provider's answer comes back through WXPayEntryActivity; whether the order is
 * paid is then asked of the server, which credits the diamonds only when the provider confirmed
 * the payment to it.
 */
public class PayActivity extends BaseTitleBarActivity {

	public static final String APP_ID = "wx1a2b3c4d5e6f7a8b";
	/** Sent by WXPayEntryActivity when the provider has answered; arg1 is its errCode. */
	static final int MSG_PAY_RESULT = 1;
	private static final int STATUS_PAID = 3;

	private CustomFontTextView txt_pay_price, txt_pay_diamond, txt_pay_status, btn_pay_check;
	// 充值金额(元)
	private int price;
	// true: 列表中的金额, false: 其它金额
	private boolean key;
	// 充值订单
	private int orderId = -1;
	private IWXAPI api;

	/** The open PayActivity's handler, which WXPayEntryActivity hands the provider's answer to. */
	static Handler resultHandler;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_PAY_RESULT) {
				queryOrder();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resultHandler = handler;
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
	 * The reply carries the order and the provider's payment parameters.
	 */
	public void createOrderCallBack(Object data) {
		hideLoading();
		try {
			JSONObject body = new JSONObject(((JSONObject) data).getString("body"));
			if (body.getInt("code") != 200) {
				txt_pay_status.setText(R.string.pay_status_order_fail);
				TipsUtils.getInstance().showTips(getString(R.string.pay_status_order_fail));
				return;
			}
			orderId = body.getJSONObject("Order").getInt("Id");
			pay(body.getJSONObject("PayReq"));
		} catch (JSONException e) {
			e.printStackTrace();
			txt_pay_status.setText(R.string.pay_status_order_fail);
		}
	}

	private void pay(JSONObject params) throws JSONException {
		PayReq req = new PayReq();
		req.appId = params.getString("appid");
		req.partnerId = params.getString("partnerid");
		req.prepayId = params.getString("prepayid");
		req.packageValue = params.getString("package");
		req.nonceStr = params.getString("noncestr");
		req.timeStamp = params.getString("timestamp");
		req.sign = params.getString("sign");
		api = WXAPIFactory.createWXAPI(this, APP_ID);
		api.registerApp(APP_ID);
		if (api.sendReq(req)) {
			txt_pay_status.setText(R.string.pay_status_waiting);
		} else {
			txt_pay_status.setText(R.string.pay_status_unpaid);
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
			if (body.getInt("code") == 200 && body.getJSONObject("Order").getInt("Status") == STATUS_PAID) {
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

	@Override
	protected void onDestroy() {
		if (resultHandler == handler) {
			resultHandler = null;
		}
		super.onDestroy();
	}
}

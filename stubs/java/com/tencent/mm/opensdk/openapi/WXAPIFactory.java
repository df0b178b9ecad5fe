// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk), which stands for a payment provider
// (a billing service) that cannot be reached here.
//
// The provider answers every payment as NOT PAID: sendReq(PayReq) delivers, as the provider's app
// would, a PayResp with errCode ERR_USER_CANCEL to the app's "<package>.wxapi.WXPayEntryActivity",
// and the provider never notifies the merchant server, so the order stays unpaid. A payment is
// confirmed only where the provider would notify the merchant server: a test calls the stand-in
// server's confirm method (com.example.server.MallApi.confirmRecharge), and the app learns it by
// asking its server. lastPayReq holds the last payment request, for tests.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public final class WXAPIFactory {

	/** The last payment request the app sent (for tests). */
	public static volatile PayReq lastPayReq;

	private static final String EXTRA_COMMAND = "_standin_command_type";
	private static final String EXTRA_ERR_CODE = "_standin_errcode";
	private static final String EXTRA_ERR_STR = "_standin_errstr";
	private static final String EXTRA_PREPAY_ID = "_standin_prepayid";
	private static final String EXTRA_EXT_DATA = "_standin_extdata";

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context.getApplicationContext() != null ? context.getApplicationContext() : context);
	}

	private static final class Api implements IWXAPI {
		private final Context context;

		Api(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof PayReq)) {
				return false;
			}
			PayReq payReq = (PayReq) req;
			lastPayReq = payReq;
			Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_COMMAND, ConstantsAPI.COMMAND_PAY_BY_WX);
			intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
			intent.putExtra(EXTRA_ERR_STR, "not paid");
			intent.putExtra(EXTRA_PREPAY_ID, payReq.prepayId);
			intent.putExtra(EXTRA_EXT_DATA, payReq.extData);
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null
					|| intent.getIntExtra(EXTRA_COMMAND, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
			resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
			resp.prepayId = intent.getStringExtra(EXTRA_PREPAY_ID);
			resp.extData = intent.getStringExtra(EXTRA_EXT_DATA);
			handler.onResp(resp);
			return true;
		}
	}
}

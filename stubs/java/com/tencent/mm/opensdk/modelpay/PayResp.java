// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk): the provider's answer to a payment.
// It only says how the payment screen ended; whether the order is paid is known by the merchant
// server, which the provider notifies.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
	public String prepayId;
	public String extData;

	@Override
	public int getType() {
		return ConstantsAPI.COMMAND_PAY_BY_WX;
	}
}

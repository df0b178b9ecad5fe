// Stand-in for the WeChat Open SDK (com.tencent.mm.opensdk), the payment provider the app's
// wxapi package is written for. Only the command type of a payment is used.
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {
	public static final int COMMAND_PAY_BY_WX = 5;

	private ConstantsAPI() {
	}
}

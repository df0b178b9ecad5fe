// Stand-in for the payment provider (a billing service; the app's wxapi package is named for WeChat Pay),
// which cannot be reached here. It answers every payment unpaid. Only a test's own call to confirm(...)
// makes it confirm an order; it then sends the merchant server its payment notice, as the provider would.
package com.tencent.mm.opensdk;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PayProvider {
	private static final Map<String, Runnable> notices = new ConcurrentHashMap<>();

	private PayProvider() {
	}

	/** The merchant server places an order; notice runs once it is paid. Returns the prepay id. */
	public static String order(Runnable notice) {
		String prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
		notices.put(prepayId, notice);
		return prepayId;
	}

	/** The app hands the order to the provider, which answers whether it was paid: never. */
	public static boolean pay(String prepayId) {
		return false;
	}

	/** Tests only: the provider confirms the payment and notifies the merchant server. */
	public static void confirm(String prepayId) {
		notices.remove(prepayId).run();
	}
}

// A stand-in of the Alipay payment service's PayTask: no key, no signing, no payment. The user cancels every
// payment unless a test has called setPaid(true).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean paid;

	/**
	 * The activity is ignored here, while Alipay's PayTask opens its payment page from it.
	 */
	public PayTask(Activity activity) {
	}

	/** Test hook: whether the next payments succeed (false, the default, means the user cancels). */
	public static void setPaid(boolean p) { paid = p; }

	/** Called off the main thread; returns the SDK's result string. */
	public String pay(String orderInfo) {
		if (paid) return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}

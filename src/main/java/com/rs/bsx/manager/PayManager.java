/*
 * Starts a payment with the payment SDK and hands the parsed Result to the listener. Set subject,
 * body and total_fee before calling doPay, because doPay reads them at once to build the order
 * string. The blocking SDK call runs on a new thread, and its reply is posted to the main looper.
 */
package com.rs.bsx.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.rs.bsx.alipay.Result;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/** 支付宝支付：在新线程里支付，结果在主线程交给监听器（所以 doPay 之后再设监听器也来得及） */
public class PayManager {
	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String subject, body, total_fee, tradeNo;
	private PayManagerListener listener;

	public interface PayManagerListener {
		void payResult(Result result);
	}

	public PayManager(Activity activity) {
		this.activity = activity;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public void setPayManagerListener(PayManagerListener listener) {
		this.listener = listener;
	}

	/** 本次支付的订单号，doPay 时生成 */
	public String getTradeNo() {
		return tradeNo;
	}

	public void doPay() {
		// A 14-digit timestamp to the second followed by nextInt(10000) padded to four digits, for
		// 18 digits in all. For example, 42 becomes 0042.
		tradeNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
				+ String.format(Locale.US, "%04d", new Random().nextInt(10000));
		// Values are inserted as given, with no escaping. A value whose setter was never called
		// appears as the text null.
		final String info = "out_trade_no=\"" + tradeNo + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + total_fee + "\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				// pay blocks until the SDK returns, which is why this runs off the main thread.
				final String raw = new PayTask(activity).pay(info);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) listener.payResult(new Result(raw));
					}
				});
			}
		}).start();
	}
}

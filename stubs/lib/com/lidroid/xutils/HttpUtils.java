// A small working replacement of xUtils' HttpUtils: a GET through android-async-http, answered on the calling (main) thread.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;

public class HttpUtils {

	private final AsyncHttpClient client = new AsyncHttpClient();
	/** async-http holds its handlers weakly: each is kept here until its callbacks have run. */
	private final Set<AsyncHttpResponseHandler> running = new HashSet<AsyncHttpResponseHandler>();

	/** Only GET is supported; the body is read as UTF-8. */
	public void send(HttpRequest.HttpMethod method, String url, final RequestCallBack<String> callBack) {
		// The method argument is never read. Unlike xUtils' send, which returns a handler that can
		// cancel the request, this send returns nothing.
		AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				callBack.onSuccess(new ResponseInfo<String>(responseBody == null ? "" : new String(responseBody, StandardCharsets.UTF_8)));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				String msg = error == null || error.getMessage() == null ? "HTTP " + statusCode : error.getMessage();
				callBack.onFailure(new HttpException(msg, error), msg);
			}

			@Override
			public void onFinish() {
				running.remove(this);
			}
		};
		running.add(handler);
		client.get(url, handler);
	}
}

// A small working replacement of xUtils' HttpUtils: a GET through android-async-http, answered on the calling (main) thread.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.nio.charset.StandardCharsets;

import org.apache.http.Header;

public class HttpUtils {

	private final AsyncHttpClient client = new AsyncHttpClient();

	/** Only GET is supported; the body is read as UTF-8. */
	public void send(HttpRequest.HttpMethod method, String url, final RequestCallBack<String> callBack) {
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				callBack.onSuccess(new ResponseInfo<String>(responseBody == null ? "" : new String(responseBody, StandardCharsets.UTF_8)));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				String msg = error == null || error.getMessage() == null ? "HTTP " + statusCode : error.getMessage();
				callBack.onFailure(new HttpException(msg, error), msg);
			}
		});
	}
}

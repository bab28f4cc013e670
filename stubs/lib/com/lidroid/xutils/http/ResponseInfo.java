// A small working replacement of xUtils' ResponseInfo: the result handed to RequestCallBack.onSuccess.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

	/**
	 * Only result is kept; xUtils' class also holds the status code and headers.
	 */
	public final T result;

	public ResponseInfo(T result) { this.result = result; }
}

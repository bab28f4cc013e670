// A small working replacement of xUtils' HttpException: why an HttpUtils request failed.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	/**
	 * Unlike xUtils' class, no exception code is kept.
	 */
	public HttpException(String msg, Throwable cause) { super(msg, cause); }
}

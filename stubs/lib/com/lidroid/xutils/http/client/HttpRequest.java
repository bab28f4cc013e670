// A small working replacement of xUtils' HttpRequest: only the method names HttpUtils.send takes.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	/**
	 * Only GET here; xUtils' HttpMethod also has POST and others.
	 */
	public enum HttpMethod { GET }
}

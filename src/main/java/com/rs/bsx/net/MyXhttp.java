/*
 * Holds one HttpUtils, created when the class loads, and hands out that same instance.
 */
package com.rs.bsx.net;

import com.lidroid.xutils.HttpUtils;

/** 全局唯一的 HttpUtils */
public class MyXhttp {
	private static final HttpUtils httpUtils = new HttpUtils();

	public static HttpUtils getInstance() {
		return httpUtils;
	}
}

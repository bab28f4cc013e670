/*
 * Builds the BitmapUtils lazily on the first request. synchronized ensures concurrent first calls
 * create only one, and later context arguments are ignored.
 */
package com.rs.bsx.net;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/** 全局唯一的 BitmapUtils，以应用的 Context 创建 */
public class MyXbitmap {
	private static BitmapUtils bitmapUtils;

	public static synchronized BitmapUtils getInstance(Context context) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(context.getApplicationContext());
		}
		return bitmapUtils;
	}
}

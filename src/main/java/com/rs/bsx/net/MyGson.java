/*
 * One Gson instance shared across the app; Gson keeps no per-call state, so every caller can reuse
 * it.
 */
package com.rs.bsx.net;

import com.google.gson.Gson;

/** 全局唯一的 Gson */
public class MyGson {
	private static final Gson gson = new Gson();

	public static Gson getInstance() {
		return gson;
	}
}

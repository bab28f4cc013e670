/*
 * Reads the config JSON that the launch screen saved under configData and parses it into an
 * AppConfig.
 */
package com.rs.bsx.manager;

import android.content.Context;

import com.rs.bsx.entity.AppConfig;
import com.rs.bsx.net.MyGson;

/** 读取启动时保存的服务器配置（mydatabase 的 configData） */
public class ConfigInfoManager {
	private static final ConfigInfoManager instance = new ConfigInfoManager();
	private Context mContext;

	public static ConfigInfoManager getInstance(Context context) {
		// Each call replaces the stored context with the application context, so the singleton
		// never keeps an Activity.
		instance.mContext = context.getApplicationContext();
		return instance;
	}

	public AppConfig getConfig() {
		String config = mContext.getSharedPreferences("mydatabase", Context.MODE_PRIVATE).getString("configData", null);
		// If nothing was saved, config is null and Gson returns null, so callers must check the
		// result.
		return MyGson.getInstance().fromJson(config, AppConfig.class);
	}
}

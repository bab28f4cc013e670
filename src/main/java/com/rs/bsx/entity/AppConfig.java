/*
 * Gson target for the server config JSON; version is compared with the installed versionCode to
 * decide whether to offer an update.
 */
package com.rs.bsx.entity;

/** 服务器配置：商家电话、分享文字、二维码图片与最新版本号 */
public class AppConfig {
	private String tel;
	private String tip2;
	private String code;
	private int version;

	public String getTel() { return tel; }
	public String getTip2() { return tip2; }
	public String getCode() { return code; }
	public int getVersion() { return version; }
}

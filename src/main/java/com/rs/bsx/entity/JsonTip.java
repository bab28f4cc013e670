/*
 * Gson target for submit replies; BaseActivity.postTip shows message and checks status.
 */
package com.rs.bsx.entity;

/** 提交类接口的返回：status 1 为成功 */
public class JsonTip {
	private int status;
	private String message;

	public int getStatus() { return status; }
	public String getMessage() { return message; }
}

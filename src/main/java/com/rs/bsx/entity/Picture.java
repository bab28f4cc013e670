/*
 * Gson target for one case; split pics on # to get each image address, while cover is a single
 * address.
 */
package com.rs.bsx.entity;

/** 成功案例：pics 为以 # 分隔的图片地址 */
public class Picture {
	private int id;
	private String title;
	private String cover;
	private String pics;

	public int getId() { return id; }
	public String getTitle() { return title; }
	public String getCover() { return cover; }
	public String getPics() { return pics; }
}

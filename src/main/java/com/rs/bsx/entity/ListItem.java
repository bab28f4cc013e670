/*
 * Gson target for one list entry; TitleListActivity shows title and passes id onward.
 */
package com.rs.bsx.entity;

/** 列表接口（产品分类、新闻、供求、技术、附近）中的一项 */
public class ListItem {
	private int id;
	private String title;

	public int getId() { return id; }
	public String getTitle() { return title; }
}

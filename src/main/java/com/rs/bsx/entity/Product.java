/*
 * Gson target for one product; with only getters, its fields are set solely by parsing. Names such
 * as start_time, end_time and price_full must match the JSON keys exactly, because Gson maps keys
 * to fields by name.
 */
package com.rs.bsx.entity;

/** 产品：style 1 为图片样式，ishuodong 1 为活动产品 */
public class Product {
	private int id;
	private String title;
	private String cover;
	private String pic;
	private int style;
	private int ishuodong;
	private String start_time;
	private String end_time;
	private String comefrom;
	private double price;
	private double price_full;

	public int getId() { return id; }
	public String getTitle() { return title; }
	public String getCover() { return cover; }
	public String getPic() { return pic; }
	public int getStyle() { return style; }
	public int getIshuodong() { return ishuodong; }
	public String getStart_time() { return start_time; }
	public String getEnd_time() { return end_time; }
	public String getComefrom() { return comefrom; }
	public double getPrice() { return price; }
	public double getPrice_full() { return price_full; }
}

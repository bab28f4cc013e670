/*
 * Gson target for one order in an order list. There are no setters, so every field comes only from
 * parsing. price is kept as text here, unlike the double in Product.
 */
package com.rs.bsx.entity;

/** 订单列表中的一条订单 */
public class Orderii {
	private String tradeno;
	private String addtime;
	private int isfinished;
	private String orderid;
	private String title;
	private String price;

	public String getTradeno() { return tradeno; }
	public String getAddtime() { return addtime; }
	public int getIsfinished() { return isfinished; }
	public String getOrderid() { return orderid; }
	public String getTitle() { return title; }
	public String getPrice() { return price; }
}

/*
 * One cart line, stored as JSON by ProCarManager. id identifies the product, so adding the same id
 * again raises num instead of adding a second line.
 */
package com.rs.bsx.entity;

/** 购物车中的产品 */
public class ProductCar {
	private int id;
	private String title;
	private double price;
	private int num;
	private String cover;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public double getPrice() { return price; }
	public void setPrice(double price) { this.price = price; }
	public int getNum() { return num; }
	public void setNum(int num) { this.num = num; }
	/**
	 * cover has no getter, but Gson still writes and reads it because Gson works on fields.
	 */
	public void setCover(String cover) { this.cover = cover; }
}

/*
 * Gson target for one page of cases: the total count, the page size and the pictures on that page.
 */
package com.rs.bsx.entity;

import java.util.List;

/** 成功案例的一页：总数、页数与案例 */
public class PicTypeList {
	private int count;
	private int pageSize;
	private List<Picture> pictureList;

	public int getCount() { return count; }
	public int getPageSize() { return pageSize; }
	public List<Picture> getPictureList() { return pictureList; }
}

/*
 * Gson target for the member inside a login reply; mname is shown as the member's name.
 */
package com.rs.bsx.entity;

public class Member {
	private int mid;
	private String mname;

	public int getMid() { return mid; }
	public String getMname() { return mname; }
}

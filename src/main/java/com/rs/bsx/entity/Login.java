/*
 * Gson target for the login reply, which is stored raw as memberData; getMemberName reads
 * member.mname from it.
 */
package com.rs.bsx.entity;

/** 登录返回：状态、提示与会员 */
public class Login {
	private int status;
	private String message;
	private Member member;

	public int getStatus() { return status; }
	public String getMessage() { return message; }
	public Member getMember() { return member; }
}

/*
 * Splits the payment SDK's raw reply into resultStatus and memo, then maps the status to a message
 * for the user. An empty message means the payment went through.
 */
package com.rs.bsx.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 支付宝返回串 resultStatus={…};memo={…};result={…} 的解析，getResult() 为空表示已支付 */
public class Result {
	/**
	 * The lazy value stops only at a brace followed by ;key={ or at the end, so in
	 * resultStatus={9000};memo={};result={a{b}} the last value keeps its inner braces.
	 */
	private static final Pattern PART = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);
	private String resultStatus = "";
	private String memo = "";

	public Result(String rawResult) {
		if (rawResult == null) return;
		Matcher m = PART.matcher(rawResult.trim());
		while (m.find()) {
			if ("resultStatus".equals(m.group(1))) resultStatus = m.group(2);
			else if ("memo".equals(m.group(1))) memo = m.group(2);
		}
	}

	public String getResult() {
		switch (resultStatus) {
		case "9000": return "";
		case "6001": return "支付已取消";
		case "4000": return "支付失败";
		case "8000": return "支付结果确认中";
		case "6002": return "网络连接出错";
		// An unknown or missing status, including null input, shows memo, or the generic failure
		// text when memo is empty.
		default: return memo.length() > 0 ? memo : "支付失败";
		}
	}
}

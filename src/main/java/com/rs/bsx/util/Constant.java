/*
 * Lists the server endpoints: each URL joins the base address, the "index.php?s=" route prefix and
 * a route path, so every request goes to one server. Entries ending in a parameter name and a
 * slash, such as "/aid/" or "/keywords/", are prefixes, and the value is appended after them.
 */
package com.rs.bsx.util;

/**
 * @para 各项常量
 */

public interface Constant {

	/**
	 * Has no leading slash, so BASE must end with one and each route brings its own, e.g. BASE +
	 * "index.php?s=" + "/java/javaNews".
	 */
	public static final String PHP = "index.php?s=";

	// 服务器地址，可由系统属性 bsx.base 指定
	public static final String BASE = System.getProperty("bsx.base", "http://www.appserver.example/app0505zssw/");

	//App接口请求网址
	public static final String M_GUEST = BASE +PHP+ "/java/javaGuest";

	/**
	 * BASE is read once, when this interface is initialised, so setting the bsx.base property
	 * later changes none of these strings.
	 */
	public static final String M_REG = BASE + PHP+"/java/javaReg";


	public static final String M_LOGIN = BASE + PHP+"/java/javaLogin";


	public static final String BRAND = BASE + PHP+"/java/javaBrand";

	public static final String CENTER = BASE + PHP+"/java/center";

	public static final String P_MENU = BASE + PHP+"/java/javaProType";

	public static final String P_MENU_PID = BASE + PHP+"/java/javaProTypeByPid";

	public static final String MENU = BASE + PHP+"/java/javaNewsMenu";

	public static final String MENU_SERVE = BASE + PHP+"/java/javaServeMenu";

	public static final String MENU_QIYE = BASE + PHP+"/java/javaQiyeMenu";

	public static final String MENU_GONGQIU = BASE + PHP+"/java/javaGongqiuMenu";

	public static final String MENU_CITY = BASE + PHP+"/java/javaCityMenu";

	public static final String MENU_JISHU = BASE + PHP+"/java/javaJishuMenu";

	@Deprecated
	public static final String MENU_RENCAI = BASE + PHP+"/java/javaRencaiMenu";

	public static final String NEWS_ALL_PID = BASE + PHP+"/java/javaNewsAll";

	public static final String NEWSII = BASE +PHP+"/java/javaNewsAndReply";

	public static final String NEWS = BASE + PHP+"/java/javaNews";

	public static final String POST = BASE + PHP+"/java/javaPost";

	public static final String POSTTOEMAIL = BASE + PHP+"/java/javaPostToEmail";

	public static final String INFO = BASE + PHP+"/java/javaAbout";

	public static final String INFOII = BASE + PHP+"/java/javaAboutList";

	public static final String PING = BASE + PHP+"/java/javaReply";

	public static final String AYI=BASE + PHP+"/java/javaAyi";

	/**
	 * Prefix ending in "/aid/": GET_PING + 42 gives ".../javaGetReplyByAid/aid/42".
	 */
	public static final String GET_PING = BASE + PHP+"/java/javaGetReplyByAid/aid/";

	public static final String GET_POST = BASE + PHP+"/java/javaGetPost";

	public static final String TEL=BASE + PHP+"/java/javaTel";

	public static final String CONFIG=BASE + PHP+"/java/javaConfig";

	public static final String PRO= BASE + PHP+"/java/javaPro";

	public static final String PRO_HUO_DONG= BASE + PHP+"/java/javaProByHuodong";

	public static final String RELEASE = BASE + PHP+"/java/javaRelease";

	public static final String RELEASE_NEWS = BASE + PHP+"/java/javaReleaseNews";

	public static final String UPLOAD_IMAGE = BASE + PHP+"/java/javaAddImage";

	public static final String FLASH=BASE + PHP+"/java/javaFlash";

	/**
	 * Unlike the other routes, this one sits under "/xun/" rather than "/java/".
	 */
	public static final String HITS_URL=BASE + PHP+"/xun/javaHits";

	public static final String PICTURE=BASE + PHP+"/java/javaPicture";

	/**
	 * Static folders are joined to BASE without the PHP route, so a file name appended here names
	 * a file directly.
	 */
	public static final String  URL_IMAGE = BASE +"public/images/";

	public static final String URL_AD = BASE +"public/upload/ad/";

	/**
	 * Detail prefixes take the id straight after the trailing slash, e.g. A_DETAIL + 7 ends in
	 * "/aid/7".
	 */
	public static final String A_DETAIL = BASE + PHP+"/java/javaNewsView/aid/";//新闻详情接口

	public static final String A_DETAILII = BASE + PHP+"/java/javaNewsViewForActivity/aid/";//活动详情接口

	public static final String P_DETAIL = BASE + PHP+"/java/javaProView/id/";//产品详情接口

	public static final String P_DETAIL_INFO = BASE + PHP+"/java/javaProViewInfo/id/";//产品简述

	/**
	 * The search text is appended as a path segment rather than a query parameter, so it becomes
	 * part of the route.
	 */
	public static final String QIYE_S = BASE + PHP+"/java/javaQiyeSearch/keywords/";//企业搜索

	public static final String GONGQIU_S = BASE + PHP+"/java/javaGongqiuSearch/keywords/";//供求搜索
	
	public static final String PRO_S = BASE + PHP+"/java/javaProSearch/keywords/";//产品搜索
	
	/**
	 * Holds the same string as URL_IMAGE.
	 */
	public static final String qr_code_PATH = BASE +"public/images/";

	public static final String URL_PIC=BASE +"public/pictrues/";

}

/*
 * Loads the supply-and-demand list from MENU_GONGQIU into the shared title-list screen.
 */
package com.rs.bsx.ui;

import com.rs.bsx.util.Constant;

/** 供求信息列表 */
public class GongQiuListActivity extends TitleListActivity {

	@Override
	protected void init() {
		load("供求信息", Constant.MENU_GONGQIU);
	}
}

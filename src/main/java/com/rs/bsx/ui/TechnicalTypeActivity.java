/*
 * Loads the technical list from MENU_JISHU into the shared title-list screen.
 */
package com.rs.bsx.ui;

import com.rs.bsx.util.Constant;

/** 技术列表 */
public class TechnicalTypeActivity extends TitleListActivity {

	@Override
	protected void init() {
		load("技术", Constant.MENU_JISHU);
	}
}

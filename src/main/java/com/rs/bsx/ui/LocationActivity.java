/*
 * Loads the nearby list from MENU_CITY into the shared title-list screen.
 */
package com.rs.bsx.ui;

import com.rs.bsx.util.Constant;

/** 附近列表 */
public class LocationActivity extends TitleListActivity {

	@Override
	protected void init() {
		load("附近", Constant.MENU_CITY);
	}
}

/*
 * Loads the news list from NEWS into the shared title-list screen.
 */
package com.rs.bsx.ui;

import com.rs.bsx.util.Constant;

/** 新闻列表 */
public class NewsivActivity extends TitleListActivity {

	@Override
	protected void init() {
		load("新闻", Constant.NEWS);
	}
}

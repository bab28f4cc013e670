/*
 * Loads NEWSII into the title list, titled by the caller's title extra, which may be null.
 */
package com.rs.bsx.ui;

import com.rs.bsx.util.Constant;

/** 标题由 extra title 给出的资讯列表 */
public class Newsii_iiActivity extends TitleListActivity {

	@Override
	protected void init() {
		load(getIntent().getStringExtra("title"), Constant.NEWSII);
	}
}

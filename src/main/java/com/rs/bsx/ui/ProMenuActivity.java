/*
 * Lists product categories and opens ProTypeiActivity for the tapped category, passing its id and
 * name.
 */
package com.rs.bsx.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.rs.bsx.util.Constant;

/** 产品分类，点击进入该分类的产品列表 */
public class ProMenuActivity extends TitleListActivity {

	@Override
	protected void init() {
		load("产品分类", Constant.P_MENU);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ProMenuActivity.this, ProTypeiActivity.class);
				// The plain ListView has no header row, so position indexes items directly. Rows
				// exist only after items has been set.
				intent.putExtra("protypeid", items.get(position).getId());
				intent.putExtra("protypename", items.get(position).getTitle());
				startActivity(intent);
			}
		});
	}
}

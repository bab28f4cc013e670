/*
 * Shared screen for simple lists. onCreate sets the title_list layout and the title bar, then
 * calls the subclass's init, which calls load with a title and an address. load shows a progress
 * dialog and fetches a JSON array of ListItem. It keeps the array in items for click handlers and
 * shows the titles.
 */
package com.rs.bsx.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rs.bsx.entity.ListItem;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.aldedex.zsbz.saw.R;

import java.util.ArrayList;
import java.util.List;

/** 标题栏加一个列表：请求地址，列出返回的各项标题 */
public abstract class TitleListActivity extends BaseActivity {
	protected List<ListItem> items;
	protected ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title_list);
		initRight();
		findViewById(R.id.titleiii).setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.list);
		init();
	}

	protected void load(String title, String url) {
		mainTitle.setText(title);
		// A new dialog on each call; both callbacks dismiss it before doing anything else.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中……");
		progressDialog.show();
		MyAsyncHttp.get(url, null, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				progressDialog.dismiss();
				show(R.string.netfail);
			}

			@Override
			public void onSuccess(String response) {
				progressDialog.dismiss();
				items = MyGson.getInstance().fromJson(response, new TypeToken<List<ListItem>>() {
				}.getType());
				// Gson returns null for an empty or null body, and that case shows listview_null
				// instead of an empty list.
				if (items == null) {
					show(R.string.listview_null);
					return;
				}
				List<String> titles = new ArrayList<String>();
				for (ListItem item : items) {
					titles.add(item.getTitle());
				}
				// Titles line up with items by index, which click handlers in subclasses rely on.
				listView.setAdapter(new ArrayAdapter<String>(TitleListActivity.this,
						android.R.layout.simple_list_item_1, titles));
			}
		});
	}
}

/*
 * First screen: fetches the server config, saves the raw JSON as configData in mydatabase, then
 * opens MainActivity and finishes. On a network failure it shows netfail and still opens the main
 * screen, leaving any config saved earlier in place.
 */
package com.rs.bsx.ui;

import android.content.Intent;
import android.os.Bundle;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.util.Constant;
import com.aldedex.zsbz.saw.R;

/** 启动界面：取服务器配置存入 configData，再打开首页 */
public class LauncheriiActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void init() {
		MyAsyncHttp.get(Constant.CONFIG, null, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				show(R.string.netfail);
				openMain();
			}

			@Override
			public void onSuccess(String response) {
				preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);
				preferences.edit().putString("configData", response).commit();
				openMain();
			}
		});
	}

	private void openMain() {
		startActivity(new Intent(this, MainActivity.class));
		// finish removes this screen, so pressing Back on the main screen does not return here.
		finish();
	}
}

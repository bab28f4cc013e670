/*
 * Fetches the server config and compares its version with the installed versionCode. If the
 * server's version is higher, it asks the user and opens the download page in a browser; otherwise
 * it reports that the app is current. A network failure shows the netfail message. The callbacks
 * run on the main thread through MyAsyncHttp.
 */
package com.rs.bsx.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.rs.bsx.entity.AppConfig;
import com.rs.bsx.net.MyAsyncHttp;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.util.Constant;
import com.aldedex.zsbz.saw.R;

/** 比较服务器配置中的版本号与本程序的 versionCode，有新版本时提供下载页 */
public class UpdateManager {
	private static final String DOWNLOAD_URL = "http://www.vendor.example/apk/index.php?s=index/appDownload/id/190";
	private final Activity mActivity;

	public UpdateManager(Activity activity) {
		mActivity = activity;
	}

	public void checkUpdate() {
		MyAsyncHttp.get(Constant.CONFIG, null, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				Toast.makeText(mActivity, R.string.netfail, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(String response) {
				AppConfig config = MyGson.getInstance().fromJson(response, AppConfig.class);
				// Strictly greater, so equal versions count as current: server 5 and installed 5
				// shows the up-to-date toast.
				if (config.getVersion() > getVersionCode()) {
					new AlertDialog.Builder(mActivity).setTitle("发现新版本")
							.setMessage("是否下载新版本？")
							.setPositiveButton("下载", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// ACTION_VIEW on an http address lets the system choose an app
									// to open the page.
									mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DOWNLOAD_URL)));
								}
							}).setNegativeButton("以后再说", null).show();
				} else {
					Toast.makeText(mActivity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Returns 0 when the package cannot be found, so any positive server version then offers an
	 * update.
	 */
	private int getVersionCode() {
		try {
			return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}

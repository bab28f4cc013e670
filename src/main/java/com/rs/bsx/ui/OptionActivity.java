/*
 * Builds the "mine" screen: a header with the member avatar and name, a list of option rows that
 * each open a screen or run an action, and a count badge on the cart row. onCreate wires the
 * header first, then the option rows, then marks this tab in the bottom menu. The rows for share
 * and contact read a server config (from shared preferences or ConfigInfoManager) and stop with a
 * network-failure message when it is missing. The cart badge is built in init and refreshed in
 * onRestart from the same ProCarManager list, and the member name is refreshed when the login
 * screen returns result code 20.
 */
package com.rs.bsx.ui;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.readystatesoftware.viewbadger.BadgeView;
import com.rs.bsx.entity.AppConfig;
import com.rs.bsx.entity.HitsModel;
import com.rs.bsx.fragment.BottomFragment;
import com.rs.bsx.manager.ConfigInfoManager;
import com.rs.bsx.manager.ProCarManager;
import com.rs.bsx.manager.UpdateManager;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.net.MyXhttp;
import com.rs.bsx.util.ExitApplication;
import com.rs.bsx.util.MyUtil;
import com.rs.bsx.util.Constant;
import com.aldedex.zsbz.saw.R;

public class OptionActivity extends BaseActivity {

	/**
	 * Created in init and reused by onRestart, so onRestart relies on init having run first.
	 */
	private BadgeView badge;
	private ImageView option_ad;
	private TextView option_car, option_clear, option_guest, option_nearby, option_update, option_share, option_hits, option_app, option_contact;

	private final static String TAG = OptionActivity.class.getName();
	private ImageView icon;
	private TextView name;
	/**
	 * Activity context used for dialogs and helpers that need an Activity rather than the
	 * application context.
	 */
	private Context mContext = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.option);
		// initHeader must run before init and before any onActivityResult, because it assigns the
		// name field that onActivityResult writes to.
		initHeader();
		init();
		initBottomMenu();
	}

	private void initBottomMenu() {
		BottomFragment bff = (BottomFragment) getFragmentManager().findFragmentById(R.id.frag_bottom);
		// Passes this screen's tab image id and position index 4 so the shared bottom menu
		// highlights this tab.
		bff.setImage(R.id.imageview_tab5, 4);
	}

	@Override
	protected void init() {
		option_car = (TextView) findViewById(R.id.option_car);
		option_clear = (TextView) findViewById(R.id.option_clear);
		option_guest = (TextView) findViewById(R.id.option_guest);
		option_nearby = (TextView) findViewById(R.id.option_nearby);
		option_update = (TextView) findViewById(R.id.option_update);
		option_share = (TextView) findViewById(R.id.option_share);
		option_hits = (TextView) findViewById(R.id.option_hits);
		option_app = (TextView) findViewById(R.id.option_app);
		option_contact=(TextView) findViewById(R.id.option_contact);

		option_car.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), CarActivity.class));
			}
		});
		option_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Uses the inherited preferences field; the same "mydatabase" file holds the
				// cached configData read by the share row.
				preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);
				preferences.edit().clear();
				// Only a successful commit triggers the restart; if it fails, nothing is shown and
				// the app keeps running.
				boolean isLogout = preferences.edit().clear().commit();
				if (isLogout) {
					show("缓存清除成功=-,即将重新启动程序");
					Intent intent = new Intent(getApplicationContext(), LauncheriiActivity.class);
					PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
					AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
					// The alarm is set before the app exits so the launcher screen opens again
					// about 1000 ms after this moment, even though every activity is gone by then.
					mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用

					// Closes the app's activities through the shared ExitApplication instance so
					// the restart begins from the launcher screen.
					ExitApplication.getInstance().AppExit(mContext);
				}

			}
		});
		option_guest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), GuestActivity.class));
			}
		});
		option_nearby.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), LocationActivity.class));
			}
		});
		option_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UpdateManager um = new UpdateManager(OptionActivity.this);
				um.checkUpdate();
			}
		});
		option_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);
				// Config JSON cached under "configData"; a missing key and JSON that parses to
				// null both end in the same network-failure message.
				String config = preferences.getString("configData", null);
				AppConfig appConfig = null;
				if (config != null) {
					appConfig = MyGson.getInstance().fromJson(config, AppConfig.class);
				}
				if (appConfig == null) {
					show(R.string.netfail);
					return;
				}
				String title = getApplicationContext().getString(R.string.app_name);
				// Share text is the config's tip2 line followed by a fixed download address on a
				// new line.
				String text = appConfig.getTip2() + "\n" + "http://www.shop-app.example/apk/index.php?s=index/appDownload/id/190";
				// Logo address is the image base URL with the config code appended, for example
				// base plus "abc.png".
				String imageLogo = Constant.URL_IMAGE + appConfig.getCode();
				showShare(title, text, imageLogo);
			}
		});
		option_hits.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Assigned to the inherited progressDialog field; both callbacks below dismiss it
				// before showing any result.
				progressDialog = new ProgressDialog(mContext);
				progressDialog.setMessage("获取中……");
				progressDialog.show();

				MyXhttp.getInstance().send(HttpRequest.HttpMethod.GET, Constant.HITS_URL, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialog.dismiss();
						// Parses the response body as HitsModel and shows its hit count in a
						// toast-style message.
						HitsModel hitsModel = MyGson.getInstance().fromJson(responseInfo.result, HitsModel.class);
						show("本app用户点击率为：" + hitsModel.getHits() + "次");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						progressDialog.dismiss();
						show(R.string.netfail);

					}
				});
			}
		});
		option_app.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				show("谢谢使用本app软件,您支持就我们最大的努力！");
			}
		});
		// Long press shows a fixed id instead of the thank-you message, and returning true stops
		// the normal click from also firing.
		option_app.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				show("更新id为：190");
				return true;
			}
		});
		option_contact.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Config comes from ConfigInfoManager here, not from the preferences cache used by
				// the share row.
				AppConfig appConfig = ConfigInfoManager.getInstance(OptionActivity.this).getConfig();
				if (appConfig == null) {
					show(R.string.netfail);
					return;
				}
				// Final so the dialog's confirm listener can use it after onClick returns.
				final String tel=appConfig.getTel();

				Dialog alertDialog = new AlertDialog.Builder(OptionActivity.this)
						.setTitle("提示")
						.setMessage("您是否要拨打商家电话？ " +tel)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intentTel = new Intent();
								// ACTION_CALL dials at once when confirmed instead of opening the
								// dialer for the user to confirm again.
								intentTel.setAction(Intent.ACTION_CALL);
								intentTel.setData(Uri.parse("tel:" + tel));
								startActivity(intentTel);
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}).create();
				alertDialog.show();
				
			}
		});
		// badge on the cart entry showing the number of items
		int n = ProCarManager.getInstance(this).getList().size();
		// The badge is attached to the cart row view, so it appears over that row.
		badge = new BadgeView(this, findViewById(R.id.option_car));
		badge.setText(n + "");
		badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		badge.setBadgePosition(1);
		// An empty cart hides the badge rather than showing "0".
		if (n == 0) {
			badge.hide();
		} else
			badge.show();
	}

	private void initHeader() {
		findViewById(R.id.body_titleiii).setVisibility(View.GONE);
		findViewById(R.id.body_titlei).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.body_titleii)).setText("我的");

		TextView right = (TextView) findViewById(R.id.body_titleiv);
		right.setVisibility(View.VISIBLE);
		right.setText("订单");
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), OrderiiActivity.class));
			}
		});

		icon = (ImageView) findViewById(R.id.option_icon);
		// Takes the bitmap from the layout's default avatar drawable, so that drawable must be a
		// BitmapDrawable or the cast fails.
		BitmapDrawable drawable = (BitmapDrawable) icon.getDrawable();
		Bitmap bmp = drawable.getBitmap();
		// Rounds the avatar to 120 dp converted to pixels for this screen's density.
		icon.setImageBitmap(MyUtil.roundImage(bmp, MyUtil.dip2px(mContext, 120)));
		icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 100; onActivityResult only checks the result code, not this request
				// code.
				startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 100);
				overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
			}
		});
		name = (TextView) findViewById(R.id.option_name);
		name.setText(getMemberName());

		option_ad = (ImageView) findViewById(R.id.option_ad);
		option_ad.setVisibility(View.GONE);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 20 means the login screen returned a member name in the "mName" extra.
		if (20 == resultCode) {
			Log.i(TAG, data.getStringExtra("mName"));
			name.setText(data.getStringExtra("mName"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Recount when the activity comes back from another screen, since the cart may have
		// changed while it was hidden.
		int nn = ProCarManager.getInstance(this).getList().size();
		badge.setText(nn + "");
		badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		badge.setBadgePosition(1);
		if (nn == 0) {
			badge.hide();
		} else
			badge.show();
	}
}

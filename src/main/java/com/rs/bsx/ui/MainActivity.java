/*
 * Builds the home screen and the user's main ways out of it. The screen has a title bar whose
 * right image opens OptionActivity, seven image tiles that each open a section, a left sliding
 * menu, and a cart badge. The menu offers login, cache clearing, sharing, update checks and a call
 * to the merchant. Login is started with request code 100; when LoginActivity answers with result
 * code 20, the menu header shows the returned mName. Two menu actions use the same private
 * "mydatabase" preferences that LoginActivity writes. Pressing Back twice within two seconds exits
 * the app.
 */
package com.rs.bsx.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.readystatesoftware.viewbadger.BadgeView;
import com.rs.bsx.entity.AppConfig;
import com.rs.bsx.manager.ConfigInfoManager;
import com.rs.bsx.manager.ProCarManager;
import com.rs.bsx.manager.UpdateManager;
import com.rs.bsx.net.MyGson;
import com.rs.bsx.util.ExitApplication;
import com.rs.bsx.util.Constant;
import com.aldedex.zsbz.saw.R;

public class MainActivity extends BaseActivity{

	private static final String TAG = "MainActivity";
	private ImageView iv1, iv2, iv3, iv4, iv5, iv6, iv7;
	private SlidingMenu menuLeft;
	private TextView name;
	private BadgeView badge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view is set first because init, initMenuLeft and receiverInit all look up
		// views in it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maini);
		init();
		initMenuLeft();
		receiverInit();
	}
	
	private void initMenuLeft() {
		menuLeft = new SlidingMenu(this);
		// TOUCHMODE_MARGIN lets the menu be dragged open only from the screen edge, so swipes in
		// the body still reach the tiles.
		menuLeft.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menuLeft.setShadowWidthRes(R.dimen.shadow_width);
		menuLeft.setShadowDrawable(R.drawable.shadow);
		menuLeft.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menuLeft.setFadeDegree(0.35f);
		// SLIDING_WINDOW wraps the whole window, title bar included, rather than just the content
		// area.
		menuLeft.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		menuLeft.setMenu(R.layout.main_menu_left);
		
		name = (TextView) menuLeft.findViewById(R.id.option_name);
		// The header starts with the name from the inherited getMemberName and is replaced in
		// onActivityResult after a login.
		name.setText(getMemberName());
		
		menuLeft.findViewById(R.id.option_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 100 matches the tile login below; the returned name is applied in
				// onActivityResult.
				startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 100);
				overridePendingTransition(R.anim.push_bottom_in,R.anim.push_bottom_out);
			}
		});
		menuLeft.findViewById(R.id.option_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);
				preferences.edit().clear();
				// clear().commit() empties every key in the file, including memberData and
				// memberDataThird written by LoginActivity. The app is relaunched only if that
				// commit reports success.
				boolean isLogout = preferences.edit().clear().commit();
				if(isLogout){
					show("缓存清除成功=-,即将重新启动程序");
					startActivity(new Intent(getApplicationContext(), LauncheriiActivity.class));
				}
			}
		});
		menuLeft.findViewById(R.id.option_guest).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), GuestActivity.class));
			}
		});
		menuLeft.findViewById(R.id.option_nearby).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), LocationActivity.class));
			}
		});
		
		menuLeft.findViewById(R.id.option_update).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UpdateManager um = new UpdateManager(MainActivity.this);
				um.checkUpdate();
			}
		});
		
		menuLeft.findViewById(R.id.option_share).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				preferences = getSharedPreferences("mydatabase", MODE_PRIVATE);
				// The cached configData string is used here; if it is missing, or parses to null,
				// a network-failure message is shown and nothing is shared.
				String response = preferences.getString("configData", null);
				AppConfig appConfig = null;
				if (response != null)
					appConfig = MyGson.getInstance().fromJson(response,AppConfig.class);
				if (appConfig == null) {
					show(R.string.netfail);
					return;
				}
				String title = getApplicationContext().getString(R.string.app_name);
				// The share text is the config's tip2 line, a newline, and then a fixed download
				// address.
				String text = appConfig.getTip2()+"\n"+"http://www.vendor.example/apk/index.php?s=index/appDownload/id/190";
				// The image URL is the Constant.URL_IMAGE prefix followed by the config code.
				String imageUrl = Constant.URL_IMAGE+appConfig.getCode();
				showShare(title, text, imageUrl);
			}
		});
		
		menuLeft.findViewById(R.id.option_app).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				show("谢谢使用本app软件,您支持就我们最大的努力！");
			}
		});
		
		menuLeft.findViewById(R.id.option_app).setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				show("更新id为：190");
				// Returning true consumes the long press, so the ordinary click message is not
				// shown after it.
				return true;
			}
		});
		
		menuLeft.findViewById(R.id.option_contact).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the share action, this action gets the config from ConfigInfoManager
				// rather than parsing preferences itself.
				AppConfig appConfig = ConfigInfoManager.getInstance(MainActivity.this).getConfig();
				if (appConfig == null) {
					show(R.string.netfail);
					return;
				}
				// tel is final so the positive-button listener can read it.
				final String tel = appConfig.getTel();
				Dialog alertDialog = new AlertDialog.Builder(MainActivity.this).setTitle("提示")
				.setMessage("您是否要拨打商家电话？ "+tel)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intentTel = new Intent();
						// ACTION_CALL places the call at once instead of opening the dialer, and
						// Android requires the CALL_PHONE permission for it.
						intentTel.setAction(Intent.ACTION_CALL);
						intentTel.setData(Uri.parse("tel:"+tel));
						startActivity(intentTel);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
				alertDialog.show();
			}
		});
	}
	
	@Override
	protected void init() {
		// The left title element is hidden and the right one is shown as the button that opens
		// OptionActivity.
		findViewById(R.id.body_titlei).setVisibility(View.GONE);
		ImageView mainIV = (ImageView) findViewById(R.id.body_titleiii);
		mainIV.setVisibility(View.VISIBLE);
		mainIV.setImageResource(R.drawable.mainright);
		mainIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, OptionActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
			}
		});
		
		TextView title = (TextView) findViewById(R.id.body_titleii);
		// With no unit given, setTextSize takes 22 as scaled pixels.
		title.setTextSize(22);
		title.setText(R.string.app_name);
		
		iv1 = (ImageView) findViewById(R.id.imageView1);
		iv2 = (ImageView) findViewById(R.id.imageView2);
		iv3 = (ImageView) findViewById(R.id.imageView3);
		iv4 = (ImageView) findViewById(R.id.imageView4);
		iv5 = (ImageView) findViewById(R.id.imageView5);
		iv6 = (ImageView) findViewById(R.id.imageView6);
		iv7 = (ImageView) findViewById(R.id.imageView7);
		// Every tile gets its own IvClick, which decides what to open from the clicked view's id.
		iv1.setOnClickListener(new IvClick());
		iv2.setOnClickListener(new IvClick());
		iv3.setOnClickListener(new IvClick());
		iv4.setOnClickListener(new IvClick());
		iv5.setOnClickListener(new IvClick());
		iv6.setOnClickListener(new IvClick());
		iv7.setOnClickListener(new IvClick());
	}
	
	private class IvClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageView1:
				Intent intent = new Intent(MainActivity.this, NewsivActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				break;
			case R.id.imageView2:
				Intent intentii = new Intent(MainActivity.this, ProMenuActivity.class);
				startActivity(intentii);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				break;
			case R.id.imageView3:
				Intent intentiii = new Intent(MainActivity.this, Newsii_iiActivity.class);
				// Tiles 3 and 5 pass their screen title as an extra; tile 5 also passes index 0 to
				// the picture grid.
				intentiii.putExtra("title", getResources().getString(R.string.main_iii));
				startActivity(intentiii);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				break;
			case R.id.imageView4:
				Intent intentiv = new Intent(MainActivity.this, GongQiuListActivity.class);
				startActivity(intentiv);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				break;
			case R.id.imageView5:
				Intent intentv = new Intent(MainActivity.this, PictureGridActivity.class);
				intentv.putExtra("title", getResources().getString(R.string.main_v));
				intentv.putExtra("index", 0);
				startActivity(intentv);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				break;
			case R.id.imageView6:
				Intent intentvi = new Intent(MainActivity.this, TechnicalTypeActivity.class);
				startActivity(intentvi);
				overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				break;
			case R.id.imageView7:
				Intent intentvii = new Intent(MainActivity.this, LoginActivity.class);
				// Tile 7 starts the same login flow as the menu icon, with the same request code
				// 100 and bottom-slide animation.
				startActivityForResult(intentvii, 100);
				overridePendingTransition(R.anim.push_bottom_in,R.anim.push_bottom_out);
				break;
			}
		}
	}
	
	/**
	 * Asks for confirmation and then calls a number written into the code; unlike the contact menu
	 * item, it does not read the config.
	 */
	private void call() {
		Dialog alertDialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您是否要拨打商家电话？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intentTel = new Intent();
						intentTel.setAction(Intent.ACTION_CALL);
						intentTel.setData(Uri.parse("tel:400-000-0000"));
						startActivity(intentTel);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		alertDialog.show();
	}
	
	private void receiverInit(){
		// The badge count is the size of ProCarManager's list, read once here during onCreate.
		int n = ProCarManager.getInstance(this).getList().size();
		badge = new BadgeView(this, findViewById(R.id.main_car));
		badge.setText(n+"");
		badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		// An empty list hides the badge instead of showing "0".
		if (0 == n) {
			badge.hide();
		} else {
			badge.show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 20 is handled. Other results, such as leaving login with Back, may
		// carry no Intent, so data is read only inside this check.
		if((20 == resultCode) ){
			Log.d(TAG, data.getStringExtra("mName") );
			name.setText( data.getStringExtra("mName") );
		}
		super.onActivityResult(requestCode, resultCode, data);
		
	}
	
	/**
	 * Starting at 0 makes the first Back press always show the prompt, because the current time
	 * minus 0 is far above 2000.
	 */
	private long exitTime = 0l;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean re = false;
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN) {
			// A press at time t shows the prompt and records t. A second press at t+1500 ms exits
			// the app. A press at t+2500 ms prompts again and restarts the two-second window.
			if((System.currentTimeMillis()-exitTime)>2000) {
				show("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			}else {
				ExitApplication.getInstance().AppExit(this);
			}
			// A Back key-down is always consumed here; other keys go to the base class.
			re = true;
		}else {
			re = super.onKeyDown(keyCode, event);
		}
		return re;
	}

}

/*
 * Screen tests for the home screen and its side menu, built on the helpers inherited from Screens
 * and on the server's JSON data, which the tests read and edit. Most tests reach home the way the
 * app does: home() starts the launcher, waits until it finishes and starts the MainActivity intent
 * it sent, so the launcher's stored config is in place. Because server is a static field shared
 * with later tests, a test that edits its data restores it in a finally block.
 */
package com.rs.bsx.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldedex.zsbz.saw.R;
import com.rs.bsx.entity.ProductCar;
import com.rs.bsx.manager.ProCarManager;
import com.rs.bsx.util.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends Screens {

	/**
	 * Fails the test unless the launcher's next intent targets MainActivity, and returns the home
	 * screen started from that same intent so that its extras are kept.
	 */
	private MainActivity home() throws InterruptedException {
		LauncheriiActivity launcher = start(LauncheriiActivity.class);
		await(launcher::isFinishing);
		Intent main = next(launcher);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		return start(MainActivity.class, main);
	}

	@Test
	public void launcherStoresTheConfigAndOpensHome() throws InterruptedException {
		home();
		// The launcher is expected to store the fetched config under configData in the mydatabase
		// preferences. The phone number it must contain is the one the contact item later dials.
		assertTrue(prefs("mydatabase").getString("configData", "").contains("400-000-0000"));
	}

	@Test
	public void cartBadgeShowsTheCartSize() throws InterruptedException {
		// The cart is seeded before home starts, so the badge must reflect it when home is first
		// shown.
		ProductCar pc = new ProductCar();
		pc.setId(1);
		pc.setNum(1);
		ProCarManager.getInstance(RuntimeEnvironment.getApplication()).addPro(pc);
		MainActivity home = home();
		// The badge is the second child of the cart button's parent. With one cart entry of
		// quantity 1 it must be visible and read 1.
		TextView badge = (TextView) ((ViewGroup) home.findViewById(R.id.main_car).getParent()).getChildAt(1);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", badge.getText().toString());
	}

	@Test
	public void tilesAndHeaderOpenTheirScreens() throws InterruptedException {
		MainActivity home = home();
		// Tiles and screens are parallel arrays: the view at index i must open the screen at the
		// same index.
		int[] tiles = { R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4, R.id.imageView5,
				R.id.imageView6, R.id.body_titleiii };
		Class<?>[] screens = { NewsivActivity.class, ProMenuActivity.class, Newsii_iiActivity.class,
				GongQiuListActivity.class, PictureGridActivity.class, TechnicalTypeActivity.class, OptionActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			// Each click's intent is read right after that click, so a wrong target fails at its
			// own tile.
			click(home, tiles[i]);
			Intent intent = next(home);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// Only the third tile's title extra is checked, against a fixed header text.
			if (tiles[i] == R.id.imageView3) {
				assertEquals("行业资讯", intent.getStringExtra("title"));
			}
		}
		// The seventh tile starts its screen for a result, so its intent appears only in the
		// for-result queue, with request code 100, and not through next.
		click(home, R.id.imageView7);
		assertEquals(100, shadowOf(home).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void myScreenShowsTheBottomBarAndItsActivityTabListsTheActivityProducts() throws InterruptedException {
		MainActivity home = home();
		click(home, R.id.body_titleiii);
		// The member screen is started from the intent home sent. Its fifth tab must be the
		// selected one, and its fourth tab must open ProTypeActivity, whose list fills to 7 rows.
		OptionActivity mine = start(OptionActivity.class, next(home));
		assertTrue(mine.findViewById(R.id.imageview_tab5).isSelected());
		click(mine, R.id.imageview_tab4);
		loaded(start(ProTypeActivity.class, next(mine)), R.id.pro_type_list, 7);
	}

	@Test
	public void twoBackPressesWithinTwoSecondsCloseTheApp() throws InterruptedException {
		MainActivity home = home();
		// The first back press only shows a toast and keeps the screen. The second press follows
		// with no clock advance, so it falls inside the two-second window and finishes home.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", toast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	@Test
	public void menuNameFollowsTheMemberAndALogin() throws InterruptedException {
		// member seeds a signed-in name before home starts, and the menu's name field must show
		// it.
		member("weibo_fan");
		MainActivity home = home();
		View menu = home.getWindow().getDecorView();
		assertEquals("weibo_fan", text(menu, R.id.option_name));
		menu.findViewById(R.id.option_icon).performClick();
		Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Delivers result code 20 with an mName extra, which is what LoginActivity returns on
		// success. The menu name must switch to the returned name.
		shadowOf(home).receiveResult(login, 20, new Intent().putExtra("mName", "test"));
		assertEquals("test", text(menu, R.id.option_name));
	}

	@Test
	public void menuItems() throws InterruptedException {
		MainActivity home = home();
		View menu = home.getWindow().getDecorView();

		menu.findViewById(R.id.option_share).performClick();
		// The share click starts a chooser, and the shared text sits inside the chooser's
		// EXTRA_INTENT.
		Intent share = next(home).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("建材商城，门窗地板卫浴一站购齐！\nhttp://www.vendor.example/apk/index.php?s=index/appDownload/id/190\n"
				+ Constant.URL_IMAGE + "qrcode.png", share.getStringExtra(Intent.EXTRA_TEXT));

		menu.findViewById(R.id.option_contact).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您是否要拨打商家电话？ 400-000-0000", shadowOf(dialog).getMessage().toString());
		// The looper is idled after the positive click so that any posted work runs before the
		// call intent is read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent call = next(home);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0000", call.getDataString());

		menu.findViewById(R.id.option_app).performClick();
		assertEquals("谢谢使用本app软件,您支持就我们最大的努力！", toast());
		// performLongClick returns true only when a long-click listener consumed the event, so
		// this also proves the item has one.
		assertTrue(menu.findViewById(R.id.option_app).performLongClick());
		assertEquals("更新id为：190", toast());

		// Clearing must drop configData and send the app back to the launcher.
		menu.findViewById(R.id.option_clear).performClick();
		assertNull(prefs("mydatabase").getString("configData", null));
		assertEquals(LauncheriiActivity.class.getName(), nextScreen(home));
	}

	/** The launcher could not fetch the config: share and contact on the menu and on 我的 say so. */
	@Test
	public void withoutTheConfigShareAndContactReportTheNetwork() {
		// Both screens are started directly, without the launcher, so no config is stored.
		MainActivity home = start(MainActivity.class);
		OptionActivity mine = start(OptionActivity.class);
		View menu = home.getWindow().getDecorView(), option = mine.getWindow().getDecorView();
		for (View item : new View[] { menu.findViewById(R.id.option_share), menu.findViewById(R.id.option_contact),
				option.findViewById(R.id.option_share), option.findViewById(R.id.option_contact) }) {
			// Toasts are reset before each item so that toast() reads the one raised by that item.
			ShadowToast.reset();
			item.performClick();
			assertEquals("网络不给力，请稍后再试", toast());
		}
		// Without a config, no item may start a screen or open a dialog.
		assertNull(next(home));
		assertNull(next(mine));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void updateCheckComparesTheServerVersion() throws InterruptedException {
		MainActivity home = home();
		View menu = home.getWindow().getDecorView();
		menu.findViewById(R.id.option_update).performClick();
		awaitToast("当前已是最新版本");
		// A server version of 2 makes the check offer an update, while the default of 1 gives the
		// up-to-date toast. The finally block puts 1 back for later tests.
		server.data.getAsJsonObject("config").addProperty("version", 2);
		try {
			menu.findViewById(R.id.option_update).performClick();
			await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
			// The update dialog's positive button must lead to an ACTION_VIEW intent.
			assertEquals(Intent.ACTION_VIEW, next(home).getAction());
		} finally {
			server.data.getAsJsonObject("config").addProperty("version", 1);
		}
	}
}

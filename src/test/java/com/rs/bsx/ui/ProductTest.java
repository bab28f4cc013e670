/*
 * Product screen tests: search, the type and activity lists with paging and pull-to-refresh, the
 * detail screen with its countdown and cart button, and the title lists. Helpers build rows
 * straight from a list's adapter, header and footer included, and drive pull-to-refresh with a
 * synthetic drag. Tests that remove or edit the server's products restore them in finally, because
 * later tests read the same data. The expected counts, such as 7, then 12 and 14, follow from
 * those products.
 */
package com.rs.bsx.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aldedex.zsbz.saw.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rs.bsx.entity.ProductCar;
import com.rs.bsx.manager.ProCarManager;
import com.rs.bsx.widget.TimeView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ProductTest extends Screens {

	/**
	 * Builds the intent that ProTypeiActivity reads: the type id and the name shown as its title.
	 */
	private static Intent typeList(int protypeid, String name) {
		return new Intent(RuntimeEnvironment.getApplication(), ProTypeiActivity.class).putExtra("protypeid", protypeid)
				.putExtra("protypename", name);
	}

	/** The row shown at a list position (header and footer included). */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static TextView footer(ListView list) {
		// The footer is the last adapter row, and its text tells whether more rows can be loaded.
		return (TextView) row(list, list.getAdapter().getCount() - 1);
	}

	/**
	 * A down, a move 390 pixels lower and an up, spread over 100 ms, make the pull-down drag that
	 * refreshes the list.
	 */
	private static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/**
	 * Finds a product by id in the server's data and fails the test with that id if none matches.
	 * The object returned is the server's own element, so editing it changes what the server
	 * sends.
	 */
	private static JsonObject product(int id) {
		for (JsonElement p : server.data.getAsJsonArray("products")) {
			if (p.getAsJsonObject().get("id").getAsInt() == id) {
				return p.getAsJsonObject();
			}
		}
		throw new AssertionError(id);
	}

	private static ProductDetailInfoActivity detail(int id) throws InterruptedException {
		// Passes the product's cover as the lists do. A filled title means the detail has loaded.
		ProductDetailInfoActivity detail = start(ProductDetailInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ProductDetailInfoActivity.class).putExtra("id", id).putExtra("cover", product(id).get("cover").getAsString()));
		await(() -> text(detail.getWindow().getDecorView(), R.id.pro_info_title).length() > 0);
		return detail;
	}

	@Test
	public void searchShowsBothRowStylesAndItsMessages() throws InterruptedException {
		ProSearchActivity search = start(ProSearchActivity.class);
		// An empty keyword is refused locally.
		click(search, R.id.pro_search);
		assertEquals("关键词不能为空-=！", toast());

		type(search, R.id.pro_keywords, "门");
		click(search, R.id.pro_search);
		ListView list = loaded(search, R.id.pro_list, 10);
		boolean picture = false, full = false;
		for (int i = 0; i < 10; i++) {
			View row = row(list, i);
			// Across the rows, both the picture style and the full style must appear at least
			// once.
			picture |= row.findViewById(R.id.pro_style_).getVisibility() == View.VISIBLE;
			full |= row.findViewById(R.id.pro_style).getVisibility() == View.VISIBLE;
			if (text(row, R.id.pro_item_title).equals("实木复合门")) {
				assertEquals("￥1280.0", text(row, R.id.pro_item_price));
				// 81% is 1280 out of the 1580 full price, since 1280 / 1580 ≈ 0.81.
				assertEquals("81%", text(row, R.id.pro_item_price_agio));
			}
			if (text(row, R.id.pro_item_title).equals("钢木室内门")) {
				// A product without a price shows the fixed wording in place of a price, the shop
				// name as its source and no discount.
				assertEquals("面议", text(row, R.id.pro_item_price));
				assertEquals("建材商城", text(row, R.id.pro_item_from));
				assertEquals("", text(row, R.id.pro_item_price_agio));
			}
		}
		assertTrue(picture && full);
		list.performItemClick(null, 0, 0);
		assertEquals(ProductDetailInfoActivity.class.getName(), nextScreen(search));

		type(search, R.id.pro_keywords, "沙发");
		click(search, R.id.pro_search);
		// A keyword that matches nothing must produce the no-results toast.
		awaitToast("很抱歉没有您要搜索的内容，换个关键词试试");
	}

	@Test
	public void typeListPagesRefreshesAndOpensTheRightProduct() throws InterruptedException {
		ProTypeiActivity type = start(ProTypeiActivity.class, typeList(1, "门窗"));
		assertEquals("门窗", text(type.getWindow().getDecorView(), R.id.body_titleii));
		ListView list = loaded(type, R.id.pro_type_list, 7);
		assertEquals("", text(row(list, 5), R.id.pro_item_price_agio));
		// With products removed, the next page request fails with the network toast. The finally
		// block restores them before paging continues.
		JsonElement products = server.data.remove("products");
		try {
			footer(list).performClick();
			awaitToast("获取失败，网络不给力");
		} finally {
			server.data.add("products", products);
		}
		footer(list).performClick();
		// Pages grow the list from 7 to 12 to 14 rows. One more click only switches the footer to
		// the end-of-list text.
		await(() -> list.getAdapter().getCount() == 12);
		footer(list).performClick();
		await(() -> list.getAdapter().getCount() == 14);
		footer(list).performClick();
		assertEquals("精彩待续", footer(list).getText().toString());

		// Pull-to-refresh reloads just the first page: 7 rows again, a footer ready for more, and
		// a last-update time in the header row.
		pull(list);
		await(() -> list.getAdapter().getCount() == 7);
		assertEquals("获取更多", footer(list).getText().toString());
		assertTrue(((TextView) row(list, 0)).getText().toString().contains("最后更新"));

		// Position 2 is the second product after the header row: id 2, carrying its cover path.
		list.performItemClick(null, 2, 0);
		Intent open = next(type);
		assertEquals(ProductDetailInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(2, open.getIntExtra("id", 0));
		assertEquals("public/upload/p1.png", open.getStringExtra("cover"));
	}

	@Test
	public void typeListUsesItsCacheOnTheNextVisit() throws InterruptedException {
		// The first visit fills the cache. Product 13's title is then changed on the server, but
		// the second visit must still show the old title in row 1, so that row came from the
		// cache.
		loaded(start(ProTypeiActivity.class, typeList(2, "地板瓷砖")), R.id.pro_type_list, 7);
		JsonObject first = product(13);
		String title = first.get("title").getAsString();
		first.addProperty("title", "改过的标题");
		try {
			ListView list = loaded(start(ProTypeiActivity.class, typeList(2, "地板瓷砖")), R.id.pro_type_list, 7);
			assertEquals(title, text(row(list, 1), R.id.pro_item_title));
		} finally {
			first.addProperty("title", title);
		}
	}

	@Test
	public void activityListPagesUntilItsEndAndNotAfterAnEmptyRefresh() throws InterruptedException {
		JsonElement products = server.data.get("products");
		// A full price of 0 makes product 1 show no discount. It is set back to 1580 at the end.
		product(1).addProperty("price_full", 0);
		try {
			ProTypeActivity activities = start(ProTypeActivity.class);
			assertEquals("活动", text(activities.getWindow().getDecorView(), R.id.body_titleii));
			ListView list = loaded(activities, R.id.pro_type_list, 7);
			assertEquals("", text(row(list, 1), R.id.pro_item_price_agio));
			// Refreshing against an empty list leaves 2 rows, the header and the footer. A footer
			// click afterwards loads nothing and keeps the more-to-load text, even though the
			// products are back.
			server.data.add("products", new JsonArray());
			pull(list);
			await(() -> list.getAdapter().getCount() == 2);
			server.data.add("products", products);
			footer(list).performClick();
			assertEquals("获取更多", footer(list).getText().toString());

			// A refresh with products returns to 7 rows. One page adds 4 rows to make 11, and the
			// next click reaches the end text.
			pull(list);
			await(() -> list.getAdapter().getCount() == 7);
			footer(list).performClick();
			await(() -> list.getAdapter().getCount() == 11);
			footer(list).performClick();
			assertEquals("精彩待续", footer(list).getText().toString());
			list.performItemClick(null, 1, 0);
			// Row 1 is the first product, id 1.
			assertEquals(1, next(activities).getIntExtra("id", 0));
		} finally {
			server.data.add("products", products);
			product(1).addProperty("price_full", 1580);
		}
	}

	/** The server fails: each first load closes its dialog, and the unloaded detail adds and opens nothing. */
	@Test
	public void failedFirstLoadsCloseTheirDialogs() throws InterruptedException {
		JsonElement products = server.data.remove("products");
		try {
			BaseActivity[] screens = { start(ProTypeActivity.class), start(ProTypeiActivity.class, typeList(1, "门窗")),
					start(ProductDetailInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProductDetailInfoActivity.class).putExtra("id", 1)) };
			for (BaseActivity screen : screens) {
				// Each screen's dialog is checked in turn. toast() then reads the failure message
				// raised by the loads.
				await(() -> !screen.progressDialog.isShowing());
			}
			assertEquals("获取失败，网络不给力", toast());
			// The detail never loaded, so the cart button and the cover click change nothing: the
			// cart stays empty and no screen starts.
			click(screens[2], R.id.pro_info_car);
			click(screens[2], R.id.pro_info_cover);
			assertTrue(ProCarManager.getInstance(screens[2]).getList().isEmpty());
			assertNull(next(screens[2]));
		} finally {
			server.data.add("products", products);
		}
	}

	@Test
	public void bottomBarOpensTheOtherTabs() throws InterruptedException {
		ProTypeActivity activities = start(ProTypeActivity.class);
		// The fourth tab belongs to this screen, and clicking it starts nothing. The other tabs
		// open home, the type menu, the cart and the member screen.
		assertTrue(activities.findViewById(R.id.imageview_tab4).isSelected());
		click(activities, R.id.imageview_tab4);
		assertEquals(null, next(activities));
		int[] tabs = { R.id.imageview_tab1, R.id.imageview_tab2, R.id.imageview_tab3, R.id.imageview_tab5 };
		Class<?>[] screens = { MainActivity.class, ProMenuActivity.class, CarActivity.class, OptionActivity.class };
		for (int i = 0; i < tabs.length; i++) {
			click(activities, tabs[i]);
			assertEquals(screens[i].getName(), nextScreen(activities));
		}
	}

	/** On a screen wider than four covers the fly-in crop fails: the product must still reach the cart. */
	@Test
	@Config(qualifiers = "w800dp")
	public void detailShowsPricesAndCountdownAndAddsToTheCart() throws InterruptedException {
		ProductDetailInfoActivity detail = detail(1);
		View root = detail.getWindow().getDecorView();
		assertEquals("实木复合门", text(root, R.id.pro_info_title));
		assertEquals("￥1280.0", text(root, R.id.pro_info_price));
		assertEquals("￥1580.0", text(root, R.id.pro_info_price_full));
		// A cover count of 1/2 means the product has two pictures, which are later passed on
		// joined by #.
		assertEquals("1/2", text(root, R.id.pro_info_cover_num));
		assertTrue(text(root, R.id.pro_info_huodong).contains("天"));
		// The activity window is open, so the cart button is enabled and the countdown shows days.
		assertTrue(root.findViewById(R.id.pro_info_car).isEnabled());

		// Two clicks on the same product must give one cart row with quantity 2 and the product's
		// title.
		click(detail, R.id.pro_info_car);
		click(detail, R.id.pro_info_car);
		List<ProductCar> cart = ProCarManager.getInstance(detail).getList();
		assertEquals(1, cart.size());
		assertEquals(2, cart.get(0).getNum());
		assertEquals("实木复合门", cart.get(0).getTitle());

		// Clicking the title reloads the detail and shows the success toast.
		click(detail, R.id.titleii);
		awaitToast("刷新成功！");
		click(detail, R.id.pro_info_cover);
		Intent pictures = next(detail);
		assertEquals(ProductDetailActivity.class.getName(), pictures.getComponent().getClassName());
		assertEquals("public/upload/pic_a.png#public/upload/pic_b.png", pictures.getStringExtra("pic"));

		TimeView huodong = (TimeView) root.findViewById(R.id.pro_info_huodong);
		ViewGroup parent = (ViewGroup) huodong.getParent();
		// Once detached, the countdown stops updating: its cleared text stays empty through 2
		// seconds of idling. Reattached, it resumes and shows days again.
		parent.removeView(huodong);
		huodong.setText("");
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("", huodong.getText().toString());
		parent.addView(huodong);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(huodong.getText().toString().contains("天"));
	}

	@Test
	public void detailOutsideTheActivityWindowCannotBeAdded() throws InterruptedException {
		View before = detail(12).getWindow().getDecorView();
		// Product 12 has not started yet and product 3 has ended, so the cart button is disabled
		// in both cases. Product 5 has no price and shows the same wording for both prices.
		assertEquals("活动即将开始", text(before, R.id.pro_info_huodong));
		assertFalse(before.findViewById(R.id.pro_info_car).isEnabled());
		View over = detail(3).getWindow().getDecorView();
		assertEquals("活动已结束", text(over, R.id.pro_info_huodong));
		assertFalse(over.findViewById(R.id.pro_info_car).isEnabled());
		View free = detail(5).getWindow().getDecorView();
		assertEquals("面议", text(free, R.id.pro_info_price));
		assertEquals("面议", text(free, R.id.pro_info_price_full));
	}

	/** A list row's countdown, bound again to another product, shows only that product's state. */
	@Test
	public void aReboundCountdownShowsItsNewProduct() {
		TimeView time = new TimeView(RuntimeEnvironment.getApplication());
		// Each new binding replaces the previous one. A future start must show the not-started
		// text, and an open window set over an ended one must show days, so no earlier binding
		// overwrites the text.
		time.setTime("2019-01-01 00:00:00", "2099-12-31 23:59:59");
		time.show();
		time.setTime("2098-01-01 00:00:00", "2099-12-31 23:59:59");
		time.show();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("活动即将开始", time.getText().toString());

		time.setTime("2020-01-01 00:00:00", "2020-06-30 23:59:59");
		time.show();
		time.setTime("2019-01-01 00:00:00", "2099-12-31 23:59:59");
		time.show();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(time.getText().toString().contains("天"));
	}

	@Test
	public void typesMenuOpensTheTypeList() throws InterruptedException {
		ProMenuActivity menu = start(ProMenuActivity.class);
		// Three types are listed. Position 1 is the second type, id 2, and its name is passed on
		// to the type list.
		ListView list = loaded(menu, R.id.list, 3);
		list.performItemClick(null, 1, 0);
		Intent open = next(menu);
		assertEquals(ProTypeiActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(2, open.getIntExtra("protypeid", 0));
		assertEquals("地板瓷砖", open.getStringExtra("protypename"));
	}

	@Test
	public void titleListsShowTheirAddressesTitles() throws InterruptedException {
		// Parallel arrays pair each screen with the server list it shows, and the expected row
		// count is that list's size.
		Class<?>[] screens = { NewsivActivity.class, Newsii_iiActivity.class, GongQiuListActivity.class,
				TechnicalTypeActivity.class, LocationActivity.class };
		String[] lists = { "news", "newsreply", "gongqiu", "jishu", "city" };
		for (int i = 0; i < screens.length; i++) {
			Activity screen = start(screens[i].asSubclass(Activity.class), new Intent(RuntimeEnvironment.getApplication(),
					screens[i]).putExtra("title", "行业资讯"));
			ListView list = loaded(screen, R.id.list, server.data.getAsJsonArray(lists[i]).size());
			// Only Newsii_iiActivity, at index 1, shows the passed title in its header.
			assertEquals(i == 1, text(screen.getWindow().getDecorView(), R.id.titleii).equals("行业资讯"));
			// Row 0 holds the first item's title, so these lists have no header row.
			assertEquals(server.data.getAsJsonArray(lists[i]).get(0).getAsJsonObject().get("title").getAsString(),
					((TextView) row(list, 0)).getText().toString());
		}
	}
}

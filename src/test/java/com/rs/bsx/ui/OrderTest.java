/*
 * Order flow tests. Products go straight into the cart through ProCarManager, and the cart
 * screen's submit intent opens OrderActivity. The address screen's result is handed back by hand,
 * since built activities do not pass results to each other under Robolectric. Orders are counted
 * by searching the server's orders JSON for a buyer name, and unique buyer names keep that count
 * at 0 before submission. PayTask's paid flag is static and is reset after each test.
 */
package com.rs.bsx.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.aldedex.zsbz.saw.R;
import com.rs.bsx.entity.ProductCar;
import com.rs.bsx.manager.ProCarManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends Screens {

	@After
	public void unpaid() {
		PayTask.setPaid(false);
	}

	private static void add(int id, String title, double price, int num) {
		ProductCar pc = new ProductCar();
		pc.setId(id);
		pc.setTitle(title);
		pc.setPrice(price);
		pc.setNum(num);
		ProCarManager.getInstance(RuntimeEnvironment.getApplication()).addPro(pc);
	}

	/** The cart's total goes to the order screen, as its button sends it. */
	private OrderActivity order() {
		// Checks that the submit intent targets OrderActivity, then starts the order screen from
		// that intent so its extras, such as the total, carry over.
		CarActivity car = start(CarActivity.class);
		click(car, R.id.car_submit);
		Intent intent = next(car);
		assertEquals(OrderActivity.class.getName(), intent.getComponent().getClassName());
		return start(OrderActivity.class, intent);
	}

	private static int ordersOf(String nickname) {
		// Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
		// number of matches: 2 orders give 3 pieces, and none gives 1 piece and a count of 0. The
		// closing quote in the pattern stops a name like buyer1 from matching buyer12.
		return server.data.get("orders").toString().split("\"nickname\":\"" + nickname + "\"", -1).length - 1;
	}

	/** Fills the address in OrderAddressActivity and hands its result back, as the order screen asks. */
	private static void address(OrderActivity order, String detail) {
		click(order, R.id.order_address);
		// The address click starts its screen for a result. That intent is used both to start the
		// address screen and to route its result back.
		Intent ask = shadowOf(order).getNextStartedActivityForResult().intent;
		OrderAddressActivity address = start(OrderAddressActivity.class, ask);
		int[] fields = { R.id.s_name, R.id.s_tel, R.id.s_address1, R.id.s_address2, R.id.s_address3, R.id.s_address4 };
		String[] values = { "李四", "13800000000", "浙江", "杭州", "西湖区", detail };
		for (int i = 0; i < fields.length; i++) {
			type(address, fields[i], values[i]);
		}
		click(address, R.id.address_submit);
		// 1212 is the code the address screen returns on submit, and the code fed to the order
		// screen.
		assertEquals(1212, shadowOf(address).getResultCode());
		shadowOf(order).receiveResult(ask, 1212, shadowOf(address).getResultIntent());
	}

	/** The one order that OrderiiActivity lists (rows 0 and 2 are the list's header and footer). */
	private static View onlyOrder() throws InterruptedException {
		ListView list = (ListView) start(OrderiiActivity.class).findViewById(R.id.orderii_list);
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		// Position 1 is built with no recycled view, so the returned row holds that order's own
		// texts.
		return list.getAdapter().getView(1, null, list);
	}

	@Test
	public void cartTotalGoesToTheOrder() {
		add(1, "实木复合门", 1280, 1);
		add(13, "强化地板", 89.5, 2);
		// Adding id 13 again with quantity 1 merges into the earlier entry, giving 2 rows. The
		// total is 1280 + 89.5 × 3 = 1548.50, shown with two decimals.
		add(13, "强化地板", 89.5, 1);
		CarActivity car = start(CarActivity.class);
		assertEquals(2, ((android.view.ViewGroup) car.findViewById(R.id.car_list)).getChildCount());
		assertEquals("合计：1548.50元", text(car.getWindow().getDecorView(), R.id.car_total));
		assertEquals("1548.50元", text(order().getWindow().getDecorView(), R.id.order_prices));
	}

	@Test
	public void cashOnDeliveryOrderReachesTheServerAndShowsInOrders() throws InterruptedException {
		add(1, "实木复合门", 1280, 1);
		String buyer = "buyer" + System.nanoTime();
		OrderActivity order = order();
		click(order, R.id.order_submit);
		// Submit checks run in order: a member first, then an address, and only then the request.
		assertEquals("请先登录会员", toast());
		member(buyer);
		click(order, R.id.order_submit);
		assertEquals("请先填写正确地址信息", toast());

		address(order, "文三路1号");
		// The address line joins province, city, district and detail, with name and phone on a
		// second line.
		assertEquals("浙江杭州西湖区文三路1号\n李四 13800000000", text(order.getWindow().getDecorView(), R.id.order_address));
		assertEquals(0, ordersOf(buyer));
		click(order, R.id.order_submit);
		awaitToast("订单提交成功");
		assertTrue(order.isFinishing());
		// The count moves from 0 to 1 only after a successful submit, which also finishes the
		// screen.
		assertEquals(1, ordersOf(buyer));

		View row = onlyOrder();
		assertEquals("未发货", text(row, R.id.isfinished));
		// The listed order shows the 1280 total with two decimals and the product title with its
		// quantity.
		assertEquals("合计：1280.00元", text(row, R.id.orderii_prices));
		assertTrue(text(row, R.id.orderii_title).contains("(实木复合门) * 1"));
	}

	@Test
	public void ordersShowAShippedOrderWithItsParcelNumber() throws InterruptedException {
		// The member named test is expected to have one shipped order on the server.
		member("test");
		View row = onlyOrder();
		assertEquals("已发货", text(row, R.id.isfinished));
		assertEquals("SF1234567890", text(row, R.id.post_id));
	}

	@Test
	public void noOrdersGetAMessage() throws InterruptedException {
		// A fresh unique name has no orders, which must raise the empty-orders toast.
		member("nobody" + System.nanoTime());
		start(OrderiiActivity.class);
		awaitToast("暂时没有订单！");
	}

	@Test
	public void addressIsKeptAndFilledInAgain() {
		add(1, "实木复合门", 1280, 1);
		address(order(), "文三路1号");
		// A new address screen, started without the order's intent, is expected to be prefilled
		// with the saved detail and to submit with 1212 straight away.
		OrderAddressActivity again = start(OrderAddressActivity.class);
		assertEquals("文三路1号", text(again.getWindow().getDecorView(), R.id.s_address4));
		click(again, R.id.address_submit);
		assertEquals(1212, shadowOf(again).getResultCode());
	}

	@Test
	public void alipayUnpaidSendsNoOrderAndPaidDoes() throws InterruptedException {
		add(1, "实木复合门", 1280, 1);
		String buyer = "payer" + System.nanoTime();
		member(buyer);
		OrderActivity order = order();
		address(order, "文三路1号");
		order.findViewById(R.id.order_type_alipay).performClick();
		assertEquals("支付宝", text(order.getWindow().getDecorView(), R.id.order_type));
		click(order, R.id.order_submit);
		// With paid false the payment reports as cancelled: no order reaches the server and the
		// screen stays open.
		awaitToast("支付已取消");
		assertFalse(order.isFinishing());
		assertEquals(0, ordersOf(buyer));

		// With paid true, the same submit goes through and adds exactly one order.
		PayTask.setPaid(true);
		click(order, R.id.order_submit);
		awaitToast("订单提交成功");
		assertEquals(1, ordersOf(buyer));
	}

	@Test
	public void alipayRefusesAZeroTotal() {
		// Nothing is added to the cart, so the total is 0 and the payment path refuses it before
		// paying.
		member("payer");
		OrderActivity order = order();
		address(order, "文三路1号");
		order.findViewById(R.id.order_type_alipay).performClick();
		click(order, R.id.order_submit);
		assertEquals("价值不符合", toast());
	}
}

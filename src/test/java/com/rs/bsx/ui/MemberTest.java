/*
 * Screen tests for sign-in, registration, the guestbook and the member screen, run against the
 * shared server and the mydatabase preferences. The login helper fills both fields and submits.
 * Tests then wait for the screen to finish or for a toast, since the outcome only shows once the
 * request returns. Names built from System.nanoTime keep registrations unique across runs against
 * the same server.
 */
package com.rs.bsx.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldedex.zsbz.saw.R;
import com.rs.bsx.entity.ProductCar;
import com.rs.bsx.manager.ProCarManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.sharesdk.framework.Platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MemberTest extends Screens {

	/**
	 * Platform's nickname is static state. It is reset after every test so that a nickname set in
	 * one test does not make later third-party logins succeed.
	 */
	@After
	public void signNobodyIn() {
		Platform.setAccountNickname(null);
	}

	private LoginActivity login(String name, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.loginUserNameEdit, name);
		type(login, R.id.loginPasswordEdit, password);
		click(login, R.id.loginSubmit);
		return login;
	}

	@Test
	public void passwordLoginReturnsTheMember() throws InterruptedException {
		LoginActivity login = login("test", "123456");
		await(login::isFinishing);
		// A successful login finishes with result code 20, puts the member's name and id into the
		// result intent, and stores the member JSON under memberData.
		assertEquals(20, shadowOf(login).getResultCode());
		assertEquals("test", shadowOf(login).getResultIntent().getStringExtra("mName"));
		assertEquals(1, shadowOf(login).getResultIntent().getIntExtra("mId", -1));
		assertTrue(prefs("mydatabase").getString("memberData", "").contains("\"mname\":\"test\""));
	}

	@Test
	public void wrongPasswordShowsTheReasonAndStays() throws InterruptedException {
		LoginActivity login = login("test", "wrong");
		// A rejected password shows the server's reason, does not finish the screen and stores no
		// memberData.
		awaitToast("密码错误");
		assertFalse(login.isFinishing());
		assertFalse(prefs("mydatabase").contains("memberData"));
	}

	@Test
	public void blankFieldsAreRefused() {
		// A name made of a single space is refused like an empty one, before any request is sent.
		login(" ", "123456");
		assertEquals("账号不能为空-=！", toast());
		LoginActivity login = login("test", "");
		assertEquals("密码不能为空-=！", toast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void thirdPartyLoginIsCancelledUnlessAnAccountIsSet() throws InterruptedException {
		LoginActivity login = start(LoginActivity.class);
		// With no nickname set, authorization reports as cancelled and the screen stays open.
		click(login, R.id.sina_l);
		assertEquals("授权已取消", toast());
		assertFalse(login.isFinishing());

		Platform.setAccountNickname("weibo_fan");
		click(login, R.id.qq_l);
		// With a nickname set, the login finishes without any wait and stores that nickname under
		// memberDataThird. The result's id extra is 0 rather than a server id.
		assertTrue(login.isFinishing());
		assertEquals("weibo_fan", prefs("mydatabase").getString("memberDataThird", null));
		assertEquals(20, shadowOf(login).getResultCode());
		assertEquals("weibo_fan", shadowOf(login).getResultIntent().getStringExtra("mName"));
		assertEquals(0, shadowOf(login).getResultIntent().getIntExtra("mId", -1));
	}

	@Test
	public void registerAddsAMemberAndRefusesATakenName() throws InterruptedException {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.loginRegister);
		assertEquals(RegisterActivity.class.getName(), nextScreen(login));
		// nanoTime makes the name unique, so the first registration succeeds even after earlier
		// runs.
		String name = "new" + System.nanoTime();
		RegisterActivity register = start(RegisterActivity.class);
		type(register, R.id.reg_name, name);
		// A name without a password is refused locally.
		click(register, R.id.reg_submit);
		assertEquals("密码不能为空-=！", toast());
		type(register, R.id.reg_pass, "pw1");
		click(register, R.id.reg_submit);
		awaitToast("注册成功");
		assertTrue(register.isFinishing());
		// Logging in with the new name and password proves the server stored the account.
		await(login(name, "pw1")::isFinishing);

		// A second registration with the same name but another password must fail with the
		// name-taken toast and leave the screen open.
		register = start(RegisterActivity.class);
		type(register, R.id.reg_name, name);
		type(register, R.id.reg_pass, "pw2");
		click(register, R.id.reg_submit);
		awaitToast("用户名已存在");
		assertFalse(register.isFinishing());
	}

	@Test
	public void guestbookPostsTheMessageWithTheMemberName() throws InterruptedException {
		member("guest_writer");
		GuestActivity guest = start(GuestActivity.class);
		// An empty message is refused before posting.
		click(guest, R.id.guest_submit);
		assertEquals("留言内容不能为空-=！", toast());
		type(guest, R.id.guest_content, "门什么时候到货？");
		click(guest, R.id.guest_submit);
		awaitToast("留言成功");
		// After a successful post the content field is cleared. The server's guests list must then
		// hold the member name together with the posted text.
		assertEquals("", text(guest.getWindow().getDecorView(), R.id.guest_content));
		assertTrue(server.data.get("guests").toString().contains("{\"nickname\":\"guest_writer\",\"content\":\"门什么时候到货？\""));
	}

	@Test
	public void optionShowsHitsAndOrdersAndItsCartBadgeFollowsTheCart() throws InterruptedException {
		// The screen is kept as a controller so that it can be taken through stop and restart
		// later on.
		ActivityController<OptionActivity> controller = Robolectric.buildActivity(OptionActivity.class).setup();
		OptionActivity option = controller.get();
		View badge = ((ViewGroup) option.findViewById(R.id.option_car).getParent()).getChildAt(1);
		assertEquals(View.GONE, badge.getVisibility());

		click(option, R.id.option_hits);
		// The expected toast is built from the server's current hit count, whatever that count is.
		int hits = server.data.get("hits").getAsInt();
		awaitToast("本app用户点击率为：" + hits + "次");

		click(option, R.id.body_titleiv);
		assertEquals(OrderiiActivity.class.getName(), nextScreen(option));
		click(option, R.id.option_car);
		assertEquals(CarActivity.class.getName(), nextScreen(option));

		ProductCar pc = new ProductCar();
		pc.setId(1);
		pc.setNum(1);
		ProCarManager.getInstance(RuntimeEnvironment.getApplication()).addPro(pc);
		// Running the screen through pause, stop, restart and resume with one cart entry must turn
		// the badge from gone to visible, reading 1.
		controller.pause().stop().restart().start().resume();
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", ((TextView) badge).getText().toString());

		click(option, R.id.option_clear);
		assertFalse(prefs("mydatabase").contains("configData"));
		assertTrue(option.isFinishing());
		// Clearing finishes the screen and schedules an alarm whose saved intent restarts at
		// LauncheriiActivity.
		PendingIntent restart = shadowOf((AlarmManager) option.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation;
		assertEquals(LauncheriiActivity.class.getName(), shadowOf(restart).getSavedIntent().getComponent().getClassName());
	}
}

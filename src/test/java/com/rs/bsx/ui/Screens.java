/*
 * Gives screen tests one local HTTP server and helpers that launch activities through Robolectric,
 * click and fill in views, and pump the main looper. The server is started by the static
 * initialiser, and its base URL is put in the system property bsx.base. The waiting helpers all
 * poll through await.
 */
package com.rs.bsx.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rs.bsx.stub.StubServer;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the screen tests: the stand-in server, started once, and short ways to drive screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {
	protected static final StubServer server = startServer();

	private static StubServer startServer() {
		try {
			StubServer s = StubServer.start(0);
			System.setProperty("bsx.base", s.base());
			return s;
		} catch (IOException e) {
			// A failed start, for example data.json missing from the working directory, fails
			// class initialisation and so every test in the subclass.
			throw new IllegalStateException(e);
		}
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** Runs the main looper until done holds, as the app's network callbacks arrive. */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		// done is checked first, so a condition that already holds returns at once. Otherwise each
		// round sleeps 20 ms, and after 60 s the test fails with "timed out".
		for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean(); Thread.sleep(20)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Runs what background threads have posted to the main looper, which is how the app's
			// callbacks get delivered.
			ShadowLooper.idleMainLooper();
		}
	}

	/** The list, once its adapter holds rows rows (header and footer included). */
	protected static ListView loaded(Activity screen, int listId, int rows) throws InterruptedException {
		ListView list = (ListView) screen.findViewById(listId);
		// The count must match exactly: 5 items plus a header and a footer need rows 7.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	protected static void awaitToast(String text) throws InterruptedException {
		// Only the latest toast counts, so the same text shown earlier in the test already passes.
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Idles once so that work posted by the click runs before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static Intent next(Activity screen) {
		// Each call takes the next intent off Robolectric's queue of started activities, so
		// nextScreen throws a NullPointerException when none is left.
		return shadowOf(screen).getNextStartedActivity();
	}

	protected static String nextScreen(Activity screen) {
		return next(screen).getComponent().getClassName();
	}

	protected static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	/** A member as a third-party login stores one. */
	protected static void member(String nickname) {
		prefs("mydatabase").edit().putString("memberDataThird", nickname).commit();
	}
}

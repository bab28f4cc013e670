/*
 * Runs the app end to end under Robolectric. A local server is started and its base address is
 * published as the bsx.base system property before any activity exists. The launcher is built from
 * the package's launch intent, and the main looper is idled until the launcher starts another
 * screen. That screen is built, made visible, walked by printTexts and drawn into a bitmap that is
 * written out as a PNG.
 */
package com.rs.bsx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rs.bsx.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): Robolectric is the app's host. Starts the stand-in server on -Dport, launches
 * the launcher activity as the launcher does, follows it to the screen it opens, prints that
 * screen's texts and saves it as target/home.png. Not a test: surefire's default run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start(Integer.getInteger("port", 8765));
		System.setProperty("bsx.base", server.base());
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity launcher = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		Intent next = null;
		// Each pass, every 50 ms for up to 20 seconds, runs pending main-thread work and checks
		// whether the launcher has started an activity. If none starts, next stays null and the
		// class lookup below throws a NullPointerException.
		for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
			ShadowLooper.idleMainLooper();
			next = shadowOf(launcher).getNextStartedActivity();
		}
		Activity screen = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible().get();
		// Idles again so that work posted while the screen was set up has run before texts are
		// read and the view is drawn.
		ShadowLooper.idleMainLooper();
		View root = screen.getWindow().getDecorView();
		System.out.println(screen.getClass().getSimpleName() + ":");
		printTexts(root);
		// The bitmap takes the decor view's laid-out size, and NATIVE graphics mode is what makes
		// the drawing produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must already exist, otherwise opening the stream fails.
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved target/home.png");
		server.stop();
	}

	/**
	 * Depth-first walk that prints every shown TextView with non-empty text, indented by two
	 * spaces. Subclasses such as buttons and edit fields count too.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

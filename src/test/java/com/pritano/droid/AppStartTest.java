package com.pritano.droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import com.pritano.droid.splash.GuideActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the launcher activity from the manifest, the main looper let run, through
 * the first run's guide to the main screen against the stub server; its picture goes to
 * target/start.png. A second start then goes from the splash straight to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@Test
	public void firstRunGoesThroughTheGuideThenStraightToMain() throws Exception {
		Activity splash = launch();
		Activity guide = next(splash);
		assertEquals(GuideActivity.class, guide.getClass());

		// the user swipes to the last page and taps enter
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		for (int i = 1; i < pager.getAdapter().getCount(); i++) {
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
		}
		guide.findViewById(R.id.what_four_enter_btn).performClick();
		MainActivity main = (MainActivity) next(guide);
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		assertEquals(TabBarFragment.TAB_HOME, tabs.getCurrentTabTag());

		// as a device would: the home feed and its pictures arrive
		long until = System.currentTimeMillis() + 4000;
		Backend.waitFor(() -> System.currentTimeMillis() > until);
		save(main, new File("target/start.png"));

		assertEquals(MainActivity.class, next(launch()).getClass());
	}

	/** The launcher activity as the manifest names it, started as the launcher would. */
	static Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull("no launcher activity", intent);
		return start(intent);
	}

	/** Lets the looper run until from opens another screen, and starts that one. */
	static Activity next(Activity from) throws Exception {
		Backend.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return start(shadowOf(from).getNextStartedActivity());
	}

	static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void save(Activity activity, File file) throws Exception {
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

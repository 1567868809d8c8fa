/*
 * Drives SplashActivity against a Backend started before each test. It checks that the ImageView
 * shows the picture the backend serves, and that leaving the activity, at once or while the
 * picture shows, starts no next activity. Native graphics mode gives bitmaps real pixels, so
 * getPixel reads the served colour.
 */
package com.pritano.droid.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.pritano.droid.Backend;
import com.pritano.droid.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@Test
	public void showsTheServersActiveSplashAlbum() throws InterruptedException {
		// One left at once: its request still ends later, and must open nothing.
		ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
		// Finishing first marks the activity as left, as the user going back would, before the
		// controller runs it through pause, stop and destroy.
		left.get().finish();
		left.pause().stop().destroy();
		ActivityController<SplashActivity> shown = Robolectric.buildActivity(SplashActivity.class).setup();
		SplashActivity splash = shown.get();
		ImageView campaign = (ImageView) splash.findViewById(R.id.splash_activity_iv);
		// Waits until the drawable is a BitmapDrawable, that is until a loaded picture has been
		// set.
		Backend.waitFor(() -> campaign.getDrawable() instanceof BitmapDrawable);
		// the seed's splash.png (#263238), served by the stub
		Bitmap picture = ((BitmapDrawable) campaign.getDrawable()).getBitmap();
		assertEquals(0xff263238, picture.getPixel(0, 0));

		// Left while the campaign shows: no next screen opens after the delay.
		splash.finish();
		shown.pause().stop().destroy();
		// Sixty rounds of 100 ms looper time give six seconds of main-looper time, while each 20
		// ms real sleep lets background requests finish and post their results.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		// Null means neither activity, the one left at once nor the one shown, started anything.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}

package com.pritano.droid.splash;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.pritano.droid.Backend;
import com.pritano.droid.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@Test
	public void showsTheServersActiveSplashAlbum() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		ImageView campaign = (ImageView) splash.findViewById(R.id.splash_activity_iv);
		Backend.waitFor(() -> campaign.getDrawable() instanceof BitmapDrawable);
		// the seed's splash.png (#263238), served by the stub
		Bitmap picture = ((BitmapDrawable) campaign.getDrawable()).getBitmap();
		assertEquals(0xff263238, picture.getPixel(0, 0));
	}
}

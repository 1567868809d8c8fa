/*
 * Checks ProgressHudDialog.showHud on a plain Activity: with a message the dialog is showing and
 * its message view holds the text; with null the message view is GONE.
 */
package com.pritano.droid.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.pritano.droid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProgressHudDialogTest {

	@Test
	public void showsSpinnerWithMessageOrWithout() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ProgressHudDialog hud = ProgressHudDialog.showHud(activity, "Uploading");
		assertTrue(hud.isShowing());
		assertEquals("Uploading", ((TextView) hud.findViewById(R.id.message)).getText().toString());

		// Shown on the same activity while the first hud is still up; only the hidden message view
		// is checked.
		ProgressHudDialog plain = ProgressHudDialog.showHud(activity, null);
		assertEquals(View.GONE, plain.findViewById(R.id.message).getVisibility());
	}
}

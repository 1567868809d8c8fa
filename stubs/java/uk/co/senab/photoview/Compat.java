/*
 * Stand-in for PhotoView's helper (uk.co.senab.photoview.Compat): runs an animation step on the
 * next frame, or after a frame's time where the platform has no postOnAnimation.
 */
package uk.co.senab.photoview;

import android.os.Build;
import android.view.View;

public class Compat {

	private static final int FRAME_MILLIS = 1000 / 60;

	public static void postOnAnimation(View view, Runnable runnable) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.postOnAnimation(runnable);
		} else {
			view.postDelayed(runnable, FRAME_MILLIS);
		}
	}
}

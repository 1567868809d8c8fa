package com.pritano.droid.image;

import android.content.Context;
import android.util.TypedValue;

/**
 * dp to pixel conversion through TypedValue, truncated to whole pixels.
 */
public class DensityUtil {

	public static int dpToPx(Context context, float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	public static int dpToPixels(Context context, float dp) {
		return dpToPx(context, dp);
	}

}

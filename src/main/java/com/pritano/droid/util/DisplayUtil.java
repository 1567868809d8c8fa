package com.pritano.droid.util;

import android.content.Context;

/**
 * dp/sp to pixel conversion, rounded to the nearest pixel: 15dp at density 3.0 gives 45px.
 */
public class DisplayUtil {

	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

}

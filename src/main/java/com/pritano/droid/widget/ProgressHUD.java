package com.pritano.droid.widget;

import android.content.Context;

import com.pritano.droid.R;

/**
 * The spinner overlay of ProgressHudDialog, shown with show(). Centred and non-cancelable; the
 * caller dismisses it.
 */
public class ProgressHUD extends ProgressHudDialog {

	private ProgressHUD(Context context, int theme) {
		super(context, theme);
	}

	public static ProgressHUD show(Context context, CharSequence message) {
		return showHud(new ProgressHUD(context, R.style.ProgressHUD), message);
	}
}

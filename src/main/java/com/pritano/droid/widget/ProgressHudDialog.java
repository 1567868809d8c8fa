/*
 * A non-cancelable progress overlay. showHud inflates progress_hud, shows or hides the message
 * line, centers the window over a 0.2 dim and shows the dialog; the spinner animation starts once
 * the window gets focus. The generic showHud lets a subclass pass its own instance through the
 * same setup and get its own type back.
 */
package com.pritano.droid.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritano.droid.R;

public class ProgressHudDialog extends Dialog {

	/**
	 * Not used by showHud, which builds through the theme-taking constructor that subclasses also
	 * reach.
	 */
	private ProgressHudDialog(Context context) {
		super(context);
	}

	protected ProgressHudDialog(Context context, int theme) {
		super(context, theme);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Dialog#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus change, whether gained or lost. The spinner's background must be an
		// AnimationDrawable, or the cast throws.
		ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
		AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
		spinner.start();
	}

	/**
	 * Sets the message to be displayed.
	 * 
	 * @param message
	 *            the string of the message to be got displayed
	 */
	public void setMessage(CharSequence message) {
		// A null or empty message changes nothing, so a line that showHud hid stays hidden. A
		// non-empty message makes the line visible again.
		if (message != null && message.length() > 0) {
			findViewById(R.id.message).setVisibility(View.VISIBLE);
			TextView txt = (TextView) findViewById(R.id.message);
			txt.setText(message);
			txt.invalidate();
		}
	}

	/**
	 * Display generic progress
	 */
	public static ProgressHudDialog showHud(Context ctx, CharSequence message) {
		return showHud(new ProgressHudDialog(ctx, R.style.ProgressHUD), message);
	}

	protected static <D extends ProgressHudDialog> D showHud(D dialog, CharSequence message) {
		dialog.setTitle("");
		dialog.setContentView(R.layout.progress_hud);
		dialog.setCancelable(false);
		// GONE rather than INVISIBLE, so the empty message line takes no space.
		if (message == null || message.length() == 0) {
			dialog.findViewById(R.id.message).setVisibility(View.GONE);
		} else {
			TextView txt = (TextView) dialog.findViewById(R.id.message);
			txt.setText(message);
		}
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.2f;
		dialog.getWindow().setAttributes(lp);
		dialog.show();
		return dialog;
	}
}

/*
 * A Dialog that shows a centered, non-cancelable prompt with a message and one or two buttons.
 * Each show method sets an empty title, inflates its button layout, fills the labels and message,
 * disables cancelling, centers the window with a 0.2 dim behind it, then calls show(). The
 * single-button variants taking a message id go through showSingleImpl with a different click
 * listener each: a plain dismiss, one given by the caller, or a dismiss that also focuses a text
 * field and opens the keyboard. The CharSequence single-button variant builds its dialog itself
 * with a different button label.
 */
package com.pritano.droid.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pritano.droid.R;

import java.util.Timer;
import java.util.TimerTask;

public class PromptDialog extends Dialog {

	public PromptDialog(Context context, int theme) {
		super(context, theme);
	}

	public PromptDialog(Context context) {
		// Without a theme argument the dialog uses the ProgressHUD style.
		this(context, R.style.ProgressHUD);
	}

	/**
	 * The buttons call only the given listeners; the dialog never dismisses itself here, so the
	 * listeners must.
	 */
	@Deprecated()
	public void showDouble(CharSequence message, View.OnClickListener leftListener,
						   CharSequence left, View.OnClickListener rightListener, CharSequence right) {
		setTitle("");
		setContentView(R.layout.two_button_dialog);
		Button leftButton = (Button) findViewById(R.id.dialog_left_button);
		Button rightButton = (Button) findViewById(R.id.dialog_right_button);
		leftButton.setText(left);
		rightButton.setText(right);
		leftButton.setOnClickListener(leftListener);
		rightButton.setOnClickListener(rightListener);
		TextView txt = (TextView) findViewById(R.id.dialog_title);
		txt.setText(message);

		this.setCancelable(false);
		Window dialogWindow = getWindow();
		// Gravity is written into the window's attributes object, and setAttributes pushes it and
		// the dim amount to the window.
		dialogWindow.getAttributes().gravity = Gravity.CENTER;
		LayoutParams params = dialogWindow.getAttributes();
		params.dimAmount = 0.2f;
		dialogWindow.setAttributes(params);
		show();

	}

	/**
	 * Same as the CharSequence variant, but message and labels are string resource ids.
	 */
	public void showDouble(int messageId, View.OnClickListener leftListener,
						   int leftId, View.OnClickListener rightListener, int rightId) {
		setTitle("");
		setContentView(R.layout.two_button_dialog);
		Button leftButton = (Button) findViewById(R.id.dialog_left_button);
		Button rightButton = (Button) findViewById(R.id.dialog_right_button);
		leftButton.setText(leftId);
		rightButton.setText(rightId);
		leftButton.setOnClickListener(leftListener);
		rightButton.setOnClickListener(rightListener);
		TextView txt = (TextView) findViewById(R.id.dialog_title);
		txt.setText(messageId);

		this.setCancelable(false);
		Window dialogWindow = getWindow();
		dialogWindow.getAttributes().gravity = Gravity.CENTER;
		LayoutParams params = dialogWindow.getAttributes();
		params.dimAmount = 0.2f;
		dialogWindow.setAttributes(params);
		show();
	}

	public void showSingle(int messageId, final EditText textbox) {
		showSingleImpl(messageId, new View.OnClickListener() {
			public void onClick(View v) {
				// Dismisses first, then makes the field focusable and focuses it so the keyboard
				// has a target.
				dismiss();
				if (textbox != null) {
					textbox.setFocusable(true);
					textbox.setFocusableInTouchMode(true);
					textbox.requestFocus();
					// A one-shot Timer opens the keyboard after 200 ms and then cancels itself,
					// ending its thread.
					final Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						public void run() {
							InputMethodManager inputManager =
									(InputMethodManager) textbox.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							inputManager.showSoftInput(textbox, 0);
							timer.cancel();
						}
					}, 200);
				}
			}
		});
	}


	public void showSingle(int messageId, View.OnClickListener listener) {
		showSingleImpl(messageId, listener);
	}

	public void showSingle(int messageId) {
		showSingleImpl(messageId, new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void showSingleImpl(int messageId, View.OnClickListener listener) {
		// Nothing is shown when the dialog has no window.
		if (getWindow() != null) {
			setTitle("");
			setContentView(R.layout.single_button_dialog);
			Button singleButton = (Button) findViewById(R.id.dialog_single_button);
			// Every message-id single-button prompt gets the confirm label.
			singleButton.setText(R.string.confirm);
			singleButton.setOnClickListener(listener);
			TextView txt = (TextView) findViewById(R.id.dialog_title);
			txt.setText(messageId);

			this.setCancelable(false);
			Window dialogWindow = getWindow();
			dialogWindow.getAttributes().gravity = Gravity.CENTER;
			LayoutParams params = dialogWindow.getAttributes();
			params.dimAmount = 0.2f;
			dialogWindow.setAttributes(params);
			show();
		}
	}

	public void showSingle(CharSequence message, View.OnClickListener listener) {
		setTitle("");
		setContentView(R.layout.single_button_dialog);
		Button singleButton = (Button) findViewById(R.id.dialog_single_button);
		// Unlike showSingleImpl, this uses the update label and has no window check.
		singleButton.setText(R.string.update_immediately);
		singleButton.setOnClickListener(listener);
		TextView txt = (TextView) findViewById(R.id.dialog_title);
		txt.setText(message);

		this.setCancelable(false);
		Window dialogWindow = getWindow();
		dialogWindow.getAttributes().gravity = Gravity.CENTER;
		LayoutParams params = dialogWindow.getAttributes();
		params.dimAmount = 0.2f;
		dialogWindow.setAttributes(params);
		show();
	}

}

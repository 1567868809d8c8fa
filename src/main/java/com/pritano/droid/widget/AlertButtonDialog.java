/*
 * Builds modal, centered dialogs with one or two buttons over a light dim. Each public method
 * inflates a layout, fills the title and button texts, attaches the click listeners and shows the
 * dialog itself, so a caller only constructs it and makes one call. Every path turns off
 * cancelling, so closing is left to the listeners; DismissClickListener and EditFocusClickListener
 * are the stock single-button handlers. Each call replaces the whole content view, so a second
 * call on the same instance rebuilds the dialog instead of adding to it.
 */
package com.pritano.droid.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pritano.droid.R;

public class AlertButtonDialog extends Dialog {
    /**
     * Uses the R.style.ProgressHUD theme. The second constructor lets a caller choose another
     * theme.
     */
    public AlertButtonDialog(Context context) {
        super(context, R.style.ProgressHUD);
    }

    public AlertButtonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Deprecated
    public void configureTwoButtons(CharSequence titleText, View.OnClickListener leftButtonListener, CharSequence leftButtonText, View.OnClickListener rightButtonListener, CharSequence rightButtonText) {
        // Takes raw text. setContentView must run before the findViewById calls, since they search
        // the two_button_dialog layout it inflates.
        setTitle("");
        setContentView(R.layout.two_button_dialog);
        Button leftButton = (Button) findViewById(R.id.dialog_left_button);
        Button rightButton = (Button) findViewById(R.id.dialog_right_button);
        leftButton.setText(leftButtonText);
        rightButton.setText(rightButtonText);
        leftButton.setOnClickListener(leftButtonListener);
        rightButton.setOnClickListener(rightButtonListener);
        TextView textViewTitle = (TextView) findViewById(R.id.dialog_title);
        textViewTitle.setText(titleText);

        // Back presses and outside touches do nothing, so one of the two listeners must dismiss
        // the dialog or it stays on screen.
        setCancelable(false);
        // Gravity and dimAmount are set on the window's params object and take effect when it is
        // passed back through setAttributes. A dimAmount of 0.2 is on the scale from 0 (no
        // dimming) to 1 (fully dark).
        getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        getWindow().setAttributes(lp);
        show();
    }

    /**
     * Every text here is a string resource id, so each int must name an existing string or setText
     * throws.
     */
    public void configureTwoButtons(int titleResId, View.OnClickListener leftButtonListener, int leftButtonResId, View.OnClickListener rightButtonListener, int rightButtonResId) {
        setTitle("");
        setContentView(R.layout.two_button_dialog);
        Button leftButton = (Button) findViewById(R.id.dialog_left_button);
        Button rightButton = (Button) findViewById(R.id.dialog_right_button);
        leftButton.setText(leftButtonResId);
        rightButton.setText(rightButtonResId);
        leftButton.setOnClickListener(leftButtonListener);
        rightButton.setOnClickListener(rightButtonListener);
        TextView textViewTitle = (TextView) findViewById(R.id.dialog_title);
        textViewTitle.setText(titleResId);

        setCancelable(false);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        getWindow().setAttributes(lp);
        show();
    }

    /**
     * The button reads R.string.confirm. On click, EditFocusClickListener closes the dialog,
     * focuses editText and raises the keyboard.
     */
    public void showSingleButtonFocusEdit(int titleResId, EditText editText) {
        setupSingleButton(titleResId, new EditFocusClickListener(this, editText));
    }

    public void showSingleButton(int titleResId, View.OnClickListener buttonClickListener) {
        setupSingleButton(titleResId, buttonClickListener);
    }

    public void showSingleButtonDismiss(int titleResId) {
        // The confirm button only closes the dialog.
        setupSingleButton(titleResId, new DismissClickListener(this));
    }

    /**
     * Shared by the three single-button methods: the label is always R.string.confirm, and only
     * the title and the listener vary.
     */
    private void setupSingleButton(int titleResId, View.OnClickListener buttonClickListener) {
        setTitle("");
        setContentView(R.layout.single_button_dialog);
        Button singleButton = (Button) findViewById(R.id.dialog_single_button);
        singleButton.setText(R.string.confirm);
        singleButton.setOnClickListener(buttonClickListener);

        TextView textViewTitle = (TextView) findViewById(R.id.dialog_title);
        textViewTitle.setText(titleResId);

        setCancelable(false);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        getWindow().setAttributes(lp);
        show();
    }

    /**
     * Labels the single button R.string.update_immediately and takes a raw-text title. The dialog
     * closes only if btnClickListener dismisses it.
     */
    public void showUpdateButton(CharSequence titleText, View.OnClickListener btnClickListener) {
        setTitle("");
        setContentView(R.layout.single_button_dialog);
        Button singleButton = (Button) findViewById(R.id.dialog_single_button);
        singleButton.setText(R.string.update_immediately);
        singleButton.setOnClickListener(btnClickListener);
        TextView textViewTitle = (TextView) findViewById(R.id.dialog_title);
        textViewTitle.setText(titleText);

        setCancelable(false);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        getWindow().setAttributes(lp);
        show();
    }
}

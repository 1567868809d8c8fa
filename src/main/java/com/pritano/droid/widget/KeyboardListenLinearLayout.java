/*
 * Infers whether the soft keyboard is showing from changes in this layout's bottom edge and
 * reports INIT, SHOWN and HIDDEN to an OnKeyboardStateListener.
 */
package com.pritano.droid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class KeyboardListenLinearLayout extends LinearLayout {

    public static final byte KEYBOARD_SHOWN = -3;
    public static final byte KEYBOARD_HIDDEN = -2;
    public static final byte KEYBOARD_INIT = -1;

    private boolean initialized = false;
    private boolean keyboardShown = false;
    private int maxBottom;
    private OnKeyboardStateListener stateListener;

    private static final String TAG = KeyboardListenLinearLayout.class.getSimpleName();

    public KeyboardListenLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public KeyboardListenLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardListenLinearLayout(Context context) {
        super(context);
    }

    public void setOnKeyboardStateChangedListener(OnKeyboardStateListener listener) {
        stateListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // maxBottom keeps the largest bottom seen, which stands for the layout with no keyboard.
        // The first pass reports KEYBOARD_INIT. After that, each pass whose bottom is below
        // maxBottom reports KEYBOARD_SHOWN, and the first return to maxBottom reports
        // KEYBOARD_HIDDEN. Example: bottoms of 1920, then 1100, then 1920 give INIT, SHOWN,
        // HIDDEN.
        super.onLayout(changed, l, t, r, b);
        if (!initialized) {
            initialized = true;
            maxBottom = b;
            if (stateListener != null) stateListener.onStateChanged(KEYBOARD_INIT);
        } else {
            maxBottom = maxBottom < b ? b : maxBottom;
        }
        if (initialized && maxBottom > b) {
            keyboardShown = true;
            if (stateListener != null) stateListener.onStateChanged(KEYBOARD_SHOWN);
        }
        if (initialized && keyboardShown && maxBottom == b) {
            keyboardShown = false;
            if (stateListener != null) stateListener.onStateChanged(KEYBOARD_HIDDEN);
        }
    }

    public interface OnKeyboardStateListener {
        void onStateChanged(int state);
    }

}

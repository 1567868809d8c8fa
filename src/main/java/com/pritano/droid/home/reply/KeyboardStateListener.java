/*
 * Listens for keyboard state changes reported by KeyboardListenLinearLayout and forwards one of
 * them to the reply activity.
 */
package com.pritano.droid.home.reply;

import com.pritano.droid.widget.KeyboardListenLinearLayout;

class KeyboardStateListener implements KeyboardListenLinearLayout.OnKeyboardStateListener {
    final ReplyPostActivity activity;

    KeyboardStateListener(ReplyPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(int state) {
        switch (state) {
            // Only state -2 does anything, and it resets the activity's reply target; every other
            // state falls through to the empty default.
            case -2:
                this.activity.resetReplyTarget();
                break;
            default:
                break;
        }
    }
}

/*
 * Runnable that shows a long toast with the network-interrupted message, using the held activity
 * as its context.
 */
package com.pritano.droid;

import android.widget.Toast;

class ShowNetworkInterruptToast implements Runnable {
    ShowNetworkInterruptToast(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, R.string.network_interrupt_content, Toast.LENGTH_LONG).show();
    }

    final MainActivity activity;
}

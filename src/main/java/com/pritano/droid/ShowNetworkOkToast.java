/*
 * Runnable that shows a long toast with the network-restored message, using the held activity as
 * its context.
 */
package com.pritano.droid;

import android.widget.Toast;

class ShowNetworkOkToast implements Runnable {
    ShowNetworkOkToast(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, R.string.network_ok_content, Toast.LENGTH_LONG).show();
    }

    final MainActivity activity;
}

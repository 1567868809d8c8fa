/*
 * Handles a tap on the mine tab: a logged-out user is sent to authorization with request code 129,
 * and the widget for tab 3 is re-shown after 500 ms.
 */
package com.pritano.droid;

import android.view.View;

import com.pritano.droid.login.AuthorizeActivity;

class MineTabClickListener implements View.OnClickListener {

    MineTabClickListener(TabBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.application.getApiClient().isLoggedIn()) {
            AuthorizeActivity.launch(fragment, 129);
            fragment.scheduleShowTabWidget(3, 500);
        } else {
            if (fragment.tabHost.getCurrentTabTag() != "mine") {
                // Switching to tab 4 also refreshes both the message fragment and the mine
                // fragment.
                fragment.tabHost.setCurrentTab(4);
                fragment.messageFragment.refreshAll();
                fragment.mineFragment.refreshData();
            }
        }
    }

    final TabBarFragment fragment;
}

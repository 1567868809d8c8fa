/*
 * Handles a tap on the message tab. A logged-out user is sent to authorization with request code
 * 121, and the tab widget is re-shown after 500 ms; a logged-in user is switched to tab index 3.
 */
package com.pritano.droid;

import android.view.View;

import com.pritano.droid.login.AuthorizeActivity;

class MessageTabClickListener implements View.OnClickListener {

    MessageTabClickListener(TabBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.application.getApiClient().isLoggedIn()) {
            AuthorizeActivity.launch(fragment, 121);
            fragment.scheduleShowTabWidget(3, 500);
        } else {
            if (fragment.tabHost.getCurrentTabTag() != "message") {
                fragment.tabHost.setCurrentTab(3);
            }
        }
    }

    final TabBarFragment fragment;
}

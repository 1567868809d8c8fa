/*
 * Starts sign-in when the login button is clicked, then records a "self_login" analytics event
 * through MobclickAgent.
 */
package com.pritano.droid.login;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class LoginClickListener implements View.OnClickListener {

    final LoginActivity activity;

    LoginClickListener(LoginActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.signinHandler();
        MobclickAgent.onEvent(activity, "self_login");
    }
}

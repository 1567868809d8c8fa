/*
 * Fills the login form from a tapped saved account by copying that user's email and password into
 * the activity's boxes, then starts sign-in.
 */
package com.pritano.droid.login;

import android.view.View;
import android.widget.AdapterView;

import com.pritano.droid.base.Proto;

class AccountItemClickListener implements AdapterView.OnItemClickListener {

    final LoginActivity activity;

    AccountItemClickListener(LoginActivity a) {
        activity = a;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Proto.User user = activity.userAdapter.getItem(position);
        activity.emailBox.setText(user.getEmail());
        activity.passwordBox.setText(user.getPassword());
        // Called only after both boxes are set.
        activity.signinHandler();
    }
}

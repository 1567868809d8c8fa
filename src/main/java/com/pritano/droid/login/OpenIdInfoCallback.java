/*
 * Receives the QQ authorization response in AuthorizeActivity and signs in to the app's server
 * with the returned openid and access token. The result goes to an OpenIdLoginCallback that keeps
 * this object as its parent.
 */
package com.pritano.droid.login;

import com.pritano.droid.R;
import com.pritano.droid.widget.AlertButtonDialog;

import org.json.JSONObject;

class OpenIdInfoCallback extends AuthorizeActivity.QQAuthListener {
	final AuthorizeActivity activity;

	OpenIdInfoCallback(AuthorizeActivity authorizeQqAppActivity) {
		// QQAuthListener is an inner class of AuthorizeActivity, so its constructor must be called
		// with the enclosing activity instance.
		authorizeQqAppActivity.super();
		this.activity = authorizeQqAppActivity;
	}

	@Override
	protected void handleResult(JSONObject response) {
		super.handleResult(response);
		// optString yields an empty string when a key is missing, so a response without openid
		// still triggers qqLogin.
		String openId = response.optString("openid");
		String token = response.optString("access_token");
		AlertButtonDialog dialog = new AlertButtonDialog(activity,
				R.style.ProgressHUD);
		activity.application.getApiClient().qqLogin(openId, token,
				new OpenIdLoginCallback(this, dialog));
	}
}

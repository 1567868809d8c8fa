/*
 * Receives the result of a Weibo authorization from the Umeng social SDK. It then signs in to the
 * app's server with the returned uid and token, handing the outcome to a ShareLoginCallback that
 * keeps this object as its parent. onError, onCancel and onStart do nothing.
 */
package com.pritano.droid.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.pritano.droid.R;
import com.pritano.droid.widget.AlertButtonDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

class ShareAuthListener implements SocializeListeners.UMAuthListener {

	final AuthorizeActivity activity;

	ShareAuthListener(AuthorizeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(SocializeException arg0, SHARE_MEDIA arg1) {

	}

	@Override
	public void onComplete(Bundle data, SHARE_MEDIA arg1) {
		// A null bundle or an empty uid counts as a failed authorization and shows a short toast.
		if (data != null && !TextUtils.isEmpty(data.getString("uid"))) {
			String uid = data.getString("uid");
			String token = data.getString("access_token");
			// The token is read from access_token first and falls back to access_key when that key
			// is absent. It may still be null if neither key is present.
			if (token == null) {
				token = data.getString("access_key");
			}
			// The progress-style dialog is created here but only shown if the login later fails
			// with a status error.
			AlertButtonDialog dialog = new AlertButtonDialog(activity,
					R.style.ProgressHUD);
			activity.application.getApiClient().weiboLogin(uid, token,
					new ShareLoginCallback(this, dialog));
		} else {
			Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCancel(SHARE_MEDIA arg0) {

	}

	@Override
	public void onStart(SHARE_MEDIA arg0) {

	}

}

/*
 * Stand-in for Umeng social's single sign-on handler (com.umeng.socialize.sso.UMSsoHandler). The
 * stand-in's authorisations finish without an SSO screen, so the result handed back from
 * onActivityResult is not needed.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}

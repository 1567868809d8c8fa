/*
 * Stand-in for Umeng social's WeChat callback screen (com.umeng.socialize.view.WXCallbackActivity),
 * which the app's wxapi.WXEntryActivity extends. No WeChat answers here, so it closes at once.
 */
package com.umeng.socialize.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}

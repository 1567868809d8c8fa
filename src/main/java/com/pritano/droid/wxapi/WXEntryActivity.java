/*
 * Activity that adds nothing, inheriting all behavior from WXCallbackActivity.
 */
package com.pritano.droid.wxapi;

import com.umeng.socialize.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}

/*
 * Callback whose a() calls update.a.b.a.a(activity).a with an empty first argument and the stored
 * url; b() does nothing.
 */
package com.iflytek.voiceads.b;

import android.app.Activity;

final class g implements a.b {

	final String b;
	final Activity a_3;

	g(Activity activity, String url) {
		this.a_3 = activity;
		this.b = url;
	}

	@Override
	public void a() {
		com.iflytek.voiceads.update.a.b.a.a(this.a_3).a("", this.b);
	}

	@Override
	public void b() {
	}
}

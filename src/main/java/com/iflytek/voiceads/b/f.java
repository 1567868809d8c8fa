/*
 * Dialog click listener that calls a() on the listener held by its parent d.
 */
package com.iflytek.voiceads.b;

import android.content.DialogInterface;

// 确认下载
class f implements DialogInterface.OnClickListener {
	
	final d a;
	
	f(d parent) {
		this.a = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.a.b.a();
	}

}

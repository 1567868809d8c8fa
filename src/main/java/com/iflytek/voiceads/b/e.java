/*
 * Dialog click listener that calls b() on the listener held by its parent d.
 */
package com.iflytek.voiceads.b;

import android.content.DialogInterface;

// 取消下载
class e implements DialogInterface.OnClickListener {
	
	final d a;
	
	e(d parent) {
		this.a = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.a.b.b();
	}
}

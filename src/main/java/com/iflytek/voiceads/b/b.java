/*
 * Handler on the given looper: a message with what 0 calls the owner's b() and swallows any
 * exception it throws; other codes are ignored.
 */
package com.iflytek.voiceads.b;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class b extends Handler {
	
	final a a;
	
	b(a owner, Looper loop) {
		super(loop);
		this.a = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 超时后注销接收器
		case 0: {
			try {
				com.iflytek.voiceads.f.h.d("Ad_Android_SDK", "unregisterReceiver:EXPIRED_TIME");
				this.a.b();
			} catch (Exception e) {
			}
			break;
		}
		default:
			break;
		}
	}
}

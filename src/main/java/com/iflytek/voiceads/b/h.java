/*
 * Receiver that ignores every action except package-added; on that action it calls the owner's b()
 * and walks the owner's list f.
 */
package com.iflytek.voiceads.b;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class h extends BroadcastReceiver {
	
	final a a_3;
	
	h(a owner) {
		this.a_3 = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (!Intent.ACTION_PACKAGE_ADDED.equals(action))
			return;
		com.iflytek.voiceads.f.h.d("Ad_Android_SDK","有应用被add"+intent.getDataString());
		this.a_3.b();
		// 标记已下载的任务为安装完成并上报
		for (a.a_2 item : this.a_3.f) {
			// Items at state 1 move to 2 before access$5700 gets their d, so a later broadcast
			// skips them.
			if (item.f == 1) {
				item.f = 2;
				com.iflytek.voiceads.f.h.g("Ad_Android_SDK","安装监控");
				com.iflytek.voiceads.f.h.a(this.a_3.a_3,"监控：安装完成",2);
				a.access$5700(this.a_3, item.d);
			}
		}
	}
}

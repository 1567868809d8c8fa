/*
 * Shows a two-button dialog on the given activity. The positive button reaches the listener's a()
 * through f, and the negative its b() through e; run() builds a dialog, so it must run on the UI
 * thread.
 */
package com.iflytek.voiceads.b;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 用于提示用户由非wifi网络下载是否继续
 */
final class d implements Runnable {
	
	final Activity a;
	
	final a.b b;
	
	d(Activity activity, a.b listener) {
		this.a = activity;
		this.b = listener;
	}
	
	@Override
	public void run() {
		new AlertDialog.Builder(this.a)
		.setTitle("下载提示")
		.setMessage("当前为非wifi环境，是否继续下载？")
		.setPositiveButton("下载", new f(this))
		.setNegativeButton("取消", new e(this))
		.show();
	}
}

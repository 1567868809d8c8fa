/*
 * Runs Runnables later through one static Handler, which is bound to the looper of the thread that
 * first loads the class. post waits DELAY_MILLIS, 16 ms by integer division, and postDelayed takes
 * a delay chosen by the caller.
 */
package com.pritano.droid.widget;

import android.os.Handler;
import android.os.Message;

public class MainThreadPoster {
	private static final int WHAT_RUN = 1000;
	public static final int DELAY_MILLIS = 1000 / 60;

	private static final Handler handler = new PosterHandler();

	private MainThreadPoster() {
		// Static-only class; construction always throws.
		throw new UnsupportedOperationException();
	}
	
	public static void post(Runnable runnable) {
		Message msg = new Message();
		msg.what = WHAT_RUN;
		msg.obj = runnable;
		handler.sendMessageDelayed(msg, DELAY_MILLIS);
    }
	
	public static void postDelayed(Runnable runnable, long delay) {
		Message msg = new Message();
		msg.what = WHAT_RUN;
		msg.obj = runnable;
		handler.sendMessageDelayed(msg, delay);
    }

	private static class PosterHandler extends Handler {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WHAT_RUN:
				if (msg.obj != null) {
					((Runnable) msg.obj).run();
				}
				break;
			}
		};
	}
}
